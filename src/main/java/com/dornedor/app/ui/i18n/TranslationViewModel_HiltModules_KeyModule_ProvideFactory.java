/*
 * Supplies KeyModule's constant true value to Dagger through one shared, stateless factory. Both
 * get() and provide() end in KeyModule.provide().
 */
package com.dornedor.app.ui.i18n;

import dagger.internal.Factory;

public final class TranslationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true into a Boolean for the Factory interface.
    return provide();
  }

  public static TranslationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TranslationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create() call, so INSTANCE is built lazily and
   * only once, with JVM class initialization making that thread-safe.
   */
  private static final class InstanceHolder {
    static final TranslationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TranslationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
