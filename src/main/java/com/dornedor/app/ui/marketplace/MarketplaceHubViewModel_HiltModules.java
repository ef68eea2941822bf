/*
 * Registers MarketplaceHubViewModel under its lazy class key in two maps: KeyModule contributes a
 * true Boolean entry, and BindsModule contributes the view model itself as a ViewModel.
 */
package com.dornedor.app.ui.marketplace;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MarketplaceHubViewModel_HiltModules {
  private MarketplaceHubViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MarketplaceHubViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds no construction logic; the map value comes from whichever binding supplies
     * MarketplaceHubViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MarketplaceHubViewModel.class)
    public abstract ViewModel binds(MarketplaceHubViewModel vm);
  }
}
