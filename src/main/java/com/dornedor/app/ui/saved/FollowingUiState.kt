/*
 * Followed-seller screen state, starting as an empty list with loading set true.
 */
package com.dornedor.app.ui.saved

data class FollowingUiState(
    val sellers: List<FollowedSeller> = emptyList(),
    val loading: Boolean = true,
)
