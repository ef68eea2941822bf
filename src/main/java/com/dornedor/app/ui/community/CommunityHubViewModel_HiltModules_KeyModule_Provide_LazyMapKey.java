/*
 * Gives CommunityHubViewModel's class name as the string key for the KeyModule entry.
 */
package com.dornedor.app.ui.community;

public final class CommunityHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommunityHubViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.community.CommunityHubViewModel";
}
