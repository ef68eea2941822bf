/*
 * Turns raw profile fields into setup progress: from() checks name, verified email and photo, and
 * builds three step statuses in the order Name, EmailVerified, Photo. The derived properties
 * recount the steps list on every read, so they always match it.
 */
package com.dornedor.app.domain.model

/**
 * Progress through the optional profile setup steps.
 */
data class ProfileSetupProgress(
    val steps: List<ProfileSetupStepStatus>,
) {
    val total: Int
        get() = steps.size
    val completedCount: Int
        get() = steps.count { it.done }
    val fraction: Float
        get() = if (total == 0) 0f else completedCount.toFloat() / total
    val isComplete: Boolean
        get() = completedCount >= total && total > 0

    /**
     * Returns false when no status with this id is present.
     */
    fun isDone(id: ProfileSetupStepId): Boolean =
        steps.find { it.id == id }?.done == true

    companion object {
        /**
         * Matches the list size from() builds, but total is read from the list, not from this
         * constant.
         */
        const val TOTAL_STEPS: Int = 3

        fun from(
            displayName: String?,
            phoneNumber: String?,
            email: String?,
            isEmailVerified: Boolean,
            photoUrl: String?,
        ): ProfileSetupProgress {
            val name = displayName?.trim().orEmpty()
            val phone = phoneNumber?.trim().orEmpty()
            // A display name equal to the phone number does not count as a profile name.
            val nameDone = name.isNotBlank() && (phone.isBlank() || !name.equals(phone, ignoreCase = true))
            val em = email.orEmpty().trim()
            // An email that is set but unverified leaves this step undone.
            val verDone = em.isNotBlank() && isEmailVerified
            val photoDone = !photoUrl.isNullOrBlank()
            return ProfileSetupProgress(
                listOf(
                    ProfileSetupStepStatus(ProfileSetupStepId.Name, nameDone),
                    ProfileSetupStepStatus(ProfileSetupStepId.EmailVerified, verDone),
                    ProfileSetupStepStatus(ProfileSetupStepId.Photo, photoDone),
                ),
            )
        }
    }
}
