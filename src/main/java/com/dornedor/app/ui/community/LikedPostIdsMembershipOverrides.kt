/*
 * Wraps applyMembershipOverrides as a suspend function object for the liked-post id set, passing
 * both arguments unchanged.
 */
package com.dornedor.app.ui.community

internal object LikedPostIdsMembershipOverrides : suspend (Set<String>, Map<String, Boolean>) -> Set<String> {
    override suspend fun invoke(ids: Set<String>, overrides: Map<String, Boolean>): Set<String> =
        applyMembershipOverrides(ids, overrides)
}
