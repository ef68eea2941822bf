/*
 * Holds TransportRequestDetailViewModel's fully qualified name as the string form of the
 * BindsModule map key.
 */
package com.dornedor.app.ui.transporter;

public final class TransportRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TransportRequestDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.transporter.TransportRequestDetailViewModel";
}
