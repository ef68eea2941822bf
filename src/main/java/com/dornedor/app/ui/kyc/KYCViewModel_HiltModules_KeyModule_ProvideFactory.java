/*
 * Exposes KeyModule's constant true as a Boolean factory for the KYCViewModel key. create hands
 * out one shared instance, which is built when the nested holder class is first loaded.
 */
package com.dornedor.app.ui.kyc;

import dagger.internal.Factory;

public final class KYCViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KYCViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KYCViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final KYCViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KYCViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
