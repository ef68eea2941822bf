/*
 * Names StorefrontViewModel as a string map key, and the typed static field ties that key to the
 * class.
 */
package com.dornedor.app.ui.storefront;

public final class StorefrontViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static StorefrontViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.storefront.StorefrontViewModel";
}
