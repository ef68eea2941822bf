package com.dornedor.app.ui.admin;

/**
 * Stores the class name of EmailManagementViewModel as a string key for the BindsModule map entry.
 * keepFieldType keeps the type itself referenced.
 */
public final class EmailManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static EmailManagementViewModel keepFieldType;

  // Used for external @LazyClassKey(value)
  public static String lazyClassKeyName = "com.dornedor.app.ui.admin.EmailManagementViewModel";
}
