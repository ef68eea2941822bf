package com.dornedor.app.ui.dashboard;

public final class DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The string form of the class key. It must equal DashboardViewModel's fully qualified name.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.dashboard.DashboardViewModel";

  // Keeps the key class referenced so code shrinking retains it.
  static DashboardViewModel keepFieldType;
}
