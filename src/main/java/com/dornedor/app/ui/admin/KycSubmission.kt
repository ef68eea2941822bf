/*
 * One row of the admin KYC approvals list, built from a user profile.
 */
package com.dornedor.app.ui.admin

data class KycSubmission(
    val id: String,
    val userName: String,
    val email: String,
    val submittedAt: String,
    val documentLabel: String,
    val documentPreviewUrl: String?,
    val decision: KycDecision,
    val rejectionReason: String?
)
