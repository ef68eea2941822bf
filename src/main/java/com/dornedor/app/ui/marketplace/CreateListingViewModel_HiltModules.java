/*
 * Registers CreateListingViewModel with Dagger under a lazy class key in two maps: BindsModule
 * contributes the ViewModel itself and KeyModule contributes a constant true for the same key.
 */
package com.dornedor.app.ui.marketplace;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateListingViewModel_HiltModules {
  private CreateListingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body; the entry's value comes from whatever binding supplies CreateListingViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreateListingViewModel.class)
    public abstract ViewModel binds(CreateListingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateListingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
