/*
 * Names LogisticsViewModel as the string key of its BindsModule map entry.
 */
package com.dornedor.app.ui.logistics;

public final class LogisticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LogisticsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.LogisticsViewModel";
}
