/*
 * Pairs a static field typed as MainShellViewModel with a public string equal to that class's
 * fully qualified name.
 */
package com.dornedor.app.ui.navigation;

public final class MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainShellViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.navigation.MainShellViewModel";
}
