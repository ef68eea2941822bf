@file:JvmName("MarketplaceNavigationKt")

package com.dornedor.app.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.dornedor.app.ui.marketplace.MarketplaceCategories

/**
 * Maps a shelf title to a matching [MarketplaceCategories] option, falling back to the trimmed title.
 * A blank or "Featured" title yields null.
 */
fun resolveMarketplaceCategoryFromShelfTitle(shelfTitle: String): String? {
    val t = shelfTitle.trim()
    if (t.isEmpty() || t.equals("Featured", ignoreCase = true)) return null
    // Returns the option's own spelling on a match. "All" never matches, so it passes through as
    // typed; " featured " gives null.
    return MarketplaceCategories.options
        .firstOrNull { it != "All" && it.equals(t, ignoreCase = true) }
        ?: t
}

/**
 * Opens the marketplace shell (`marketplace`) on [section], replacing any existing marketplace entry.
 */
fun NavController.navigateToMarketplace(section: String = "browse") {
    // Cleared first so a category left by an earlier shelf tap isn't applied here.
    MarketplaceNavigation.clearPendingBrowseCategory()
    MarketplaceNavigation.setPendingSection(section)
    navigate("marketplace") {
        // Inclusive pop replaces any existing marketplace entry, leaving only one on the stack.
        popUpTo("marketplace") { inclusive = true }
        launchSingleTop = true
    }
}

/** Opens the marketplace shell as a root destination, saving and restoring back stack state. */
fun NavController.navigateToMarketplaceRoot(section: String = "browse") {
    MarketplaceNavigation.clearPendingBrowseCategory()
    MarketplaceNavigation.setPendingSection(section)
    navigate("marketplace") {
        // Pops to the graph start and saves that state so it can be restored later.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Opens the marketplace Browse section, preselecting the category resolved from [shelfTitle].
 */
fun NavController.navigateToMarketplaceBrowseShelfCategory(shelfTitle: String) {
    MarketplaceNavigation.setPendingSection("browse")
    val category = resolveMarketplaceCategoryFromShelfTitle(shelfTitle)
    if (category != null) {
        MarketplaceNavigation.setPendingBrowseCategory(category)
    } else {
        // A blank or Featured title clears any leftover category.
        MarketplaceNavigation.clearPendingBrowseCategory()
    }
    navigate("marketplace") {
        popUpTo("marketplace") { inclusive = true }
        launchSingleTop = true
    }
}
