/*
 * Pairs one setup step with whether its condition is met.
 */
package com.dornedor.app.domain.model

data class ProfileSetupStepStatus(
    val id: ProfileSetupStepId,
    val done: Boolean,
)
