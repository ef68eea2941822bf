/*
 * Records the key name used for BindsModule's map entry for TranslationViewModel.
 */
package com.dornedor.app.ui.i18n;

public final class TranslationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TranslationViewModel keepFieldType;

  /**
   * Must equal TranslationViewModel's fully qualified class name for lookups by that name to find
   * the entry.
   */
  public static String lazyClassKeyName = "com.dornedor.app.ui.i18n.TranslationViewModel";
}
