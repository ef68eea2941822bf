/*
 * Holds the key name for BindsModule's map entry for CommodityDetailViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class CommodityDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommodityDetailViewModel keepFieldType;

  /**
   * Has to match CommodityDetailViewModel's fully qualified name, or a lookup by that name will
   * not reach this entry.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.CommodityDetailViewModel";
}
