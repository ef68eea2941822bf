/*
 * Holds the fully qualified name of TransportRequestsViewModel as the string key of the map entry
 * that KeyModule's provide() contributes.
 */
package com.dornedor.app.ui.logistics;

public final class TransportRequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TransportRequestsViewModel keepFieldType;

  // `provide()`
  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.TransportRequestsViewModel";
}
