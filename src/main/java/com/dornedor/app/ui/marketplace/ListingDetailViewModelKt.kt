/*
 * Taken down means isPublic is exactly false (null doesn't count) or status is "removed", ignoring
 * case.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.Listing

fun listingIsTakenDown(listing: Listing): Boolean =
    listing.isPublic == false || listing.status.equals("removed", ignoreCase = true)
