/*
 * Reads and writes shipment records under the "shipments" path through FirebaseDbDataSource. The
 * list flow turns each snapshot of the whole tree into flat key/value rows, and the
 * single-shipment flow turns one node into a ShipmentTracking. A missing or null snapshot becomes
 * an empty list or null. Writes either push a new record or send only a new status.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.ShipmentTracking
import com.dornedor.app.domain.model.TrackingEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LogisticsRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {
    /**
     * Filtering runs on the client after the whole tree is read. A null companyId keeps every row;
     * otherwise a row is kept only when its companyId, as text, matches exactly.
     */
    fun observeShipments(companyId: String?): Flow<List<Map<String, Any?>>> =
        db.observeChildren("shipments").map { snap ->
            if (snap == null || !snap.exists()) {
                emptyList()
            } else {
                flattenShipments(snap)
                    .filter { row ->
                        companyId == null || row["companyId"]?.toString() == companyId
                    }
            }
        }

    fun observeShipmentTracking(id: String): Flow<ShipmentTracking?> =
        db.observeValue("shipments/$id").map { snap ->
            if (snap == null || !snap.exists()) null else toShipmentTrackingOrNull(snap, id)
        }

    suspend fun createShipment(shipment: Map<String, Any?>): String =
        db.pushValue("shipments", shipment)

    suspend fun updateShipmentStatus(id: String, status: String) {
        // Only the status key is sent in the update map.
        db.updateChildren("shipments/$id", mapOf("status" to status))
    }

    internal fun toShipmentTrackingOrNull(root: DataSnapshot, id: String): ShipmentTracking? {
        if (!root.exists()) return null
        val trackingNumber = readString(root, "trackingNumber")
        val origin = readString(root, "origin")
        val destination = readString(root, "destination")
        // A blank or missing status becomes "pending".
        val status = readString(root, "status").ifBlank { "pending" }
        val sellerId = readString(root, "sellerId")
        val buyerId = readString(root, "buyerId")
        // A missing events node gives an empty list, and events with a null key are dropped.
        val events = root.child("events").takeIf { it.exists() }?.children?.mapNotNull { ev ->
            val k = ev.key ?: return@mapNotNull null
            TrackingEvent(
                id = k,
                status = readString(ev, "status"),
                location = readString(ev, "locationText").ifBlank {
                    readString(ev, "location")
                },
                note = readString(ev, "note"),
                timestamp = readString(ev, "timestamp").ifBlank {
                    readString(ev, "createdAt")
                },
            )
        } ?: emptyList()
        val createdAt = readString(root, "createdAt")
        val updatedAt = readString(root, "updatedAt")
        return ShipmentTracking(
            id = id,
            trackingNumber = trackingNumber,
            origin = origin,
            destination = destination,
            status = status,
            sellerId = sellerId,
            buyerId = buyerId,
            events = events,
            createdAt = createdAt,
            updatedAt = updatedAt,
        )
    }

    /**
     * An absent child or a null value yields "", so fields are never null.
     */
    private fun readString(snapshot: DataSnapshot, key: String): String {
        val child = snapshot.child(key)
        if (!child.exists()) return ""
        return when (val v = child.value) {
            is String -> v
            is Number -> v.toLong().toString()
            else -> v?.toString().orEmpty()
        }
    }

    /**
     * Each top-level child is either a shipment or a container of shipments. For example,
     * shipments/A with a status gives id "A", while shipments/g/x gives id "g/x".
     */
    internal fun flattenShipments(root: DataSnapshot): List<Map<String, Any?>> {
        val out = mutableListOf<Map<String, Any?>>()
        for (child in root.children) {
            val key = child.key ?: continue
            if (looksLikeShipmentNode(child)) {
                out.add(shipmentMap(key, child))
            } else {
                for (nested in child.children) {
                    val innerKey = nested.key ?: continue
                    out.add(shipmentMap("$key/$innerKey", nested))
                }
            }
        }
        return out
    }

    /**
     * Any one of these four keys marks a shipment. A node with none of them is read as a
     * container, and its children become rows.
     */
    private fun looksLikeShipmentNode(snap: DataSnapshot): Boolean =
        snap.hasChild("status") || snap.hasChild("sellerId") || snap.hasChild("buyerId") ||
            snap.hasChild("trackingNumber")

    private fun shipmentMap(id: String, snap: DataSnapshot): Map<String, Any?> =
        snap.toFlatMap().toMutableMap().apply { this["id"] = id }

    /**
     * Only direct children are copied. Nested nodes such as events stay as their raw value.
     */
    private fun DataSnapshot.toFlatMap(): Map<String, Any?> =
        children.mapNotNull { child ->
            val k = child.key ?: return@mapNotNull null
            k to child.value
        }.toMap()
}
