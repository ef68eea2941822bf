/*
 * Builds AsycudaViewModel, which takes no dependencies. create() returns one shared factory held
 * in a nested holder class. get() and newInstance() each construct a new view model on every call.
 */
package com.dornedor.app.ui.government;

import dagger.internal.Factory;

public final class AsycudaViewModel_Factory implements Factory<AsycudaViewModel> {
  @Override
  public AsycudaViewModel get() {
    return newInstance();
  }

  public static AsycudaViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AsycudaViewModel newInstance() {
    return new AsycudaViewModel();
  }

  private static final class InstanceHolder {
    static final AsycudaViewModel_Factory INSTANCE = new AsycudaViewModel_Factory();
  }
}
