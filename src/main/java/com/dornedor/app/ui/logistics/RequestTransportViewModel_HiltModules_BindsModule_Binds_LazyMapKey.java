/*
 * Names RequestTransportViewModel as the string key of its BindsModule map entry.
 */
package com.dornedor.app.ui.logistics;

public final class RequestTransportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RequestTransportViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.RequestTransportViewModel";
}
