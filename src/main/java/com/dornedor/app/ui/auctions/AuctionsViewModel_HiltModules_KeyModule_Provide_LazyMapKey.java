/*
 * Holds the string key for the KeyModule map entry, which equals AuctionsViewModel's fully
 * qualified class name.
 */
package com.dornedor.app.ui.auctions;

public final class AuctionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuctionsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.auctions.AuctionsViewModel";
}
