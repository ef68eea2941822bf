package com.dornedor.app.ui.dashboard;

public final class PopularListingsBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The string form of the class key. It must equal PopularListingsBannerViewModel's fully
   * qualified name.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel";

  // Keeps the key class referenced so code shrinking retains it.
  static PopularListingsBannerViewModel keepFieldType;
}
