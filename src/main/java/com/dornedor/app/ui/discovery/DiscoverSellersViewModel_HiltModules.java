/*
 * Declares two Dagger modules that register DiscoverSellersViewModel with Hilt's view model
 * lookup, both keyed by the view model class through a lazy class key.
 */
package com.dornedor.app.ui.discovery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DiscoverSellersViewModel_HiltModules {
  private DiscoverSellersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the concrete view model into the ViewModel map, so a lookup by class returns the one
     * its factory builds.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DiscoverSellersViewModel.class)
    public abstract ViewModel binds(DiscoverSellersViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks the class as present in the key map; true is the only value returned.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DiscoverSellersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
