/*
 * Wraps LogisticsViewModel's KeyModule.provide as a Boolean factory. create returns one shared
 * instance, built on first use through a holder class, and get boxes the primitive result of
 * provide.
 */
package com.dornedor.app.ui.logistics;

import dagger.internal.Factory;

public final class LogisticsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LogisticsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LogisticsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LogisticsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LogisticsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
