/*
 * Puts FollowingViewModel into two Dagger maps keyed by class. BindsModule maps the class to the
 * object typed as ViewModel, and KeyModule maps the same class to a boolean marker.
 */
package com.dornedor.app.ui.saved;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FollowingViewModel_HiltModules {
  private FollowingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FollowingViewModel.class)
    public abstract ViewModel binds(FollowingViewModel vm);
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
    @LazyClassKey(FollowingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
