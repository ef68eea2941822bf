/*
 * Holds the fully qualified name of CompareViewModel, used as the string key of the ViewModel map
 * entry from binds.
 */
package com.dornedor.app.ui.marketplace;

public final class CompareViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CompareViewModel keepFieldType;

  // `binds(com.dornedor.app.ui.marketplace.CompareViewModel)`
  public static String lazyClassKeyName = "com.dornedor.app.ui.marketplace.CompareViewModel";
}
