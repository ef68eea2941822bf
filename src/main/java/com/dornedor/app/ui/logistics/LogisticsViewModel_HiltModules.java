/*
 * Adds LogisticsViewModel to two Dagger maps under the same lazy class key. BindsModule supplies
 * the view model itself as a ViewModel value, and KeyModule supplies the constant true.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LogisticsViewModel_HiltModules {
  private LogisticsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LogisticsViewModel.class)
    public abstract ViewModel binds(LogisticsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LogisticsViewModel.class)
    public static boolean provide() {
      // The value never changes, so only the presence of the key distinguishes entries.
      return true;
    }
  }
}
