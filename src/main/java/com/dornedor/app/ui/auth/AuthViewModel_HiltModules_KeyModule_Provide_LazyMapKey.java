/*
 * Gives AuthViewModel's class name as the string key for the KeyModule entry.
 */
package com.dornedor.app.ui.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.auth.AuthViewModel";
}
