package com.dornedor.app.ui.admin;

/**
 * Holds the class name of ContentReportsViewModel as the string key for the BindsModule map entry.
 * keepFieldType keeps the type referenced.
 */
public final class ContentReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static ContentReportsViewModel keepFieldType;

  // Used for external @LazyClassKey(value)
  public static String lazyClassKeyName = "com.dornedor.app.ui.admin.ContentReportsViewModel";
}
