/*
 * Immutable profile screen snapshot combining the stored user with auth account details, link and
 * edit flags, and a message; isLoading starts true, so a fresh state reads as loading.
 */
package com.dornedor.app.ui.profile

import com.dornedor.app.domain.model.User

data class ProfileUiState(
    val user: User? = null,
    val email: String? = null,
    val authPhotoUrl: String? = null,
    val isEmailVerified: Boolean = false,
    val isGoogleUser: Boolean = false,
    val isPhoneAuth: Boolean = false,
    val hasPasswordProvider: Boolean = false,
    val pendingLinkEmail: String? = null,
    val emailLinkBusy: Boolean = false,
    val accountCreationTimeMillis: Long? = null,
    val lastSignInTimeMillis: Long? = null,
    val isEditing: Boolean = false,
    val isLoading: Boolean = true,
    val message: String? = null
)
