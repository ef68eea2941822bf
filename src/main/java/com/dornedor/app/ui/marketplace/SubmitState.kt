/*
 * Models a submission as idle, loading, failed with a message, or succeeded, where success also
 * records whether storefront setup is needed.
 */
package com.dornedor.app.ui.marketplace

sealed interface SubmitState {
    data object Idle : SubmitState
    data object Loading : SubmitState
    data class Success(val needsStorefrontSetup: Boolean) : SubmitState
    data class Error(val message: String) : SubmitState
}
