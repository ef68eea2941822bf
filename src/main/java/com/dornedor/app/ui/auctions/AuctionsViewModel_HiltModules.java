/*
 * Puts AuctionsViewModel into two maps keyed by class. KeyModule adds a constant true marker, and
 * BindsModule adds the view model typed as ViewModel. Both entries are keyed by the class name
 * string.
 */
package com.dornedor.app.ui.auctions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuctionsViewModel_HiltModules {
  private AuctionsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuctionsViewModel.class)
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
    @LazyClassKey(AuctionsViewModel.class)
    public abstract ViewModel binds(AuctionsViewModel vm);
  }
}
