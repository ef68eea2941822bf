/*
 * Groups optional create-action callbacks, each defaulting to null so callers supply only the ones
 * they have.
 */
package com.dornedor.app.ui.common

data class ShellCreateActions(
    val onCreateListing: (() -> Unit)? = null,
    val onCreateAuction: (() -> Unit)? = null,
    val onAddCommodity: (() -> Unit)? = null,
    val onOpenProductAnalysis: (() -> Unit)? = null,
    val onCreateProductRequest: (() -> Unit)? = null,
)
