/*
 * Adds NewMessageViewModel to two class-keyed maps: BindsModule exposes the instance as a
 * ViewModel, and KeyModule stores true under the same key.
 */
package com.dornedor.app.ui.chat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewMessageViewModel_HiltModules {
  private NewMessageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewMessageViewModel.class)
    public abstract ViewModel binds(NewMessageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant; the binding exists only to put the class key into the map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NewMessageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
