/*
 * Holds the string key for the BindsModule map entry, which equals PredictiveAnalyticsViewModel's
 * fully qualified class name.
 */
package com.dornedor.app.ui.analytics;

public final class PredictiveAnalyticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PredictiveAnalyticsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel";
}
