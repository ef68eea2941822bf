/*
 * Registers PopularListingsBannerViewModel under its class key in two maps. KeyModule contributes
 * a boolean true entry, and BindsModule contributes the view model bound as ViewModel.
 */
package com.dornedor.app.ui.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PopularListingsBannerViewModel_HiltModules {
  private PopularListingsBannerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PopularListingsBannerViewModel.class)
    public static boolean provide() {
      // Always true, so for this entry the map records only that the key is present.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PopularListingsBannerViewModel.class)
    public abstract ViewModel binds(PopularListingsBannerViewModel vm);
  }
}
