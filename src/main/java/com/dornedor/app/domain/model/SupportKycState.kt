/*
 * Maps raw KYC status strings onto a fixed set of stages, each carrying its lowercase wire form.
 */
package com.dornedor.app.domain.model

import java.util.Locale

enum class SupportKycState(val wire: String) {
    NONE("none"),
    PENDING("pending"),
    UNDER_REVIEW("under_review"),
    APPROVED("approved"),
    REJECTED("rejected");

    companion object {
        fun fromRaw(status: String?): SupportKycState {
            if (status == null) return NONE
            // Input is trimmed, lowercased and has hyphens turned into underscores, so "In-Review"
            // becomes "in_review" and maps to UNDER_REVIEW; null or blank input gives NONE, and
            // any unrecognised value falls back to PENDING.
            return when (status.trim().lowercase(Locale.ROOT).replace('-', '_')) {
                "approved", "verified" -> APPROVED
                "pending", "submitted" -> PENDING
                "under_review", "underreview", "in_review" -> UNDER_REVIEW
                "rejected" -> REJECTED
                "none", "" -> NONE
                else -> PENDING
            }
        }
    }
}
