/*
 * Builds the profile-setup card state for home. Progress comes from the model's current auth user
 * and the given profile, and the dismissed flag is passed through unchanged.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.User
import com.dornedor.app.ui.profile.ProfileSetupHomeState
import com.dornedor.app.ui.profile.profileSetupProgressFrom

@Suppress("UNUSED_FUNCTION")
internal fun profileSetupHomeStateFor(
    model: DashboardViewModel,
    profile: User?,
    dismissed: Boolean,
): ProfileSetupHomeState =
    ProfileSetupHomeState(
        progress = profileSetupProgressFrom(authUser = model.auth.currentUser, profile = profile),
        dismissed = dismissed,
    )
