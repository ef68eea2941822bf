/*
 * Holds the string key for the BindsModule map entry, which is UsersViewModel's full class name.
 */
package com.dornedor.app.ui.admin;

public final class UsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static UsersViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.admin.UsersViewModel";
}
