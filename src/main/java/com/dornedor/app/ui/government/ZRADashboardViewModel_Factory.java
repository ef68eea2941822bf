/*
 * Builds ZRADashboardViewModel, which takes no dependencies. create() returns one shared factory
 * held in a nested holder class. get() and newInstance() each construct a new view model on every
 * call, never a cached one.
 */
package com.dornedor.app.ui.government;

import dagger.internal.Factory;

public final class ZRADashboardViewModel_Factory implements Factory<ZRADashboardViewModel> {
  @Override
  public ZRADashboardViewModel get() {
    return newInstance();
  }

  public static ZRADashboardViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZRADashboardViewModel newInstance() {
    return new ZRADashboardViewModel();
  }

  private static final class InstanceHolder {
    static final ZRADashboardViewModel_Factory INSTANCE = new ZRADashboardViewModel_Factory();
  }
}
