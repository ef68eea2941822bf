/*
 * Exposes KeyModule's constant true entry as a Dagger factory. create returns the single instance
 * in the nested holder, which the JVM builds on first use, and get boxes the result of provide.
 */
package com.dornedor.app.ui.payments;

import dagger.internal.Factory;

public final class MoMoPayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoMoPayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoMoPayViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MoMoPayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoMoPayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
