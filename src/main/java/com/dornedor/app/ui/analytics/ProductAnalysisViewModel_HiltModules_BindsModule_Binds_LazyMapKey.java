/*
 * Holds the string key for the BindsModule map entry, which equals ProductAnalysisViewModel's
 * fully qualified class name.
 */
package com.dornedor.app.ui.analytics;

public final class ProductAnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProductAnalysisViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.analytics.ProductAnalysisViewModel";
}
