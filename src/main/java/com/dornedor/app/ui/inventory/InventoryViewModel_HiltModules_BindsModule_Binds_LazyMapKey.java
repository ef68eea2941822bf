/*
 * Stores the name string that keys BindsModule's map entry for InventoryViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class InventoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InventoryViewModel keepFieldType;

  /**
   * Must match InventoryViewModel's fully qualified name for lookups by name to succeed.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.InventoryViewModel";
}
