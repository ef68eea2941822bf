/*
 * Holds the name string that keys BindsModule's map entry for CommodityEditorViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class CommodityEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommodityEditorViewModel keepFieldType;

  /**
   * Must equal CommodityEditorViewModel's fully qualified class name for lookups by name to find
   * the entry.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.CommodityEditorViewModel";
}
