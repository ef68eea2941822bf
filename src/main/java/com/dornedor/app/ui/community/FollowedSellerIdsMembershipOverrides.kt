/*
 * Wraps applyMembershipOverrides as a suspend function object for the followed-seller id set,
 * passing both arguments unchanged.
 */
package com.dornedor.app.ui.community

internal object FollowedSellerIdsMembershipOverrides : suspend (Set<String>, Map<String, Boolean>) -> Set<String> {
    override suspend fun invoke(ids: Set<String>, overrides: Map<String, Boolean>): Set<String> =
        applyMembershipOverrides(ids, overrides)
}
