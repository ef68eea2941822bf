/*
 * Opens the given URL in a Custom Tab with its title shown, then pops the current inner
 * destination off the back stack.
 */
package com.dornedor.app.navigation

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.NavHostController

fun openAtomTreeAndPop(
    context: Context,
    atomTreeUrl: String,
    innerNav: NavHostController,
) {
    val intent = CustomTabsIntent.Builder().setShowTitle(true).build()
    intent.launchUrl(context, Uri.parse(atomTreeUrl))
    innerNav.popBackStack()
}
