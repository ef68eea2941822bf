/*
 * Supplies KeyModule's true marker as a Boolean through one shared factory instance. The nested
 * holder class builds that instance the first time create() reads it, and the JVM's class
 * initialization makes that happen once.
 */
package com.dornedor.app.ui.auctions;

import dagger.internal.Factory;

public final class AuctionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true is boxed to Boolean to match the Factory type.
    return provide();
  }

  public static AuctionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuctionDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AuctionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuctionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
