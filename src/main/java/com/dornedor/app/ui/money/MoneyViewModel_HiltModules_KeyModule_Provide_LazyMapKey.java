/*
 * Gives the class name behind KeyModule's lazy map key; keepFieldType, never assigned, references
 * that class.
 */
package com.dornedor.app.ui.money;

public final class MoneyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.money.MoneyViewModel";

  static MoneyViewModel keepFieldType;
}
