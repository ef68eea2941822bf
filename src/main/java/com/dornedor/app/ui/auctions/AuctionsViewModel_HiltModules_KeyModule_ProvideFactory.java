/*
 * Supplies KeyModule's true marker as a Boolean through one shared factory instance, which the
 * nested holder class builds once, the first time create() is called.
 */
package com.dornedor.app.ui.auctions;

import dagger.internal.Factory;

public final class AuctionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true is boxed to Boolean to match the Factory type.
    return provide();
  }

  public static AuctionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuctionsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AuctionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuctionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
