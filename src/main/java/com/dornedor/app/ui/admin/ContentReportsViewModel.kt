/*
 * Backs an admin screen for content reports by streaming reports from the moderation repository
 * and running two actions on them, each in its own coroutine. Both actions set busyId to the
 * report being handled and clear the previous error. They reset busyId in finally, whether the
 * call succeeds or throws. Success puts a short text in actionMessage, and failure puts the
 * exception message, or a fallback, in actionError. The UI clears each of these through its own
 * method.
 */
package com.dornedor.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.ModerationRepository
import com.dornedor.app.domain.model.ContentReport
import com.dornedor.app.domain.model.ReportStatus
import com.dornedor.app.domain.model.ReportTargetType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ContentReportsViewModel @Inject constructor(
    private val moderationRepository: ModerationRepository,
    private val listingRepository: ListingRepository,
) : ViewModel() {

    private val _actionError = MutableStateFlow<String?>(null)
    val actionError: StateFlow<String?> = _actionError.asStateFlow()

    /**
     * Holds one report id at a time, so a second action started meanwhile overwrites it, and the
     * first action to finish resets it to null.
     */
    private val _busyId = MutableStateFlow<String?>(null)
    val busyId: StateFlow<String?> = _busyId.asStateFlow()

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    /**
     * Keeps the upstream active while collected and for 5 seconds after the last collector leaves,
     * starting from an empty list.
     */
    val reports = moderationRepository.observeContentReports()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), emptyList())

    fun clearActionError() {
        _actionError.value = null
    }

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    fun setStatus(reportId: String, status: ReportStatus) {
        viewModelScope.launch {
            _busyId.value = reportId
            _actionError.value = null
            try {
                moderationRepository.updateReportStatus(reportId, status)
                _actionMessage.value = "Marked ${status.label.lowercase()}"
            } catch (e: Exception) {
                _actionError.value = e.message?.takeIf { it.isNotBlank() }
                    ?: "Could not update report. Check admin permissions."
            } finally {
                _busyId.value = null
            }
        }
    }

    fun takeDownListingFromReport(report: ContentReport) {
        // Only listing reports with a non-blank trimmed target id go ahead; anything else returns
        // silently, without setting busyId or any message.
        if (report.targetTypeEnum() != ReportTargetType.LISTING) return
        val listingId = report.targetId.trim()
        if (listingId.isBlank()) return
        viewModelScope.launch {
            _busyId.value = report.id
            _actionError.value = null
            try {
                listingRepository.takeDownListing(listingId, reason = "Report ${report.id}: ${report.reason}")
                // Runs only after the takedown succeeds, so if this status update fails, the
                // listing stays removed while the error is shown.
                moderationRepository.updateReportStatus(report.id, ReportStatus.ACTIONED)
                _actionMessage.value = "Listing removed and report actioned"
            } catch (e: Exception) {
                _actionError.value = e.message?.takeIf { it.isNotBlank() }
                    ?: "Could not take down listing."
            } finally {
                _busyId.value = null
            }
        }
    }
}
