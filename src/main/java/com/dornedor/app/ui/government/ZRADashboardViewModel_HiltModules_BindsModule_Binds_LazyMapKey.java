/*
 * Holds ZRADashboardViewModel's fully qualified name as a string key, plus a typed reference
 * field.
 */
package com.dornedor.app.ui.government;

public final class ZRADashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.government.ZRADashboardViewModel";

  static ZRADashboardViewModel keepFieldType = null;
}
