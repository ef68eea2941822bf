/*
 * Bundles a listing and a Firebase user into one pair, and either side may be null.
 */
package com.dornedor.app.ui.marketplace

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.domain.model.Listing

private fun sellerFollowPair(
    listing: Listing?,
    user: FirebaseUser?,
): Pair<Listing?, FirebaseUser?> = listing to user
