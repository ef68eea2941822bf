/*
 * Holds AsycudaViewModel's qualified name as a string key, plus a typed reference field.
 */
package com.dornedor.app.ui.government;

public final class AsycudaViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.government.AsycudaViewModel";

  static AsycudaViewModel keepFieldType = null;
}
