package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.User
import com.dornedor.app.ui.profile.ProfileSetupHomeState

/**
 * Joins the user's profile and the checklist-dismissed flag into the home checklist state.
 */
internal class ProfileSetupStateCombiner(
    private val model: DashboardViewModel
) : suspend (User?, Boolean) -> ProfileSetupHomeState {
    override suspend fun invoke(profile: User?, dismissed: Boolean): ProfileSetupHomeState =
        profileSetupHomeStateFor(model, profile, dismissed)
}
