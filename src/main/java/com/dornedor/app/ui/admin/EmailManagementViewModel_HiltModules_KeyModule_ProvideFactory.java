package com.dornedor.app.ui.admin;

import dagger.internal.Factory;

/**
 * Wraps KeyModule.provide as a Factory of Boolean. Because it needs no inputs, create always
 * returns the single instance held in InstanceHolder, and get always yields true.
 */
public final class EmailManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The boolean from provide is boxed to match the Boolean type that Factory requires.
    return provide();
  }

  public static EmailManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EmailManagementViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EmailManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EmailManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
