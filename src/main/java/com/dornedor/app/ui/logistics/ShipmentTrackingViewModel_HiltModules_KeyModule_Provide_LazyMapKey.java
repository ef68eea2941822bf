/*
 * Names ShipmentTrackingViewModel as the string key of its KeyModule map entry.
 */
package com.dornedor.app.ui.logistics;

public final class ShipmentTrackingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ShipmentTrackingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.ShipmentTrackingViewModel";
}
