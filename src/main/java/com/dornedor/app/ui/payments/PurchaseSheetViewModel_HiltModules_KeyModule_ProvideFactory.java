/*
 * Exposes KeyModule's constant true entry as a Dagger factory. create hands out the one instance
 * kept in the nested holder, which the JVM builds on first use, and get boxes what provide
 * returns.
 */
package com.dornedor.app.ui.payments;

import dagger.internal.Factory;

public final class PurchaseSheetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PurchaseSheetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PurchaseSheetViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PurchaseSheetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PurchaseSheetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
