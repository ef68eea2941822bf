/*
 * Holds StorefrontViewModel's fully qualified name as the string key for the binds entry. It must
 * match the class name exactly.
 */
package com.dornedor.app.ui.storefront;

public final class StorefrontViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.storefront.StorefrontViewModel";

  static StorefrontViewModel keepFieldType;
}
