/*
 * Exposes RequestTransportViewModel's KeyModule.provide as a Boolean factory. create always
 * returns the single instance in the nested holder class. The JVM builds that instance on first
 * access, so no locking is needed.
 */
package com.dornedor.app.ui.logistics;

import dagger.internal.Factory;

public final class RequestTransportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RequestTransportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RequestTransportViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RequestTransportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestTransportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
