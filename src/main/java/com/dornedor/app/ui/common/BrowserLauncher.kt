package com.dornedor.app.ui.common

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens a URL in a Chrome Custom Tab; any failure is ignored. */
fun openInCustomTab(context: Context, url: String) {
    // Any launch exception is swallowed, so callers cannot tell whether a tab opened.
    runCatching {
        val intent = CustomTabsIntent.Builder().setShowTitle(true).build()
        intent.launchUrl(context, Uri.parse(url))
    }
}
