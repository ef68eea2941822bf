/*
 * Models the stages of a delete operation; only Failed carries a message.
 */
package com.dornedor.app.ui.marketplace

sealed interface DeletePhase {
    data object Idle : DeletePhase
    data object InProgress : DeletePhase
    data object Success : DeletePhase
    data class Failed(val message: String) : DeletePhase
}
