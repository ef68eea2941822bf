/*
 * Pairs a static OffersViewModel-typed field with a public string equal to that class's qualified
 * name.
 */
package com.dornedor.app.ui.offers;

public final class OffersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OffersViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.offers.OffersViewModel";
}
