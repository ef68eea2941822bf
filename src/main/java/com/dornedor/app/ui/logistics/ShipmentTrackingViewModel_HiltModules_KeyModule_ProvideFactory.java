/*
 * Turns ShipmentTrackingViewModel's KeyModule.provide into a Boolean factory. create returns one
 * shared instance held by a nested class that is initialized on first use, and get boxes the true
 * that provide returns.
 */
package com.dornedor.app.ui.logistics;

import dagger.internal.Factory;

public final class ShipmentTrackingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShipmentTrackingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShipmentTrackingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ShipmentTrackingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShipmentTrackingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
