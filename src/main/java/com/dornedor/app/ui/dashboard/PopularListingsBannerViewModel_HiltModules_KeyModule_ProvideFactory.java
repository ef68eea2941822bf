/*
 * Exposes the KeyModule boolean for PopularListingsBannerViewModel as a Factory by delegating to
 * KeyModule.provide.
 */
package com.dornedor.app.ui.dashboard;

import dagger.internal.Factory;

public final class PopularListingsBannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PopularListingsBannerViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // Every call returns the same stateless instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PopularListingsBannerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on first access to INSTANCE, so the singleton is created
   * lazily, and the JVM makes that initialization thread-safe.
   */
  private static final class InstanceHolder {
    static final PopularListingsBannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PopularListingsBannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
