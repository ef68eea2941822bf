/*
 * Holds the string key for the KeyModule map entry, which equals AuctionDetailViewModel's fully
 * qualified class name.
 */
package com.dornedor.app.ui.auctions;

public final class AuctionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuctionDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.auctions.AuctionDetailViewModel";
}
