/*
 * Bundles a list of listings with a listen-failure flag and a child count.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.Listing

data class ListingsSnapshot(
    val listings: List<Listing>,
    val snapshotListenFailed: Boolean,
    val firebaseChildCount: Int,
)
