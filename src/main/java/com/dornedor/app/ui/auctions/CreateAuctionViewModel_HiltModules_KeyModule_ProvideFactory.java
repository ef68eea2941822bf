/*
 * Supplies the Boolean map value for CreateAuctionViewModel's key entry by delegating to the
 * KeyModule provider, and hands out one shared factory instance.
 */
package com.dornedor.app.ui.auctions;

import dagger.internal.Factory;

public final class CreateAuctionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateAuctionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateAuctionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create() call only, so the single instance is
   * built lazily and once.
   */
  private static final class InstanceHolder {
    static final CreateAuctionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateAuctionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
