/*
 * One selectable language: its tag plus its English and native display names.
 */
package com.dornedor.app.ui.i18n

data class AppLanguage(
    val tag: String,
    val englishName: String,
    val nativeName: String,
)
