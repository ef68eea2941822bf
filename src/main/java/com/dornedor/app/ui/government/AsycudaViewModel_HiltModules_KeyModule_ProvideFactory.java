/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. create() returns a single shared
 * instance, which the nested holder class builds on first use.
 */
package com.dornedor.app.ui.government;

import dagger.internal.Factory;

public final class AsycudaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true into a Boolean.
    return provide();
  }

  public static AsycudaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AsycudaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AsycudaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AsycudaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
