package com.dornedor.app.ui.admin;

/**
 * Keeps the class name of KYCApprovalsViewModel as a string key for the BindsModule map entry.
 * keepFieldType keeps the type referenced.
 */
public final class KYCApprovalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static KYCApprovalsViewModel keepFieldType;

  // Used for external @LazyClassKey(value)
  public static String lazyClassKeyName = "com.dornedor.app.ui.admin.KYCApprovalsViewModel";
}
