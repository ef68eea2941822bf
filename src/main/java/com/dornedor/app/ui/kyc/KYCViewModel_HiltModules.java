/*
 * Registers KYCViewModel under one lazy class key in two Dagger maps. BindsModule maps the key to
 * the view model typed as ViewModel, and KeyModule maps the same key to the constant true.
 */
package com.dornedor.app.ui.kyc;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KYCViewModel_HiltModules {
  private KYCViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(KYCViewModel.class)
    public abstract ViewModel binds(KYCViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KYCViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
