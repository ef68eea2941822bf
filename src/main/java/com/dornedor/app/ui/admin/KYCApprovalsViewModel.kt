/*
 * Supplies the admin KYC approvals list and applies an approve or reject decision to a user.
 * `items` rebuilds the whole list from every emission of `observeAllUsers`, passing each user
 * through `toKycSubmissionOrNull` and dropping those without a recognised status. `approve` and
 * `reject` both go through `setDecision`, which writes `kycStatus` and `kycRejectionReason` in one
 * `updateUser` call. While that write runs, `busyId` holds the user's id. `actionError` keeps a
 * failure message until `clearActionError` or the next decision clears it.
 */
package com.dornedor.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class KYCApprovalsViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _actionError = MutableStateFlow<String?>(null)
    val actionError: StateFlow<String?> = _actionError.asStateFlow()

    private val _busyId = MutableStateFlow<String?>(null)
    val busyId: StateFlow<String?> = _busyId.asStateFlow()

    fun clearActionError() {
        _actionError.value = null
    }

    /**
     * Starts as an empty list and stays subscribed for 5 seconds after the last collector leaves.
     * A decision reaches this list only through the repository's next emission, never through a
     * local edit.
     */
    val items: StateFlow<List<KycSubmission>> =
        userRepository.observeAllUsers()
            .map { users -> users.mapNotNull { it.toKycSubmissionOrNull() } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun approve(id: String) = setDecision(id, "verified", null)

    fun reject(id: String, reason: String = "Rejected by admin review") =
        setDecision(id, "rejected", reason)

    /**
     * When approving, `rejectionReason` is null, so `kycRejectionReason` is written as null and
     * any reason from an earlier rejection is cleared.
     */
    private fun setDecision(id: String, status: String, rejectionReason: String?) {
        viewModelScope.launch {
            _busyId.value = id
            // Clears the previous failure so an old message is not shown during a new attempt.
            _actionError.value = null
            try {
                userRepository.updateUser(
                    id,
                    buildMap {
                        put("kycStatus", status)
                        if (rejectionReason != null) put("kycRejectionReason", rejectionReason)
                        else put("kycRejectionReason", null)
                    }
                )
            } catch (e: Exception) {
                // A missing or blank exception message falls back to the fixed text.
                _actionError.value = e.message?.takeIf { it.isNotBlank() }
                    ?: "Could not update KYC. Check admin permissions."
            } finally {
                // Runs whether the update succeeded or threw, so `busyId` returns to null either
                // way.
                _busyId.value = null
            }
        }
    }
}

/**
 * A user enters the approvals list once KYC has been submitted: "pending" (what the KYC form
 * writes) is Pending, "verified" Approved, "rejected" Rejected; any other status, or none, gives
 * null. The profile holds no submission time or document file, so those stay empty; the label
 * lists what the KYC form wrote, under the form's own field names.
 */
internal fun User.toKycSubmissionOrNull(): KycSubmission? {
    // Trimming and lowercasing mean a stored " Verified " still maps to Approved.
    val decision = when (kycStatus?.trim()?.lowercase()) {
        "pending" -> KycDecision.Pending
        "verified" -> KycDecision.Approved
        "rejected" -> KycDecision.Rejected
        else -> return null
    }
    // For example, `kycNationalId` "123" with every other field blank gives the `documentLabel`
    // "National ID / NRC: 123". A blank `displayName` shows the email as `userName`.
    return KycSubmission(
        id = uid,
        userName = displayName.ifBlank { email.orEmpty() },
        email = email.orEmpty(),
        submittedAt = "",
        documentLabel = listOf(
            "National ID / NRC" to kycNationalId, "Residential address" to kycAddress,
            "Business registration number" to kycBusinessReg, "Farm / warehouse location" to kycFarmLocation,
        ).filter { !it.second.isNullOrBlank() }.joinToString("\n") { (label, value) -> "$label: $value" },
        documentPreviewUrl = null,
        decision = decision,
        rejectionReason = kycRejectionReason?.takeIf { it.isNotBlank() },
    )
}
