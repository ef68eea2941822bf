/*
 * Declares two Dagger modules that register TranslationViewModel under its class key. BindsModule
 * exposes the view model as a ViewModel in a class-keyed map, and KeyModule adds the same key to a
 * Boolean map. The outer class only groups them and cannot be instantiated.
 */
package com.dornedor.app.ui.i18n;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TranslationViewModel_HiltModules {
  private TranslationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TranslationViewModel.class)
    public abstract ViewModel binds(TranslationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TranslationViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters; the value is always true.
      return true;
    }
  }
}
