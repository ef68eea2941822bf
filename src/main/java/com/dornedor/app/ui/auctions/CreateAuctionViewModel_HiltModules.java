/*
 * Puts CreateAuctionViewModel into two maps keyed by class. KeyModule adds a constant true marker,
 * and BindsModule adds the view model typed as ViewModel. Both entries are keyed by the class name
 * rather than a loaded Class.
 */
package com.dornedor.app.ui.auctions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateAuctionViewModel_HiltModules {
  private CreateAuctionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateAuctionViewModel.class)
    public static boolean provide() {
      // The constant true carries no data; it only marks that the class key is present.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateAuctionViewModel.class)
    public abstract ViewModel binds(CreateAuctionViewModel vm);
  }
}
