/*
 * Registers ContentReportsViewModel in two maps keyed by its class. BindsModule puts the view
 * model into a map of ViewModel values. KeyModule puts true into a map of booleans under the same
 * key, so both key sets contain this class.
 */
package com.dornedor.app.ui.admin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContentReportsViewModel_HiltModules {
  private ContentReportsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContentReportsViewModel.class)
    public abstract ViewModel binds(ContentReportsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContentReportsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
