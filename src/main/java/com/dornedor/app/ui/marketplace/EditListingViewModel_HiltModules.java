/*
 * Registers EditListingViewModel with Dagger under a lazy class key in two maps: BindsModule
 * contributes the ViewModel instance and KeyModule contributes a constant true for the same key.
 */
package com.dornedor.app.ui.marketplace;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditListingViewModel_HiltModules {
  private EditListingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body; Dagger takes the value of this map entry from the EditListingViewModel binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EditListingViewModel.class)
    public abstract ViewModel binds(EditListingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditListingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
