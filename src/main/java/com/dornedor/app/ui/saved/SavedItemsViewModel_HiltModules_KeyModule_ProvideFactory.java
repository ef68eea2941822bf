/*
 * Supplies the boolean for SavedItemsViewModel's key-map entry by delegating to KeyModule.provide,
 * which always returns true.
 */
package com.dornedor.app.ui.saved;

import dagger.internal.Factory;

public final class SavedItemsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SavedItemsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SavedItemsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is initialized once, on the first create call, so every create call returns
   * the same stateless factory.
   */
  private static final class InstanceHolder {
    static final SavedItemsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SavedItemsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
