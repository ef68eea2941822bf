/*
 * Keeps the view model's fully qualified class name as a string key, with a typed field holding
 * the class reference.
 */
package com.dornedor.app.ui.discovery;

public final class DiscoverSellersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.discovery.DiscoverSellersViewModel";

  static DiscoverSellersViewModel keepFieldType = null;
}
