/*
 * Holds the name string that keys KeyModule's Boolean map entry for CommodityEditorViewModel.
 */
package com.dornedor.app.ui.inventory;

public final class CommodityEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommodityEditorViewModel keepFieldType;

  /**
   * Must equal the class's fully qualified name, identical to the BindsModule key string.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.inventory.CommodityEditorViewModel";
}
