/*
 * Declares two Dagger modules keyed by SupportChatViewModel's class: BindsModule puts the view
 * model into a map of ViewModel bindings, and KeyModule puts true into a second map under the same
 * class key.
 */
package com.dornedor.app.ui.support;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SupportChatViewModel_HiltModules {
  /**
   * The private constructor blocks instances of this class, which only groups the modules.
   */
  private SupportChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SupportChatViewModel.class)
    public abstract ViewModel binds(SupportChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SupportChatViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
