/*
 * Declares two Dagger modules that add MainShellViewModel to class-keyed map multibindings.
 * KeyModule maps the class key to the constant true, and BindsModule maps the same key to the view
 * model instance as a ViewModel.
 */
package com.dornedor.app.ui.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainShellViewModel_HiltModules {
  private MainShellViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainShellViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MainShellViewModel.class)
    public abstract ViewModel binds(MainShellViewModel vm);
  }
}
