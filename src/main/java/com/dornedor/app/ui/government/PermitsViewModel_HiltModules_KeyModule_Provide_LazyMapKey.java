/*
 * Holds PermitsViewModel's qualified name as a string key, plus a typed reference field.
 */
package com.dornedor.app.ui.government;

public final class PermitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.government.PermitsViewModel";

  static PermitsViewModel keepFieldType = null;
}
