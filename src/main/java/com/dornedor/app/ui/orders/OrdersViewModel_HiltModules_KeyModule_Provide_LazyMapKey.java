/*
 * Pairs a static OrdersViewModel-typed field with a public string equal to that class's qualified
 * name.
 */
package com.dornedor.app.ui.orders;

public final class OrdersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OrdersViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.orders.OrdersViewModel";
}
