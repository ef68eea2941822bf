/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance,
 * which the nested holder class builds the first time it is used.
 */
package com.dornedor.app.ui.discovery;

import dagger.internal.Factory;

public final class DiscoverSellersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide() into a Boolean.
    return provide();
  }

  public static DiscoverSellersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DiscoverSellersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DiscoverSellersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DiscoverSellersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
