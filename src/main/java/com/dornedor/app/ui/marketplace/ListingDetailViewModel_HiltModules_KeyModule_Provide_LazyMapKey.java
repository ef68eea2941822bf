/*
 * Holds the fully qualified name of ListingDetailViewModel as the string key of the map entry from
 * KeyModule's provide().
 */
package com.dornedor.app.ui.marketplace;

public final class ListingDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ListingDetailViewModel keepFieldType;

  // `provide()`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.ListingDetailViewModel";
}
