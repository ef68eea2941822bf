/*
 * Holds the fully qualified name of ListingDetailViewModel, the string key of the ViewModel map
 * entry from binds.
 */
package com.dornedor.app.ui.marketplace;

public final class ListingDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ListingDetailViewModel keepFieldType;

  // `binds(com.dornedor.app.ui.marketplace.ListingDetailViewModel)`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.ListingDetailViewModel";
}
