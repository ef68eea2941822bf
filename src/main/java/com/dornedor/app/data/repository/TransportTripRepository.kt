/*
 * Reads and writes live transport trip records in the Firebase Realtime Database and posts in-app
 * notifications to the requester when a trip starts, ends or is arriving. Every read goes through
 * toTripOrNull, which turns a trip snapshot and its path children into a TransportTrip and
 * tolerates missing fields or numbers stored as strings. startTrip writes the whole record first.
 * During tracking, updateLocation patches its last-position fields and appendPathPoint adds to its
 * path, and endTrip sets the final status. Notification writes catch their own errors and only log
 * a warning, so they do not undo or fail the trip write before them.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.TransportTrip
import com.dornedor.app.domain.model.TripPathPoint
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Live trip state stored under the `transportTrips/{requestId}` node.
 * One parent node per trip; GPS path points are pushed to its `path` child.
 */
@Singleton
class TransportTripRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {
    /**
     * Emits null when the node is absent or later removed, otherwise the parsed trip; the trip's
     * requestId comes from the argument, not from the stored field.
     */
    fun observeTrip(requestId: String): Flow<TransportTrip?> =
        db.observeValue("$NODE/$requestId").map { it?.takeIf { d -> d.exists() }?.let { snap -> snap.toTripOrNull(requestId) } }

    /**
     * Any exception from the read or the parse becomes null, so callers cannot tell a missing trip
     * from a failed read.
     */
    suspend fun getTrip(requestId: String): TransportTrip? =
        runCatching { db.getValue("$NODE/$requestId").toTripOrNull(requestId) }.getOrNull()

    /** Trips assigned to a transporter. */
    fun observeTripsForTransporter(transporterId: String): Flow<List<TransportTrip>> =
        db.observeChildrenWhereEqual(NODE, "transporterId", transporterId)
            .map { snap ->
                if (snap == null || !snap.exists()) emptyList()
                else snap.children.mapNotNull { child ->
                    val key = child.key ?: return@mapNotNull null
                    // Children without a key are skipped, and the filter keeps only trips whose
                    // parsed transporterId equals the argument, so a record missing that field
                    // (read as "") is dropped.
                    child.toTripOrNull(key)
                }.filter { it.transporterId == transporterId }
            }

    suspend fun startTrip(trip: TransportTrip) {
        // Don't resurrect a completed trip.
        val existing = getTrip(trip.requestId)
        // Only the exact status "completed" blocks a restart; "cancelled" or any other end status
        // can be restarted. Because getTrip returns null on a failed read, a read error also lets
        // the start go ahead.
        if (existing?.status == "completed") {
            // Throws IllegalStateException before anything is written, so no record change and no
            // notification happen.
            error("This trip is already completed. Open a new load instead of restarting.")
        }
        // Epoch milliseconds as a decimal string (1500 ms becomes "1500"), as are lastLocationAt,
        // endedAt and each path point's `at`. Notifications use ISO-8601 instead.
        val nowMillis = System.currentTimeMillis().toString()
        // setValue replaces the whole node, and toFirebaseMap has no path entry, so any path
        // points from an earlier start are dropped. endedAt is reset to "".
        db.setValue("$NODE/${trip.requestId}", trip.copy(
            status = "live",
            startedAt = nowMillis,
            endedAt = "",
        ).toFirebaseMap())
        // Notify the requester that the load is on the move.
        notify(
            uid = trip.requesterId,
            type = "transport_trip_started",
            title = "Your load is on the move",
            message = "${trip.transporterName.ifBlank { "Your transporter" }} started the trip — open the request to track them live.",
            requestId = trip.requestId,
            fromUid = trip.transporterId,
        )
    }

    /**
     * Called repeatedly while tracking; distanceTraveledKm is the caller's running total and
     * overwrites the stored value rather than adding to it.
     */
    suspend fun updateLocation(
        requestId: String,
        latitude: Double,
        longitude: Double,
        speedKmh: Double,
        accuracyM: Double?,
        distanceTraveledKm: Double,
    ) {
        val nowMillis = System.currentTimeMillis().toString()
        // updateChildren patches only these six fields, leaving status, startedAt and the path
        // child as they are.
        db.updateChildren(
            path = "$NODE/$requestId",
            updates = mapOf(
                "lastLatitude" to latitude,
                "lastLongitude" to longitude,
                "lastSpeedKmh" to speedKmh,
                "lastAccuracyM" to accuracyM,
                "lastLocationAt" to nowMillis,
                "distanceTraveledKm" to distanceTraveledKm,
            ),
        )
    }

    suspend fun appendPathPoint(requestId: String, latitude: Double, longitude: Double) {
        // Each call adds one child under a generated key, and toTripOrNull later reads these
        // children back as pathPoints.
        db.pushValue("$NODE/$requestId/$PATH_CHILD", mapOf(
            "latitude" to latitude,
            "longitude" to longitude,
            "at" to System.currentTimeMillis().toString(),
        ))
    }

    suspend fun endTrip(requestId: String, status: String = "completed") {
        // The trip is read before the status changes, so the notification can name the requester
        // and transporter; a failed read yields null here but the update below still runs.
        val before = runCatching { db.getValue("$NODE/$requestId").toTripOrNull(requestId) }.getOrNull()
        db.updateChildren(
            path = "$NODE/$requestId",
            updates = mapOf(
                "status" to status,
                "endedAt" to System.currentTimeMillis().toString(),
            ),
        )
        // With no prior record there is no one to notify, so the method returns after the status
        // write.
        before ?: return
        runCatching {
            notify(
                uid = before.requesterId,
                type = "transport_trip_ended",
                title = if (status == "completed") "Trip completed" else "Trip ended",
                message = "${before.transporterName.ifBlank { "Your transporter" }} ended live tracking.",
                requestId = requestId,
                fromUid = before.transporterId,
            )
        }.onFailure { Log.w(TAG, "end-trip notify failed for $requestId", it) }
    }

    /**
     * Checks no trip state and sends on every call, so the caller decides when the trip counts as
     * near.
     */
    suspend fun notifyArrivingSoon(
        requestId: String,
        requesterId: String,
        transporterId: String,
        transporterName: String,
    ) {
        notify(
            uid = requesterId,
            type = "transport_trip_arriving",
            title = "Your delivery is arriving soon",
            message = "${transporterName.ifBlank { "Your transporter" }} is nearby — arriving shortly.",
            requestId = requestId,
            fromUid = transporterId,
        )
    }

    private suspend fun notify(
        uid: String,
        type: String,
        title: String,
        message: String,
        requestId: String,
        fromUid: String,
    ) {
        // A blank recipient means no notification at all, for example a trip whose requesterId was
        // stored as "".
        if (uid.isBlank()) return
        runCatching {
            // The key is allocated first so the stored notification can carry its own id field.
            val id = db.allocatePushId("notifications/$uid")
            db.setValue("notifications/$uid/$id", mapOf(
                "id" to id,
                "type" to type,
                "title" to title,
                "message" to message,
                "read" to false,
                "fromUid" to fromUid,
                "createdAt" to Instant.now().toString(),
                "metadata" to mapOf("requestId" to requestId),
            ))
        }.onFailure { Log.w(TAG, "notification write failed for $uid", it) }
    }

    /**
     * Holds every scalar trip field but not pathPoints, which live only as pushed children under
     * the path node.
     */
    private fun TransportTrip.toFirebaseMap(): Map<String, Any?> = mapOf(
        "requestId" to requestId,
        "bidId" to bidId,
        "transporterId" to transporterId,
        "transporterName" to transporterName,
        "requesterId" to requesterId,
        "status" to status,
        "destinationLatitude" to destinationLatitude,
        "destinationLongitude" to destinationLongitude,
        "lastLatitude" to lastLatitude,
        "lastLongitude" to lastLongitude,
        "lastSpeedKmh" to lastSpeedKmh,
        "lastAccuracyM" to lastAccuracyM,
        "lastLocationAt" to lastLocationAt,
        "distanceTraveledKm" to distanceTraveledKm,
        "startedAt" to startedAt,
        "endedAt" to endedAt,
    )

    private fun DataSnapshot.toTripOrNull(requestId: String): TransportTrip? {
        if (!exists()) return null
        // Points lacking a readable latitude or longitude are skipped; a missing `at` becomes "".
        val path = child(PATH_CHILD).children.mapNotNull { snap ->
            val lat = readDoubleOrNull(snap, "latitude") ?: return@mapNotNull null
            val lng = readDoubleOrNull(snap, "longitude") ?: return@mapNotNull null
            TripPathPoint(lat, lng, readString(snap, "at"))
        }
        // A blank status reads as "live", and speed and distance default to 0.0, while unknown
        // coordinates and accuracy stay null.
        return TransportTrip(
            requestId = requestId,
            bidId = readString(this, "bidId"),
            transporterId = readString(this, "transporterId"),
            transporterName = readString(this, "transporterName"),
            requesterId = readString(this, "requesterId"),
            status = readString(this, "status").ifBlank { "live" },
            destinationLatitude = readDoubleOrNull(this, "destinationLatitude"),
            destinationLongitude = readDoubleOrNull(this, "destinationLongitude"),
            lastLatitude = readDoubleOrNull(this, "lastLatitude"),
            lastLongitude = readDoubleOrNull(this, "lastLongitude"),
            lastSpeedKmh = readDoubleOrNull(this, "lastSpeedKmh") ?: 0.0,
            lastAccuracyM = readDoubleOrNull(this, "lastAccuracyM"),
            lastLocationAt = readString(this, "lastLocationAt"),
            distanceTraveledKm = readDoubleOrNull(this, "distanceTraveledKm") ?: 0.0,
            pathPoints = path,
            startedAt = readString(this, "startedAt"),
            endedAt = readString(this, "endedAt"),
        )
    }

    /**
     * A missing child reads as "" rather than null.
     */
    private fun readString(s: DataSnapshot, key: String): String =
        s.child(key).getValue(String::class.java).orEmpty()

    private fun readDoubleOrNull(s: DataSnapshot, key: String): Double? {
        val node = s.child(key)
        if (!node.exists()) return null
        // Accepts either stored form, so 12 gives 12.0 and "3.5" gives 3.5, while "abc", a boolean
        // or a nested map gives null.
        return when (val v = node.value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull()
            else -> null
        }
    }

    companion object {
        private const val NODE = "transportTrips"
        private const val PATH_CHILD = "path"
        private const val TAG = "TransportTripRepo"
    }
}
