/*
 * Declares two Dagger modules keyed by LoadBoardViewModel's class: BindsModule puts the view model
 * into a map of ViewModel bindings, and KeyModule puts true into a second map under the same class
 * key.
 */
package com.dornedor.app.ui.transporter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoadBoardViewModel_HiltModules {
  /**
   * The private constructor blocks instances of this class, which only groups the modules.
   */
  private LoadBoardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LoadBoardViewModel.class)
    public abstract ViewModel binds(LoadBoardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LoadBoardViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
