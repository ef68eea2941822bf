package com.dornedor.app.ui.admin;

import dagger.internal.Factory;

/**
 * Offers KeyModule.provide as a Factory of Boolean. It takes no inputs, so create returns the
 * single instance in InstanceHolder, and get always yields true.
 */
public final class RevenueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The boolean from provide is boxed to fit Factory of Boolean.
    return provide();
  }

  public static RevenueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RevenueViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RevenueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RevenueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
