/*
 * Holds the fully qualified name of TransportRequestsViewModel, which serves as the string key of
 * the ViewModel map entry that binds contributes.
 */
package com.dornedor.app.ui.logistics;

public final class TransportRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TransportRequestsViewModel keepFieldType;

  // `binds(com.dornedor.app.ui.logistics.TransportRequestsViewModel)`
  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.TransportRequestsViewModel";
}
