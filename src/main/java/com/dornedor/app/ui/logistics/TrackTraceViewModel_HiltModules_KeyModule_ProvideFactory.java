/*
 * Wraps TrackTraceViewModel's KeyModule.provide as a Boolean factory. create returns one shared
 * instance from a holder class that is loaded on demand, and get boxes the result.
 */
package com.dornedor.app.ui.logistics;

import dagger.internal.Factory;

public final class TrackTraceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TrackTraceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TrackTraceViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TrackTraceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrackTraceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
