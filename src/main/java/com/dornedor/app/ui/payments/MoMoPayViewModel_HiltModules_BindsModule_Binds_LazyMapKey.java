/*
 * Gives the BindsModule map entry its key as a class-name string, with a field typed to the view
 * model class.
 */
package com.dornedor.app.ui.payments;

public final class MoMoPayViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MoMoPayViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.payments.MoMoPayViewModel";
}
