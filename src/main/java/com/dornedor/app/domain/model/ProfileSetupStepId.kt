/*
 * Names the three setup steps that ProfileSetupProgress.from() reports on.
 */
package com.dornedor.app.domain.model

enum class ProfileSetupStepId {
    Name,
    EmailVerified,
    Photo,
}
