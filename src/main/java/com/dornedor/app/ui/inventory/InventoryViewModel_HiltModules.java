/*
 * Declares two Dagger modules for InventoryViewModel. BindsModule places the view model, typed as
 * ViewModel, in a map keyed by its class, and KeyModule puts the same key into a Boolean map. The
 * enclosing class only holds them.
 */
package com.dornedor.app.ui.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InventoryViewModel_HiltModules {
  private InventoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InventoryViewModel.class)
    public abstract ViewModel binds(InventoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InventoryViewModel.class)
    public static boolean provide() {
      // Always true; only the key's presence in the map is used.
      return true;
    }
  }
}
