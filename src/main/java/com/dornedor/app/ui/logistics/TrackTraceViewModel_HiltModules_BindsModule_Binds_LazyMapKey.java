/*
 * Names TrackTraceViewModel as the string key of its BindsModule map entry.
 */
package com.dornedor.app.ui.logistics;

public final class TrackTraceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TrackTraceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.logistics.TrackTraceViewModel";
}
