/*
 * Holds the string key for the BindsModule map entry, which equals CreateAuctionViewModel's fully
 * qualified class name.
 */
package com.dornedor.app.ui.auctions;

public final class CreateAuctionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateAuctionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.auctions.CreateAuctionViewModel";
}
