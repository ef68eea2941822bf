/*
 * Save progress of the editor: idle, in flight, succeeded, or failed with a message.
 */
package com.dornedor.app.ui.inventory

sealed interface EditorSaveState {
    data object Idle : EditorSaveState
    data object Loading : EditorSaveState
    data object Success : EditorSaveState
    data class Error(val message: String) : EditorSaveState
}
