/*
 * Load phase of the editor: a new blank item, loading, a failure message, or a loaded commodity to
 * edit.
 */
package com.dornedor.app.ui.inventory

import com.dornedor.app.domain.model.Commodity

sealed interface EditorLoadState {
    data object IdleNew : EditorLoadState
    data object LoadingEdit : EditorLoadState
    data class Error(val message: String) : EditorLoadState
    data class ReadyEdit(val commodity: Commodity) : EditorLoadState
}
