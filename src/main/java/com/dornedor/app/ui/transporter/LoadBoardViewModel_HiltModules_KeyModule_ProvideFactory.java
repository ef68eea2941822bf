/*
 * Exposes KeyModule's constant true for the load board view model as a Dagger factory, and get()
 * boxes what the static provide() returns.
 */
package com.dornedor.app.ui.transporter;

import dagger.internal.Factory;

public final class LoadBoardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoadBoardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoadBoardViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM builds INSTANCE once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    static final LoadBoardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoadBoardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
