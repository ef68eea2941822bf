/*
 * Registers StorefrontSettingsViewModel in two Dagger maps keyed by class. BindsModule exposes the
 * object as a ViewModel, and KeyModule adds a boolean marker under the same class key.
 */
package com.dornedor.app.ui.storefront;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StorefrontSettingsViewModel_HiltModules {
  private StorefrontSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StorefrontSettingsViewModel.class)
    public abstract ViewModel binds(StorefrontSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so only the presence of the key in the map carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StorefrontSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
