/*
 * Records the key name used for KeyModule's Boolean map entry for TranslationViewModel.
 */
package com.dornedor.app.ui.i18n;

public final class TranslationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TranslationViewModel keepFieldType;

  /**
   * Must equal TranslationViewModel's fully qualified class name, the same string as the
   * BindsModule key.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.i18n.TranslationViewModel";
}
