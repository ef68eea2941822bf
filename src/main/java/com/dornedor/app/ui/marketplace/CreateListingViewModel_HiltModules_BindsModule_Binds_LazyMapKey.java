/*
 * Holds the fully qualified name of CreateListingViewModel, the string key of the ViewModel map
 * entry from binds.
 */
package com.dornedor.app.ui.marketplace;

public final class CreateListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateListingViewModel keepFieldType;

  // `binds(com.dornedor.app.ui.marketplace.CreateListingViewModel)`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.CreateListingViewModel";
}
