/*
 * Supplies KeyModule's constant true to Dagger: get and provide both delegate to
 * KeyModule.provide(), and create returns one shared stateless instance.
 */
package com.dornedor.app.ui.marketplace;

import dagger.internal.Factory;

public final class CreateListingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateListingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateListingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized by the JVM only on first access from create(), so INSTANCE is built once, lazily
   * and thread-safely.
   */
  private static final class InstanceHolder {
    static final CreateListingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateListingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
