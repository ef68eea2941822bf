/*
 * Hands KeyModule's constant true to Dagger through one shared, stateless factory. get() and
 * provide() both delegate to KeyModule.provide().
 */
package com.dornedor.app.ui.inventory;

import dagger.internal.Factory;

public final class InventoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive boolean into Boolean.
    return provide();
  }

  public static InventoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InventoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class initializes on the first create() call, which builds INSTANCE once, lazily
   * and thread-safely.
   */
  private static final class InstanceHolder {
    static final InventoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InventoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
