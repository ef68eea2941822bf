/*
 * Holds FeedViewModel's qualified name as a string key, plus a typed reference field.
 */
package com.dornedor.app.ui.feed;

public final class FeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dornedor.app.ui.feed.FeedViewModel";

  static FeedViewModel keepFieldType = null;
}
