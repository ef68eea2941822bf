package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.domain.model.ContentReport
import com.dornedor.app.domain.model.ReportStatus

/** Parse a raw RTDB snapshot into a [ContentReport]. */
internal fun DataSnapshot.toContentReport(id: String): ContentReport {
    // A value that is not a map, such as an absent node or a scalar, becomes an empty map, so
    // every field takes its default and status reads as pending.
    @Suppress("UNCHECKED_CAST")
    val raw = (value as? Map<String, Any?>) ?: emptyMap()
    return contentReportFrom(id, raw)
}

/** Pure parser used by [toContentReport]; missing or non-string fields fall back to defaults. */
fun contentReportFrom(id: String, raw: Map<String, Any?>): ContentReport = ContentReport(
    id = id,
    reporterId = raw["reporterId"] as? String ?: "",
    targetType = raw["targetType"] as? String ?: "",
    targetId = raw["targetId"] as? String ?: "",
    reportedUserId = raw["reportedUserId"] as? String ?: "",
    reason = raw["reason"] as? String ?: "",
    details = raw["details"] as? String ?: "",
    context = raw["context"] as? String ?: "",
    createdAt = raw["createdAt"] as? String ?: "",
    status = raw["status"] as? String ?: ReportStatus.PENDING.wire,
    reviewedAt = raw["reviewedAt"] as? String ?: "",
    reviewedBy = raw["reviewedBy"] as? String ?: "",
)
