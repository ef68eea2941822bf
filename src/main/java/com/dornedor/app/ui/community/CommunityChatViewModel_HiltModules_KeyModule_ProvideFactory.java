/*
 * Supplies the Boolean map value for CommunityChatViewModel's key entry by delegating to the
 * KeyModule provider, and hands out one shared factory instance.
 */
package com.dornedor.app.ui.community;

import dagger.internal.Factory;

public final class CommunityChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommunityChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommunityChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create() call only, so the single instance is
   * built lazily and once.
   */
  private static final class InstanceHolder {
    static final CommunityChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommunityChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
