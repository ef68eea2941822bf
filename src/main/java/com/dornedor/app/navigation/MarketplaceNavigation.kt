package com.dornedor.app.navigation

/** Optional section to open when navigating to the marketplace flow. */
object MarketplaceNavigation {
    private var pendingSection: String? = null
    private var pendingBrowseCategory: String? = null

    fun setPendingSection(section: String) {
        pendingSection = section
    }

    fun consumePendingSection(): String? {
        // Returns the section at most once, then resets it to null.
        return pendingSection?.also { pendingSection = null }
    }

    /** Category to preselect in Browse on the next marketplace open. */
    fun setPendingBrowseCategory(category: String) {
        pendingBrowseCategory = category
    }

    fun consumePendingBrowseCategory(): String? =
        pendingBrowseCategory?.also { pendingBrowseCategory = null }

    /**
     * Drops a leftover category so a later open doesn't reuse it unintentionally.
     */
    fun clearPendingBrowseCategory() {
        pendingBrowseCategory = null
    }
}
