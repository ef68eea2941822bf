/*
 * Registers TransportRequestsViewModel with Dagger through two map contributions, both keyed
 * lazily by its class: one binds it as a ViewModel, the other maps the same key to a constant
 * true.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TransportRequestsViewModel_HiltModules {
  private TransportRequestsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TransportRequestsViewModel.class)
    public abstract ViewModel binds(TransportRequestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TransportRequestsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
