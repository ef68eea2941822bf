/*
 * Holds the fully qualified name of CreateListingViewModel as the string key of provide()'s map
 * entry.
 */
package com.dornedor.app.ui.marketplace;

public final class CreateListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateListingViewModel keepFieldType;

  // `provide()`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.CreateListingViewModel";
}
