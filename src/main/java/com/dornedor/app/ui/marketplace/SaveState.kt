/*
 * Models a save as idle, loading, succeeded, or failed with a message.
 */
package com.dornedor.app.ui.marketplace

sealed interface SaveState {
    data object Idle : SaveState
    data object Loading : SaveState
    data object Success : SaveState
    data class Error(val message: String) : SaveState
}
