/*
 * Converts the Firebase `commodities` node into Commodity objects and back. Reads come from one
 * shared list flow, a per-node listener or a one-shot fetch. Writes push or patch maps built by
 * toFirebaseMap. Parsing is lenient: missing strings become empty, quantity accepts numbers or
 * numeric strings, and unit defaults to "kg". The shared list keeps its latest value for new
 * collectors and stops collecting upstream 5 seconds after its last subscriber leaves.
 */
package com.dornedor.app.data.repository

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.Commodity
import com.dornedor.app.domain.model.WarehouseReceipt
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

private const val COMMODITIES = "commodities"
private const val TAG = "CommodityRepository"

@Singleton
class CommodityRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val appScope: CoroutineScope
) {
    /**
     * Single shared listener on `commodities`, reused by the full list and
     * the per-seller filtered view. Malformed children are skipped.
     */
    private val sharedCommodities: Flow<List<Commodity>> = db.observeChildren(COMMODITIES)
        .map { snapshot ->
            if (snapshot == null || !snapshot.exists()) emptyList()
            else snapshot.children.mapNotNull { child ->
                val id = child.key ?: return@mapNotNull null
                // Without runCatching, one bad child would throw inside map and end the whole list
                // flow. With it, the child is logged and dropped, and the rest of the list still
                // emits.
                runCatching { child.toCommodity(id) }
                    .onFailure { Log.w(TAG, "skipping malformed commodity $id", it) }
                    .getOrNull()
            }
        }
        .shareIn(appScope, SharingStarted.WhileSubscribed(5_000), replay = 1)

    /**
     * Returns the same shared instance. Because replay is 1, a new collector gets the last list at
     * once instead of waiting for the next database change.
     */
    fun observeCommodities(): Flow<List<Commodity>> = sharedCommodities

    /**
     * Filtering runs on the client after the full list arrives, so each per-user view still
     * depends on every child under `commodities`.
     */
    fun observeCommoditiesForUser(uid: String): Flow<List<Commodity>> =
        sharedCommodities.map { all -> all.filter { commodity -> commodity.ownerSellerUid() == uid } }

    /**
     * Listener on a single commodity node.
     * A missing node is emitted as null.
     */
    fun observeCommodity(id: String): Flow<Commodity?> =
        db.observeValue("$COMMODITIES/$id").map { snapshot ->
            if (snapshot == null || !snapshot.exists()) null else snapshot.toCommodity(id)
        }

    /**
     * Unlike the list flow, this does not catch parse errors. An exception from toCommodity goes
     * to the caller.
     */
    suspend fun getCommodity(id: String): Commodity? {
        val snap = db.getValue("$COMMODITIES/$id")
        return if (!snap.exists()) null else snap.toCommodity(id)
    }

    /** Pushes a new listing and returns the generated id. */
    suspend fun createCommodity(commodity: Commodity): String {
        // The id is left out because the key generated by the push is returned and serves as the
        // id.
        val payload = commodity.toFirebaseMap(includeId = false)
        return db.pushValue(COMMODITIES, payload)
    }

    suspend fun updateCommodity(id: String, commodity: Commodity) {
        // The payload holds every field, including nulls for hsCode or an empty warehouseReceipt.
        // In a Firebase updateChildren call, a null value removes that key, so clearing these
        // fields deletes them from the node.
        val payload = commodity.copy(id = id).toFirebaseMap(includeId = false)
        db.updateChildren("$COMMODITIES/$id", payload)
    }

    /**
     * Patches only `quantity`, leaving every other field of the listing unchanged.
     */
    suspend fun setQuantity(id: String, quantity: Double) {
        db.updateChildren("$COMMODITIES/$id", mapOf("quantity" to quantity))
    }

    suspend fun setArchived(id: String, archived: Boolean) {
        db.updateChildren("$COMMODITIES/$id", mapOf("archived" to archived))
    }

    /**
     * Missing string fields become "", hsCode stays null, unit falls back to "kg", and archived
     * falls back to false.
     */
    private fun DataSnapshot.toCommodity(id: String): Commodity = Commodity(
        id = id,
        name = child("name").getValue(String::class.java).orEmpty(),
        description = child("description").getValue(String::class.java).orEmpty(),
        category = child("category").getValue(String::class.java).orEmpty(),
        grade = child("grade").getValue(String::class.java).orEmpty(),
        quantity = readDouble(this, "quantity"),
        unit = child("unit").getValue(String::class.java) ?: "kg",
        images = readStringList(this, "images"),
        sellerId = child("sellerId").getValue(String::class.java).orEmpty(),
        userId = child("userId").getValue(String::class.java).orEmpty(),
        companyId = child("companyId").getValue(String::class.java).orEmpty(),
        createdAt = child("createdAt").getValue(String::class.java).orEmpty(),
        hsCode = child("hsCode").getValue(String::class.java),
        warehouseReceipt = child("warehouseReceipt").toWarehouseReceiptOrNull(),
        archived = child("archived").getValue(Boolean::class.java) ?: false
    )

    /**
     * Returns null both when the node is absent and when the parsed receipt reports no details
     * through hasAnyDetails.
     */
    private fun DataSnapshot.toWarehouseReceiptOrNull(): WarehouseReceipt? {
        if (!exists()) return null
        return WarehouseReceipt(
            receiptNumber = readStringChild("receiptNumber"),
            warehouseName = readStringChild("warehouseName"),
            commodityType = readStringChild("commodityType"),
            quantity = readStringChild("quantity"),
            grade = readStringChild("grade"),
            issueDate = readStringChild("issueDate"),
            documentUrl = readStringChild("documentUrl")
        ).takeIf { it.hasAnyDetails }
    }

    private fun DataSnapshot.readStringChild(key: String): String =
        child(key).getValue(String::class.java).orEmpty()

    /**
     * sellerId is always written as ownerSellerUid(). userId falls back to that owner when blank;
     * for example, userId "" with owner "u1" writes "u1" to both keys.
     */
    private fun Commodity.toFirebaseMap(includeId: Boolean): MutableMap<String, Any?> {
        val owner = ownerSellerUid()
        val payload = mutableMapOf<String, Any?>(
            "name" to name,
            "description" to description,
            "category" to category,
            "grade" to grade,
            "quantity" to quantity,
            "unit" to unit,
            "images" to images,
            "sellerId" to owner,
            "userId" to userId.ifBlank { owner },
            "companyId" to companyId,
            "createdAt" to createdAt,
            "hsCode" to hsCode,
            "archived" to archived,
            "warehouseReceipt" to warehouseReceipt?.takeIf { it.hasAnyDetails }?.let { r ->
                mapOf(
                    "receiptNumber" to r.receiptNumber,
                    "warehouseName" to r.warehouseName,
                    "commodityType" to r.commodityType,
                    "quantity" to r.quantity,
                    "grade" to r.grade,
                    "issueDate" to r.issueDate,
                    "documentUrl" to r.documentUrl
                )
            }
        )
        // The id is added only when requested and non-empty; both callers in this class pass
        // false.
        if (includeId && id.isNotEmpty()) {
            payload["id"] = id
        }
        return payload
    }

    /**
     * A stored Long 12 reads as 12.0 and the string "3.5" reads as 3.5. The string "abc", a
     * missing key or any other type gives the default.
     */
    private fun readDouble(snapshot: DataSnapshot, key: String, default: Double = 0.0): Double =
        when (val v = snapshot.child(key).value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: default
            else -> default
        }

    /**
     * A missing node yields an empty list rather than null.
     */
    private fun readStringList(snapshot: DataSnapshot, key: String): List<String> {
        val child = snapshot.child(key)
        if (!child.exists()) return emptyList()
        // Read each child node as a string.
        val out = child.children.mapNotNull { it.getValue(String::class.java) }
        // If no children hold strings, the code falls back to the node's own value read as a list.
        if (out.isNotEmpty()) return out
        // Fallback: the node's own value as a list, keeping only strings.
        return (child.value as? List<*>)?.filterIsInstance<String>().orEmpty()
    }
}
