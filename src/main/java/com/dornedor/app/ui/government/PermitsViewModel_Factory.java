/*
 * Builds PermitsViewModel, which takes no dependencies. create() returns one shared factory held
 * in a nested holder class. get() and newInstance() each construct a new view model on every call.
 */
package com.dornedor.app.ui.government;

import dagger.internal.Factory;

public final class PermitsViewModel_Factory implements Factory<PermitsViewModel> {
  @Override
  public PermitsViewModel get() {
    return newInstance();
  }

  public static PermitsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermitsViewModel newInstance() {
    return new PermitsViewModel();
  }

  private static final class InstanceHolder {
    static final PermitsViewModel_Factory INSTANCE = new PermitsViewModel_Factory();
  }
}
