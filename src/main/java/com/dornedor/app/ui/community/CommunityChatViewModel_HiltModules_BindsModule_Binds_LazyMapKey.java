/*
 * Gives CommunityChatViewModel's class name as the string key for the binds entry.
 */
package com.dornedor.app.ui.community;

public final class CommunityChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommunityChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.community.CommunityChatViewModel";
}
