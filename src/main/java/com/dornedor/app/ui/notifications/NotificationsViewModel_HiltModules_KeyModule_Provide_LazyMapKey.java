/*
 * Pairs a static field typed as NotificationsViewModel with a public string equal to that class's
 * fully qualified name.
 */
package com.dornedor.app.ui.notifications;

public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.dornedor.app.ui.notifications.NotificationsViewModel";
}
