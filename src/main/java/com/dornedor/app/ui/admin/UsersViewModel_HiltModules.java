/*
 * Puts UsersViewModel into two maps keyed by class. KeyModule adds a true marker, and BindsModule
 * adds the view model typed as ViewModel. Both use a key made from the class name rather than a
 * loaded Class object.
 */
package com.dornedor.app.ui.admin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UsersViewModel_HiltModules {
  private UsersViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UsersViewModel.class)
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
    @LazyClassKey(UsersViewModel.class)
    public abstract ViewModel binds(UsersViewModel vm);
  }
}
