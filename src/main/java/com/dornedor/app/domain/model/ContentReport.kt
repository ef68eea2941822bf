package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * A user-submitted report against another user's content.
 */
@Serializable
data class ContentReport(
    val id: String = "",
    val reporterId: String = "",
    /** Wire value of a [ReportTargetType]. */
    val targetType: String = "",
    val targetId: String = "",
    val reportedUserId: String = "",
    /** Machine-readable bucket. See [ReportReason]. */
    val reason: String = "",
    val details: String = "",
    val context: String = "",
    val createdAt: String = "",
    /** Lifecycle status — see [ReportStatus]. */
    val status: String = ReportStatus.PENDING.wire,
    val reviewedAt: String = "",
    val reviewedBy: String = "",
) {
    /**
     * Fields stay raw strings so deserialization never fails on an unrecognized value; each call
     * converts to the enum, so unknown-value handling is left to fromWire.
     */
    fun statusEnum(): ReportStatus = ReportStatus.fromWire(status)
    fun targetTypeEnum(): ReportTargetType? = ReportTargetType.fromWire(targetType)
    fun reasonEnum(): ReportReason? = ReportReason.fromWire(reason)
}
