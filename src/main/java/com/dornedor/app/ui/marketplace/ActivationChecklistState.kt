/*
 * Derives the marketplace activation-checklist inputs for a signed-in user from account age and a
 * stored dismissal count, and checks moderation rights from the user profile. The builder and the
 * suspend helper that reads the stored count share one dismissal limit, so they agree on when the
 * checklist is gone for good.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canModerateContent
import com.google.firebase.auth.FirebaseUser
import java.util.concurrent.TimeUnit

/** After this many dismissals the activation checklist stays hidden (as in [ActivationStateCombiner]). */
private const val ActivationChecklistMaxDismissals = 2

/** Accounts at least this old are treated as experienced and skip the checklist. */
private const val ExpertAccountAgeDays = 90L

/** Inputs of the marketplace activation checklist for one signed-in user. */
data class ActivationChecklistState(
    val isExpert: Boolean,
    val canDismissChecklist: Boolean,
)

/**
 * A user is "expert" once the account is [ExpertAccountAgeDays] days old (unknown creation time
 * counts as new); the checklist can be dismissed until it has been dismissed
 * [ActivationChecklistMaxDismissals] times.
 */
fun buildActivationChecklistState(firebaseUser: FirebaseUser, dismissCount: Int): ActivationChecklistState {
    /**
     * A missing metadata object or timestamp becomes 0. The createdAt > 0 check below then treats
     * it as a new account rather than one created at the epoch.
     */
    val createdAt = firebaseUser.metadata?.creationTimestamp ?: 0L
    val ageMs = System.currentTimeMillis() - createdAt
    /**
     * A dismissCount of 0 or 1 still allows dismissing, while 2 or more does not. An account that
     * is exactly 90 days old to the millisecond already counts as expert.
     */
    return ActivationChecklistState(
        isExpert = createdAt > 0L && ageMs >= TimeUnit.DAYS.toMillis(ExpertAccountAgeDays),
        canDismissChecklist = dismissCount < ActivationChecklistMaxDismissals,
    )
}

/** Whether [uid] has dismissed the activation checklist for good (read from the stored count). */
suspend fun viewModelDismissFlag(viewModel: MarketplaceViewModel, uid: String): Boolean =
    viewModel.dataStorePrefs.activationChecklistDismissCount(uid) >= ActivationChecklistMaxDismissals

/** Moderators and admins may take listings down from the marketplace; a missing profile may not. */
fun hasModerationPermission(user: User?): Boolean = user?.canModerateContent() == true
