/*
 * Manages two moderation concerns in the realtime database through FirebaseDbDataSource: per-user
 * block lists under blockedUsers/{blocker}/{blocked}, and content reports. Reports are built by
 * the companion payload builders and pushed as pending. They are observed as a newest-first list
 * parsed by contentReportFrom, and later updated with a status and reviewer. Status updates first
 * resolve the signed-in uid through FirebaseAuth and load that user via UserRepository to check
 * moderation rights, while block and report writes take their ids from the caller.
 */
package com.dornedor.app.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.requireUid
import com.dornedor.app.domain.model.ContentReport
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportStatus
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.domain.model.canModerateContent
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import com.google.firebase.database.DataSnapshot

/**
 * Community moderation: user blocks and content reports.
 *
 * Reports are stored under `contentReports/{pushId}`. Changing a report's status
 * requires a caller who can moderate content.
 */
@Singleton
class ModerationRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuth,
) {
    /**
     * Blank ids and blocking oneself return without writing. Otherwise the entry keyed by the
     * blocked uid stores an ISO-8601 createdAt timestamp, and blocking again writes the same path,
     * so each pair has one entry.
     */
    suspend fun blockUser(blockerUid: String, blockedUid: String) {
        if (blockerUid.isBlank() || blockedUid.isBlank() || blockerUid == blockedUid) return
        db.setValue(
            "$BLOCKED_USERS_PATH/$blockerUid/$blockedUid",
            mapOf("createdAt" to Instant.now().toString()),
        )
    }

    /**
     * Blank ids are a no-op; an equal pair is not rejected here, but blockUser never writes one.
     */
    suspend fun unblockUser(blockerUid: String, blockedUid: String) {
        if (blockerUid.isBlank() || blockedUid.isBlank()) return
        db.removeValue("$BLOCKED_USERS_PATH/$blockerUid/$blockedUid")
    }

    /**
     * Emits the set of blocked uids, taken from the child keys of the viewer's node; stored values
     * such as createdAt are ignored. A blank viewer gets a flow that emits one empty set and
     * completes.
     */
    fun observeBlockedUsers(viewerUid: String): Flow<Set<String>> {
        if (viewerUid.isBlank()) return flowOf(emptySet())
        return db.observeValue("$BLOCKED_USERS_PATH/$viewerUid").map { snapshot ->
            if (snapshot == null || !snapshot.exists()) return@map emptySet()
            snapshot.children.mapNotNull { it.key }.toSet()
        }
    }

    /** Same stream as [observeBlockedUsers]. */
    fun observeBlocked(uid: String): Flow<Set<String>> = observeBlockedUsers(uid)

    suspend fun submitReport(
        reporterId: String,
        targetType: ReportTargetType,
        targetId: String,
        reportedUserId: String,
        reason: ReportReason,
        details: String = "",
        context: String = "",
    ): String {
        // A blank reporter or target returns an empty string and writes nothing; reportedUserId is
        // not checked and may be blank.
        if (reporterId.isBlank() || targetId.isBlank()) return ""
        val report = buildReportPayload(
            reporterId,
            targetType,
            targetId,
            reportedUserId,
            reason,
            details,
            context,
            Instant.now().toString(),
        )
        // The returned string is whatever pushValue yields for the new child.
        return db.pushValue(CONTENT_REPORTS_PATH, report)
    }

    /**
     * Children with a null key or whose parsing throws are dropped instead of failing the stream.
     * Sorting compares createdAt as text, so reports with a missing createdAt (empty string) come
     * last.
     */
    fun observeContentReports(): Flow<List<ContentReport>> =
        db.observeChildren(CONTENT_REPORTS_PATH).map { snapshot ->
            if (snapshot == null || !snapshot.exists()) emptyList()
            else snapshot.children.mapNotNull { child ->
                runCatching { child.key?.let { child.toContentReport(it) } }.getOrNull()
            }.sortedByDescending { it.createdAt }
        }

    suspend fun updateReportStatus(reportId: String, status: ReportStatus) {
        if (reportId.isBlank()) return
        // The rights check runs before any write, so a caller who fails it leaves the report
        // unchanged; reviewedBy is then set to the caller's own uid.
        requireModeratorCaller()
        val adminId = requireUid(auth)
        db.updateChildren(
            "$CONTENT_REPORTS_PATH/$reportId",
            buildStatusUpdatePayload(status, adminId, Instant.now().toString()),
        )
    }

    /**
     * Throws the same SecurityException whether the caller has no user record or has one that
     * canModerateContent rejects.
     */
    private suspend fun requireModeratorCaller() {
        val caller = requireUid(auth).let { uid ->
            userRepository.getUser(uid) ?: throw SecurityException("Not authorized to moderate content")
        }
        if (!caller.canModerateContent()) {
            throw SecurityException("Not authorized to moderate content")
        }
    }

    companion object {
        const val BLOCKED_USERS_PATH = "blockedUsers"
        const val CONTENT_REPORTS_PATH = "contentReports"
        /**
         * Caps apply after trimming, so leading and trailing spaces do not count. For example, a
         * 1,200-character details string keeps its first 1,000 characters, and context keeps at
         * most 280.
         */
        private const val MAX_DETAILS_LEN = 1000
        private const val MAX_CONTEXT_LEN = 280

        /** New reports start as pending; free-text fields are trimmed and length-capped. */
        fun buildReportPayload(
            reporterId: String,
            targetType: ReportTargetType,
            targetId: String,
            reportedUserId: String,
            reason: ReportReason,
            details: String,
            context: String,
            createdAt: String,
        ): Map<String, Any> = mapOf(
            "reporterId" to reporterId.trim(),
            "targetType" to targetType.wire,
            "targetId" to targetId.trim(),
            "reportedUserId" to reportedUserId.trim(),
            "reason" to reason.wire,
            "details" to details.trim().take(MAX_DETAILS_LEN),
            "context" to context.trim().take(MAX_CONTEXT_LEN),
            "createdAt" to createdAt,
            "status" to ReportStatus.PENDING.wire,
        )

        /**
         * Carries only status, reviewedBy and reviewedAt; none of the report's original fields are
         * included.
         */
        fun buildStatusUpdatePayload(
            status: ReportStatus,
            reviewedBy: String,
            reviewedAt: String,
        ): Map<String, Any> = mapOf(
            "status" to status.wire,
            "reviewedBy" to reviewedBy.trim(),
            "reviewedAt" to reviewedAt,
        )
    }
}

/** Parse a raw RTDB snapshot into a [ContentReport]. */
internal fun DataSnapshot.toContentReport(id: String): ContentReport {
    // A value that is not a map, such as null or a plain string, becomes an empty map, so the
    // report gets only default fields.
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
