/*
 * Gives ChatViewModel's class name as the string key for the KeyModule entry.
 */
package com.dornedor.app.ui.chat;

public final class ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.chat.ChatViewModel";
}
