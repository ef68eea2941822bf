/*
 * Puts PredictiveAnalyticsViewModel into two maps keyed by class. KeyModule adds a constant true
 * marker, and BindsModule adds the view model as a ViewModel. Both are keyed by the class name
 * string rather than a loaded Class object.
 */
package com.dornedor.app.ui.analytics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PredictiveAnalyticsViewModel_HiltModules {
  private PredictiveAnalyticsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PredictiveAnalyticsViewModel.class)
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
    @LazyClassKey(PredictiveAnalyticsViewModel.class)
    public abstract ViewModel binds(PredictiveAnalyticsViewModel vm);
  }
}
