/*
 * Holds the fully qualified name of EditListingViewModel, used as the string key of the ViewModel
 * map entry from binds.
 */
package com.dornedor.app.ui.marketplace;

public final class EditListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditListingViewModel keepFieldType;

  // `binds(com.dornedor.app.ui.marketplace.EditListingViewModel)`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.EditListingViewModel";
}
