/*
 * Gives the KeyModule map entry its key as a class-name string, with a field typed to the view
 * model class.
 */
package com.dornedor.app.ui.payments;

public final class PurchaseSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PurchaseSheetViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.payments.PurchaseSheetViewModel";
}
