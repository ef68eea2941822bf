/*
 * Declares two Dagger modules that register ZRADashboardViewModel with Hilt's view model lookup,
 * both keyed by the class through a lazy class key.
 */
package com.dornedor.app.ui.government;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ZRADashboardViewModel_HiltModules {
  private ZRADashboardViewModel_HiltModules() {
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
    @LazyClassKey(ZRADashboardViewModel.class)
    public abstract ViewModel binds(ZRADashboardViewModel viewModel);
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
    @LazyClassKey(ZRADashboardViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
