/*
 * Represents a submission's lifecycle: Idle before any attempt, Loading while it runs, then
 * Success or Error with a message.
 */
package com.dornedor.app.ui.logistics

sealed interface TransportSubmitState {
    data object Idle    : TransportSubmitState
    data object Loading : TransportSubmitState
    data object Success : TransportSubmitState
    data class  Error(val message: String) : TransportSubmitState
}
