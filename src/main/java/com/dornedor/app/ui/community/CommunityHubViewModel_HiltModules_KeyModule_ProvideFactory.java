/*
 * Supplies the Boolean map value for CommunityHubViewModel's key entry by delegating to the
 * KeyModule provider, and hands out one shared factory instance.
 */
package com.dornedor.app.ui.community;

import dagger.internal.Factory;

public final class CommunityHubViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommunityHubViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommunityHubViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on the first create() call only, so the single instance is
   * built lazily and once.
   */
  private static final class InstanceHolder {
    static final CommunityHubViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommunityHubViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
