/*
 * Puts RequestTransportViewModel into two Dagger maps under one lazy class key. BindsModule maps
 * the key to the view model instance typed as ViewModel, and KeyModule maps it to the constant
 * true.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RequestTransportViewModel_HiltModules {
  private RequestTransportViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RequestTransportViewModel.class)
    public abstract ViewModel binds(RequestTransportViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RequestTransportViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the key matters.
      return true;
    }
  }
}
