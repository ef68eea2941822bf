/*
 * Supplies KeyModule's constant true to Dagger: get and provide both return KeyModule.provide(),
 * and create hands out one shared instance.
 */
package com.dornedor.app.ui.marketplace;

import dagger.internal.Factory;

public final class CompareViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompareViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompareViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class once, on first access from create(), so INSTANCE is
   * created lazily and thread-safely.
   */
  private static final class InstanceHolder {
    static final CompareViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompareViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
