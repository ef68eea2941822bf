/*
 * Supplies the constant true that KeyModule adds for MarketplaceHubViewModel: provide delegates to
 * KeyModule.provide, and get boxes that result.
 */
package com.dornedor.app.ui.marketplace;

import dagger.internal.Factory;

public final class MarketplaceHubViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns one shared instance, created when the holder class first loads; the factory keeps no
   * state.
   */
  public static MarketplaceHubViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MarketplaceHubViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MarketplaceHubViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MarketplaceHubViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
