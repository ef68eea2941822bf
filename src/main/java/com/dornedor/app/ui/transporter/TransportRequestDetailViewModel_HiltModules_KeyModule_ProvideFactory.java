/*
 * Exposes KeyModule's constant true for the transport request detail view model as a Dagger
 * factory, and get() boxes what the static provide() returns.
 */
package com.dornedor.app.ui.transporter;

import dagger.internal.Factory;

public final class TransportRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TransportRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TransportRequestDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM builds INSTANCE once, when create() first touches this class, so every
   * caller shares it.
   */
  private static final class InstanceHolder {
    static final TransportRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TransportRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
