/*
 * Declares two Dagger modules for CommodityDetailViewModel. BindsModule puts the view model, typed
 * as ViewModel, into a map keyed by its class, and KeyModule puts the same class key into a
 * Boolean map. The enclosing class is a holder with a private constructor.
 */
package com.dornedor.app.ui.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CommodityDetailViewModel_HiltModules {
  private CommodityDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CommodityDetailViewModel.class)
    public abstract ViewModel binds(CommodityDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommodityDetailViewModel.class)
    public static boolean provide() {
      // The constant true carries no data; what counts is that the key is present.
      return true;
    }
  }
}
