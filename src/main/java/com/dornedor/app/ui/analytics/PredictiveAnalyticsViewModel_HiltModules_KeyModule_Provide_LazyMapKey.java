/*
 * Holds the string key for the KeyModule map entry, which equals PredictiveAnalyticsViewModel's
 * fully qualified class name.
 */
package com.dornedor.app.ui.analytics;

public final class PredictiveAnalyticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PredictiveAnalyticsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel";
}
