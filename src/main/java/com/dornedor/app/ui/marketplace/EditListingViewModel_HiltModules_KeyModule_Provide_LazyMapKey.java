/*
 * Holds the fully qualified name of EditListingViewModel as the string key of provide()'s map
 * entry.
 */
package com.dornedor.app.ui.marketplace;

public final class EditListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EditListingViewModel keepFieldType;

  // `provide()`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.EditListingViewModel";
}
