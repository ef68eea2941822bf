/*
 * Supplies the constant true that the storefront key module adds to Dagger's class-keyed map,
 * through one shared factory whose get() boxes the result of the static provide().
 */
package com.dornedor.app.ui.storefront;

import dagger.internal.Factory;

public final class StorefrontViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StorefrontViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StorefrontViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM builds INSTANCE once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    static final StorefrontViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StorefrontViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
