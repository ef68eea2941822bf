/*
 * Stores the name string that keys KeyModule's Boolean map entry for InventoryViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class InventoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InventoryViewModel keepFieldType;

  /**
   * Must match the class's fully qualified name, the same string as the BindsModule key.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.InventoryViewModel";
}
