/*
 * Registers SavedItemsViewModel in two Dagger maps keyed by class. BindsModule exposes the object
 * as a ViewModel, and KeyModule adds a boolean entry under the same class key.
 */
package com.dornedor.app.ui.saved;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SavedItemsViewModel_HiltModules {
  private SavedItemsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SavedItemsViewModel.class)
    public abstract ViewModel binds(SavedItemsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so only the presence of the key in the map carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SavedItemsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
