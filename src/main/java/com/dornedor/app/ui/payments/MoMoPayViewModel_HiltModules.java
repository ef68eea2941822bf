/*
 * Registers MoMoPayViewModel with Dagger under a lazy class key. KeyModule puts a constant true
 * into a Boolean map, and BindsModule puts the view model, typed as ViewModel, into a second map
 * under the same key.
 */
package com.dornedor.app.ui.payments;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoMoPayViewModel_HiltModules {
  private MoMoPayViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MoMoPayViewModel.class)
    public static boolean provide() {
      // The value is constant, so this entry only marks the class as present in the key map.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MoMoPayViewModel.class)
    public abstract ViewModel binds(MoMoPayViewModel vm);
  }
}
