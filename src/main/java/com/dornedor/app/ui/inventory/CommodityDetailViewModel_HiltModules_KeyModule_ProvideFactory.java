/*
 * Gives Dagger KeyModule's constant through one stateless factory that every create() call shares.
 * Both get() and provide() delegate to KeyModule.provide(), so the result is always true.
 */
package com.dornedor.app.ui.inventory;

import dagger.internal.Factory;

public final class CommodityDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Wraps the primitive result as a Boolean for the Factory interface.
    return provide();
  }

  public static CommodityDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommodityDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy-holder idiom: INSTANCE is created when the holder class first initializes on the first
   * create() call, once and thread-safely.
   */
  private static final class InstanceHolder {
    static final CommodityDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommodityDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
