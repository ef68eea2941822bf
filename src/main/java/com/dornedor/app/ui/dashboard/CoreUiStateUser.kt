/*
 * Returns the given Firebase user as is, including null.
 */
package com.dornedor.app.ui.dashboard

import com.google.firebase.auth.FirebaseUser

@Suppress("UNUSED_PARAMETER")
internal suspend fun coreUiStateUser(
    fu: FirebaseUser?,
    attempt: Int,
): FirebaseUser? {
    return fu
}
