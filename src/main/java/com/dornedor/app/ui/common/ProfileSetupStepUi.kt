/*
 * Pairs one profile setup step id with its texts, done flag and click callback.
 */
package com.dornedor.app.ui.common

import com.dornedor.app.domain.model.ProfileSetupStepId

data class ProfileSetupStepUi(
    val id: ProfileSetupStepId,
    val title: String,
    val subtitle: String,
    val done: Boolean,
    val onClick: () -> Unit,
)
