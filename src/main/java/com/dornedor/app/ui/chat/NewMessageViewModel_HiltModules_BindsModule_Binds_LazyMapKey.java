/*
 * Gives NewMessageViewModel's class name as the string key for the binds entry.
 */
package com.dornedor.app.ui.chat;

public final class NewMessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NewMessageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.chat.NewMessageViewModel";
}
