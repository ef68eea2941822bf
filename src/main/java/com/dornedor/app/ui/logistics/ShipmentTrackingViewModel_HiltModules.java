/*
 * Adds ShipmentTrackingViewModel to two Dagger maps under the same lazy class key. BindsModule
 * maps the key to the view model as a ViewModel, and KeyModule maps it to the constant true.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShipmentTrackingViewModel_HiltModules {
  private ShipmentTrackingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ShipmentTrackingViewModel.class)
    public abstract ViewModel binds(ShipmentTrackingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShipmentTrackingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
