/*
 * Supplies the constant true map value from KeyModule to Dagger: get, provide and create all
 * delegate, and the stateless factory is shared as a single instance.
 */
package com.dornedor.app.ui.logistics;

import dagger.internal.Factory;

public final class TransportRequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TransportRequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TransportRequestsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only on the first create() call and does so once, so INSTANCE
   * is built lazily with class-initialization thread safety.
   */
  private static final class InstanceHolder {
    static final TransportRequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TransportRequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
