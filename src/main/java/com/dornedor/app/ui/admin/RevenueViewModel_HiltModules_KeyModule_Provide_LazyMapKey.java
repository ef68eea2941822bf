package com.dornedor.app.ui.admin;

/**
 * String key with the class name of RevenueViewModel for the KeyModule map entry. keepFieldType
 * keeps that type referenced.
 */
public final class RevenueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static RevenueViewModel keepFieldType;

  // Used for external @LazyClassKey(value)
  public static String lazyClassKeyName = "com.dornedor.app.ui.admin.RevenueViewModel";
}
