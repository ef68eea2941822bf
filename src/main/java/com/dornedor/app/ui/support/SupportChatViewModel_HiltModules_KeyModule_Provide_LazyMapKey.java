/*
 * Holds SupportChatViewModel's fully qualified name as the string form of the KeyModule map key.
 */
package com.dornedor.app.ui.support;

public final class SupportChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SupportChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.support.SupportChatViewModel";
}
