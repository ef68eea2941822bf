/*
 * Supplies the boolean for StorefrontSettingsViewModel's key-map entry by forwarding to
 * KeyModule.provide, which always returns true.
 */
package com.dornedor.app.ui.storefront;

import dagger.internal.Factory;

public final class StorefrontSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StorefrontSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StorefrontSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is initialized once, on the first create call, so every create call returns
   * the same stateless factory.
   */
  private static final class InstanceHolder {
    static final StorefrontSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StorefrontSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
