/*
 * Declares two Dagger modules that register AsycudaViewModel with Hilt's view model lookup, both
 * keyed by the class through a lazy class key.
 */
package com.dornedor.app.ui.government;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AsycudaViewModel_HiltModules {
  private AsycudaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to the concrete view model as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AsycudaViewModel.class)
    public abstract ViewModel binds(AsycudaViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records the key as present; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AsycudaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
