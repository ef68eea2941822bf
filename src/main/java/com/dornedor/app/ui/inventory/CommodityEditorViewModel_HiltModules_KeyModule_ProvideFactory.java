/*
 * Serves KeyModule's constant true to Dagger through a single stateless factory shared by all
 * callers. Both get() and the static provide() forward to KeyModule.provide().
 */
package com.dornedor.app.ui.inventory;

import dagger.internal.Factory;

public final class CommodityEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result to satisfy Factory<Boolean>.
    return provide();
  }

  public static CommodityEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommodityEditorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built once, the first time create() touches the holder class, and the JVM's
   * class-initialization lock makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final CommodityEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommodityEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
