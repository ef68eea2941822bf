/*
 * Gives the BindsModule map entry its key as a class-name string, with a field typed to the view
 * model class.
 */
package com.dornedor.app.ui.requests;

public final class RequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RequestsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.requests.RequestsViewModel";
}
