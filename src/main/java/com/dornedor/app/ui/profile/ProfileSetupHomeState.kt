/*
 * Home-screen setup prompt state: shown only while progress is incomplete and the user has not
 * dismissed it.
 */
package com.dornedor.app.ui.profile

import com.dornedor.app.domain.model.ProfileSetupProgress

data class ProfileSetupHomeState(
    val progress: ProfileSetupProgress = ProfileSetupProgress.from(null, null, null, false, null),
    val dismissed: Boolean = false
) {
    val showOnHome: Boolean get() = !progress.isComplete && !dismissed
}
