/*
 * Defines the default language tag, the preference key for the chosen language, and the ordered
 * list of selectable languages, with a lookup by tag.
 */
package com.dornedor.app.ui.i18n

/**
 * Matches the tag of the first entry in AppLanguages, which is the entry appLanguageFor falls back
 * to.
 */
const val DEFAULT_LANGUAGE = "en"

const val LANGUAGE_PREF_KEY = "settings_language"

/** BCP 47–style tags used across the app. */
val AppLanguages: List<AppLanguage> = listOf(
    AppLanguage("en", "English", "English"),
    // Zambian / regional
    AppLanguage("bem", "Bemba", "Ichibemba"),
    AppLanguage("nya", "Nyanja (Chichewa)", "Chinyanja"),
    AppLanguage("toi", "Tonga", "Chitonga"),
    AppLanguage("loz", "Lozi", "Silozi"),
    AppLanguage("kqn", "Kaonde", "Kiikaonde"),
    AppLanguage("lun", "Lunda", "Chilunda"),
    AppLanguage("lue", "Luvale", "Luvale"),
    // Other African
    AppLanguage("sw", "Swahili", "Kiswahili"),
    AppLanguage("zu", "Zulu", "isiZulu"),
    AppLanguage("af", "Afrikaans", "Afrikaans"),
    AppLanguage("am", "Amharic", "አማርኛ"),
    AppLanguage("ha", "Hausa", "Hausa"),
    AppLanguage("yo", "Yoruba", "Yorùbá"),
    AppLanguage("ig", "Igbo", "Igbo"),
    // Global
    AppLanguage("fr", "French", "Français"),
    AppLanguage("es", "Spanish", "Español"),
    AppLanguage("ar", "Arabic", "العربية"),
    AppLanguage("zh", "Chinese", "中文"),
)

/**
 * Compares tags exactly and case-sensitively, so a null tag or an unknown one such as "EN" or "pt"
 * returns the first entry, English.
 */
fun appLanguageFor(tag: String?): AppLanguage =
    AppLanguages.firstOrNull { it.tag == tag } ?: AppLanguages.first()
