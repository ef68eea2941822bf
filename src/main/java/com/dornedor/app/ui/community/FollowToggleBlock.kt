/*
 * Runs one follow or unfollow request for a seller. Whether the repository call succeeds or
 * throws, it then removes that seller's entry from followOverrides. On failure it also sends an
 * error message for the user.
 */
package com.dornedor.app.ui.community

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class FollowToggleBlock(
    private val intendedFollowing: Boolean,
    private val viewModel: CommunityHubViewModel,
    private val uid: String,
    private val sellerId: String
) : suspend (CoroutineScope) -> Unit {
            override suspend fun invoke(scope: CoroutineScope) {
                try {
                    // The same intendedFollowing flag picks both the repository call and, on
                    // failure, the wording of the message.
                    if (intendedFollowing) {
                        viewModel.followRepository.follow(uid, sellerId)
                    } else {
                        viewModel.followRepository.unfollow(uid, sellerId)
                    }
                    // Success — clear the override for this seller
                    viewModel.followOverrides.update { it - sellerId }
                } catch (_: Exception) {
                    // Failure — drop the override and tell the user
                    viewModel.followOverrides.update { it - sellerId }
                    viewModel._userMessages.tryEmit(
                        if (intendedFollowing) "Couldn't follow that seller. Check your connection and try again."
                        else "Couldn't unfollow that seller. Check your connection and try again."
                    )
                }
            }
        }
