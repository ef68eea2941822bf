/*
 * Pairs a static field typed as OrderDetailViewModel with a public string equal to that class's
 * fully qualified name.
 */
package com.dornedor.app.ui.orders;

public final class OrderDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OrderDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.orders.OrderDetailViewModel";
}
