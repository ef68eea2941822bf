/*
 * Supplies KeyModule's true marker as a Boolean through one shared factory instance. The nested
 * holder class builds that instance the first time create() reads it, and the JVM's class
 * initialization makes that happen once.
 */
package com.dornedor.app.ui.analytics;

import dagger.internal.Factory;

public final class PredictiveAnalyticsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive true is boxed to Boolean here to match the Factory type.
    return provide();
  }

  public static PredictiveAnalyticsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PredictiveAnalyticsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PredictiveAnalyticsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PredictiveAnalyticsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
