/*
 * Names CreateAuctionViewModel by string for use as a lazy map key.
 */
package com.dornedor.app.ui.auctions;

public final class CreateAuctionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateAuctionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.auctions.CreateAuctionViewModel";
}
