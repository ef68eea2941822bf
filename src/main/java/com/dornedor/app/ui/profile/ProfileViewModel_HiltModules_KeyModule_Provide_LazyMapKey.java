/*
 * Gives the KeyModule map entry its key as a class-name string, with a field typed to the view
 * model class.
 */
package com.dornedor.app.ui.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.profile.ProfileViewModel";
}
