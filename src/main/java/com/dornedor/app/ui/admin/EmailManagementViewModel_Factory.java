/*
 * Builds EmailManagementViewModel, whose constructor takes no arguments. The factory keeps no
 * providers, and create returns one shared factory from InstanceHolder. Each get still constructs
 * a new view model.
 */
package com.dornedor.app.ui.admin;

import dagger.internal.Factory;

public final class EmailManagementViewModel_Factory implements Factory<EmailManagementViewModel> {
  @Override
  public EmailManagementViewModel get() {
    return newInstance();
  }

  public static EmailManagementViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EmailManagementViewModel newInstance() {
    return new EmailManagementViewModel();
  }

  private static final class InstanceHolder {
    static final EmailManagementViewModel_Factory INSTANCE = new EmailManagementViewModel_Factory();
  }
}
