/*
 * Supplies a Hilt-provided TranslationViewModel to the composition and picks the layout direction
 * from its language. t() then looks up trimmed text in that controller's translations and asks it
 * to fetch missing ones. t() only translates beneath ProvideAppTranslation; elsewhere it returns
 * the text unchanged.
 */
package com.dornedor.app.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Defaults to null, so t() used outside ProvideAppTranslation falls back to the original text.
 */
val LocalTranslationController = staticCompositionLocalOf<TranslationViewModel?> { null }

/**
 * Only "ar" gives right-to-left; every other language code gets Ltr.
 */
private val RtlLanguages = setOf("ar")

@Composable
fun ProvideAppTranslation(content: @Composable () -> Unit) {
    val controller = hiltViewModel<TranslationViewModel>()
    val language by controller.language.collectAsStateWithLifecycle()
    val direction = if (language in RtlLanguages) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(
        LocalTranslationController provides controller,
        LocalLayoutDirection provides direction,
    ) {
        content()
    }
}

@Composable
fun t(text: String): String {
    val controller = LocalTranslationController.current ?: return text
    val language by controller.language.collectAsStateWithLifecycle()
    // For "en" the text is returned as is and no fetch is launched.
    if (language == "en") return text
    // The trimmed text is the lookup key; empty or blank input skips both lookup and request.
    val source = text.trim()
    if (source.isEmpty()) return text
    val translation = controller.translations[source]
    // Ask the controller to fetch a translation for this text in the current language
    LaunchedEffect(source, language) {
        controller.request(source)
    }
    return if (translation != null && translation != source) {
        // Only the first match is replaced, so outer whitespace survives: "  Save " with
        // translation "Guardar" becomes "  Guardar ".
        text.replaceFirst(source, translation)
    } else {
        text
    }
}
