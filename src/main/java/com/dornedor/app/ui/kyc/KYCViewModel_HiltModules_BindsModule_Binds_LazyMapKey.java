/*
 * Holds the fully qualified KYCViewModel name, used as the string form of its lazy map key.
 */
package com.dornedor.app.ui.kyc;

public final class KYCViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static KYCViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.kyc.KYCViewModel";
}
