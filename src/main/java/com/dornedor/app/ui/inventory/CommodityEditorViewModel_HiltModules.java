/*
 * Declares two Dagger modules for CommodityEditorViewModel. BindsModule registers the view model
 * as a ViewModel in a class-keyed map, and KeyModule registers the same class key in a Boolean
 * map. The outer class only groups them and cannot be instantiated.
 */
package com.dornedor.app.ui.inventory;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CommodityEditorViewModel_HiltModules {
  private CommodityEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CommodityEditorViewModel.class)
    public abstract ViewModel binds(CommodityEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommodityEditorViewModel.class)
    public static boolean provide() {
      // The value is fixed at true; only the entry's key is meaningful.
      return true;
    }
  }
}
