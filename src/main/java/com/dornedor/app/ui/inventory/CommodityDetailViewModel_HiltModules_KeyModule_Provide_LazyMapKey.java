/*
 * Holds the key name for KeyModule's Boolean map entry for CommodityDetailViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class CommodityDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommodityDetailViewModel keepFieldType;

  /**
   * Has to match the class's fully qualified name and the BindsModule key string.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.CommodityDetailViewModel";
}
