/*
 * Adds CommunityHubViewModel to two class-keyed maps: BindsModule exposes the instance as a
 * ViewModel, and KeyModule stores true under the same key.
 */
package com.dornedor.app.ui.community;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CommunityHubViewModel_HiltModules {
  private CommunityHubViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CommunityHubViewModel.class)
    public abstract ViewModel binds(CommunityHubViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommunityHubViewModel.class)
    public static boolean provide() {
      // Constant value; only the presence of the class key matters.
      return true;
    }
  }
}
