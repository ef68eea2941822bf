/*
 * Registers TrackTraceViewModel under one lazy class key in two Dagger maps. BindsModule maps the
 * key to the view model typed as ViewModel, and KeyModule maps it to the constant true.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TrackTraceViewModel_HiltModules {
  private TrackTraceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TrackTraceViewModel.class)
    public abstract ViewModel binds(TrackTraceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TrackTraceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
