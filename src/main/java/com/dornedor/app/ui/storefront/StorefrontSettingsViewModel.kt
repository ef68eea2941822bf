/*
 * Backs the storefront settings screen by loading the signed-in user's profile, storefront record
 * and follower count into one immutable UI state exposed as a StateFlow. The screen edits that
 * state through update and writes it back with save. Loading starts on construction through
 * refresh. save is a suspend function that validates a snapshot of the state and returns an error
 * message, or null on success. Banner and logo uploads run in viewModelScope and patch the
 * storefront's image field right away, independently of save.
 */
package com.dornedor.app.ui.storefront

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.repository.StorefrontAddressFields
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.UserRole
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StorefrontSettingsViewModel @Inject constructor(
    private val auth: FirebaseAuthDataSource,
    private val userRepository: UserRepository,
    private val storefrontRepository: StorefrontRepository,
    private val storage: FirebaseStorageDataSource,
    private val db: FirebaseDbDataSource,
) : ViewModel() {

    /**
     * Holds all screen state; every method either replaces it wholesale or copies it, so there is
     * one source of truth.
     */
    private val _ui = MutableStateFlow(StorefrontSettingsUiState())
    val uiState: StateFlow<StorefrontSettingsUiState> = _ui.asStateFlow()

    init { refresh() }

    fun refresh() {
        // A missing user and an empty uid are both treated as signed out; the state is reset to
        // defaults, which clears any previously loaded fields.
        val uid = auth.getCurrentUser()?.uid.orEmpty()
        if (uid.isEmpty()) {
            _ui.value = StorefrontSettingsUiState(
                loading = false,
                loadError = "Sign in to manage your storefront.",
            )
            return
        }
        viewModelScope.launch {
            // Copying rather than replacing keeps the current form values visible during a retry
            // until the new result arrives.
            _ui.update { it.copy(loading = true, loadError = null) }
            try {
                val user = userRepository.getUser(uid)
                // Super admins are stopped before the storefront is read, and the fresh state
                // carries no storefront data.
                if (user?.role == UserRole.SUPER_ADMIN) {
                    _ui.value = StorefrontSettingsUiState(loading = false, accessDenied = true)
                    return@launch
                }
                val sf = storefrontRepository.getStorefront(uid)
                val social = sf?.get("socialMedia") as? Map<String, Any?>
                val existingUsername = sf?.get("username")?.toString().orEmpty()
                // In practice the lock depends on whether a username is already stored; a locked
                // username skips the availability check in save.
                val locked = existingUsername.isNotBlank() && user?.role != UserRole.SUPER_ADMIN
                val address = StorefrontAddressFields.fromFirebaseMap(sf?.get("address") as? Map<String, Any?>)
                val followerSnap = db.getValue("followers/$uid")
                // A missing node counts as 0; otherwise each direct child counts once, so three
                // follower keys give 3.
                val followerCount = if (followerSnap.exists()) (followerSnap.children.count()) else 0
                // A blank storeName falls back to the display name. The phone falls back to the
                // user's phone only when phoneNumber is absent or null, because ?: does not
                // replace an empty string.
                _ui.value = StorefrontSettingsUiState(
                    loading = false,
                    accessDenied = false,
                    usernameLocked = locked,
                    companyId = user?.companyId.orEmpty(),
                    storeName = sf?.get("storeName")?.toString().orEmpty()
                        .ifBlank { user?.displayName.orEmpty() },
                    username = existingUsername,
                    description = sf?.get("description")?.toString().orEmpty(),
                    phone = sf?.get("phoneNumber")?.toString()
                        ?: user?.phoneNumber.orEmpty(),
                    logoUrl = sf?.get("logoUrl")?.toString().orEmpty(),
                    bannerUrl = sf?.get("bannerUrl")?.toString().orEmpty(),
                    website = social?.get("website")?.toString().orEmpty(),
                    facebook = social?.get("facebook")?.toString().orEmpty(),
                    addressStreet = address.street,
                    addressCity = address.city,
                    addressState = address.state,
                    addressPostalCode = address.postalCode,
                    addressCountry = address.country,
                    followerCount = followerCount,
                )
            } catch (e: Exception) {
                // On failure the previously loaded fields stay in place and only loading and
                // loadError change.
                _ui.update {
                    it.copy(loading = false, loadError = e.message ?: "Could not load storefront")
                }
            }
        }
    }

    /**
     * The caller passes a copy lambda, for example update { copy(storeName = "Shop") }, which is
     * applied atomically to the current value.
     */
    fun update(transform: StorefrontSettingsUiState.() -> StorefrontSettingsUiState) {
        _ui.update(transform)
    }

    /**
     * Returns null on success or a user-facing message on failure. The saving flag is not touched
     * here, so callers toggle it with setSaving.
     */
    suspend fun save(setupFlow: Boolean = false): String? {
        val uid = auth.getCurrentUser()?.uid.orEmpty()
        if (uid.isEmpty()) return "Sign in required"
        val state = _ui.value
        if (state.accessDenied) return "Access denied"
        if (state.storeName.isBlank()) return "Store name is required"
        // Normalizes the input, so "  My-Shop " becomes "my-shop", whose length of 7 passes the
        // 3..30 range before the UsernamePattern check.
        val slug = state.username.trim().lowercase()
        if (slug.isBlank()) return "Storefront URL is required"
        if (slug.length !in 3..30) return "URL must be 3–30 characters"
        if (!UsernamePattern.matches(slug)) return "URL may only use letters, numbers, hyphens, and underscores"
        if (!state.usernameLocked && !storefrontRepository.isUsernameAvailable(slug, uid)) {
            return "That storefront URL is already taken"
        }
        try {
            // The storefront is written first and always marked as set up.
            storefrontRepository.saveStorefront(
                userId = uid,
                companyId = state.companyId,
                storeName = state.storeName,
                username = slug,
                description = state.description,
                phoneNumber = state.phone,
                logoUrl = state.logoUrl,
                bannerUrl = state.bannerUrl,
                website = state.website,
                facebook = state.facebook,
                address = StorefrontAddressFields(
                    street = state.addressStreet,
                    city = state.addressCity,
                    state = state.addressState,
                    postalCode = state.addressPostalCode,
                    country = state.addressCountry,
                ),
                storefrontSetupCompleted = true,
            )
        } catch (e: Exception) {
            return e.message ?: "Save failed"
        }
        // The user record is updated only after the storefront write succeeds. If this step fails,
        // the storefront stays saved but an error is still returned.
        try {
            userRepository.updateUser(uid, mapOf("storefrontUsername" to slug))
        } catch (e: Exception) {
            return e.message ?: "Save failed"
        }
        return null
    }

    fun uploadBanner(uri: Uri) {
        val uid = auth.getCurrentUser()?.uid ?: return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingBanner = true, uploadMessage = null) }
            try {
                // The timestamp gives each upload its own object path.
                val path = "storefront-banners/${uid}/banner_${System.currentTimeMillis()}.jpg"
                val url = storage.uploadFile(path, uri)
                // The state's bannerUrl changes only after both the upload and the storefront
                // patch succeed.
                storefrontRepository.patchStorefrontImage(uid, "bannerUrl", url)
                _ui.update { it.copy(uploadingBanner = false, bannerUrl = url, uploadMessage = "Banner updated") }
            } catch (e: Exception) {
                // A null or blank exception message falls back to the default text.
                _ui.update {
                    it.copy(
                        uploadingBanner = false,
                        uploadMessage = e.message?.takeIf { message -> message.isNotBlank() } ?: "Banner upload failed",
                    )
                }
            }
        }
    }

    /**
     * Mirrors uploadBanner with its own progress flag. Both uploads write uploadMessage, so
     * whichever finishes last decides the shown message.
     */
    fun uploadLogo(uri: Uri) {
        val uid = auth.getCurrentUser()?.uid ?: return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingLogo = true, uploadMessage = null) }
            try {
                val path = "storefront-logos/${uid}/logo_${System.currentTimeMillis()}.jpg"
                val url = storage.uploadFile(path, uri)
                storefrontRepository.patchStorefrontImage(uid, "logoUrl", url)
                _ui.update { it.copy(uploadingLogo = false, logoUrl = url, uploadMessage = "Logo updated") }
            } catch (e: Exception) {
                _ui.update {
                    it.copy(
                        uploadingLogo = false,
                        uploadMessage = e.message?.takeIf { message -> message.isNotBlank() } ?: "Logo upload failed",
                    )
                }
            }
        }
    }

    /**
     * Lets the screen dismiss the message after showing it.
     */
    fun clearUploadMessage() {
        _ui.update { it.copy(uploadMessage = null) }
    }

    /**
     * Set by the caller around save, since save itself does not change this flag.
     */
    fun setSaving(v: Boolean) {
        _ui.update { it.copy(saving = v) }
    }
}
