/*
 * Reads and writes a user's mobile-money wallets, transactions and balance under the users/<uid>
 * node of the Firebase database, and asks a Supabase edge function whether a phone number is a
 * valid account. The observers turn each database snapshot into domain models through the private
 * DataSnapshot converters. Those converters fill absent fields with defaults, so incomplete
 * records still load. Wallets are stored both in a momoWallets list and in a single legacy
 * momoWallet entry: linkWallet writes to both, and observeWallets merges them back without
 * repeating the legacy one.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.domain.model.MoMoTransaction
import com.dornedor.app.domain.model.MoMoWallet
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class MoMoRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
    private val supabase: SupabaseClient
){

    /**
     * Watches the whole user node rather than only the list, so the list and the legacy entry come
     * from the same snapshot; a missing user yields an empty list.
     */
    fun observeWallets(uid: String): Flow<List<MoMoWallet>> =
        db.observeValue("users/$uid").map { snapshot ->
            if (snapshot?.exists() != true) return@map emptyList()
            buildList {
                val wallets = snapshot.child("momoWallets")
                if (wallets.exists()) {
                    // Children without a phoneNumber convert to null and are skipped.
                    wallets.children.forEach { walletSnapshot ->
                        walletSnapshot.toMoMoWallet()?.let(::add)
                    }
                }
                val legacy = snapshot.child("momoWallet")
                if (legacy.exists()) {
                    legacy.toMoMoWallet()?.let { wallet ->
                        if (none { it.phoneNumber == wallet.phoneNumber && it.provider == wallet.provider }) {
                            add(wallet)
                        }
                    }
                }
            }
        }

    suspend fun linkWallet(uid: String, wallet: MoMoWallet) {
        val payload = wallet.toFirebaseMap()
        // Appends to the list first and then overwrites the legacy entry, so the legacy slot holds
        // the most recently linked wallet.
        db.pushValue("users/$uid/momoWallets", payload)
        db.setValue("users/$uid/momoWallet", payload)
    }

    /** Verifies account with Supabase / MTN API. Returns false if invalid or on error. */
    suspend fun validateMoMoAccount(phoneNumber: String): Boolean {
        val payload = buildJsonObject { put("phoneNumber", phoneNumber) }
        return try {
            // A response that is not a JSON object throws in callEdgeFunctionJson and lands in the
            // catch, so it also yields false.
            val json = supabase.callEdgeFunctionJson("mtn-momo-validate-account", payload)
            // The valid field takes precedence over success, so {"valid":false,"success":true}
            // gives false; with neither field the result is false, and a field holding an object
            // or array makes jsonPrimitive throw, which the catch also turns into false.
            json.booleanField("valid") ?: json.booleanField("success") ?: false
        } catch (e: Exception) {
            false
        }
    }

    /** Flow de transacciones */
    fun observeTransactions(uid: String): Flow<List<MoMoTransaction>> =
        db.observeChildren("users/$uid/momoTransactions").map { snapshot ->
            if (snapshot?.exists() != true) return@map emptyList()
            // Children without a key are dropped, and the key becomes the transaction id.
            snapshot.children.mapNotNull { child ->
                child.key?.let { child.toMoMoTransaction(it) }
            }
        }

    /**
     * Missing user, missing field or unparseable text all give null rather than zero; for example,
     * "12.5" gives 12.5 and "abc" gives null.
     */
    fun observeMomoBalance(uid: String): Flow<Double?> =
        db.observeValue("users/$uid").map { snapshot ->
            if (snapshot?.exists() != true) return@map null
            val balance = snapshot.child("momoBalance")
            if (!balance.exists()) return@map null
            when (val raw = balance.value) {
                is Number -> raw.toDouble()
                is String -> raw.toDoubleOrNull()
                else -> null
            }
        }

    /** Encola una transacción en Firebase */
    suspend fun enqueueTransaction(uid: String, tx: MoMoTransaction) {
        // The id is not written, because observeTransactions reads it back from the child key; an
        // empty createdAt is replaced by the current epoch milliseconds as text.
        val payload = mutableMapOf<String, Any>(
            "type" to tx.type,
            "amount" to tx.amount,
            "currency" to tx.currency,
            "fromPhone" to tx.fromPhone,
            "toPhone" to tx.toPhone,
            "status" to tx.status,
            "referenceId" to tx.referenceId,
            "description" to tx.description,
            "createdAt" to tx.createdAt.ifEmpty { System.currentTimeMillis().toString() }
        )
        db.pushValue("users/$uid/momoTransactions", payload)
    }

    private fun DataSnapshot.toMoMoWallet(): MoMoWallet? {
        // A wallet without a phone number is treated as unreadable.
        val phone = child("phoneNumber").getValue(String::class.java) ?: return null
        // Falls back to the isVerified key and then to false, so records using either field name
        // load.
        val verified = child("verified").getValue(Boolean::class.java)
            ?: child("isVerified").getValue(Boolean::class.java)
            ?: false
        return MoMoWallet(
            provider = child("provider").getValue(String::class.java) ?: "mtn",
            phoneNumber = phone,
            accountName = child("accountName").getValue(String::class.java)
                ?: child("accountHolderName").getValue(String::class.java),
            verified = verified,
            linkedAt = when (val ts = child("linkedAt").value) {
                is Number -> ts.toLong().toString()
                is String -> ts
                else -> ""
            }
        )
    }

    /**
     * accountName may be null; verified is written only under the verified key, which toMoMoWallet
     * reads first.
     */
    private fun MoMoWallet.toFirebaseMap(): Map<String, Any?> = mapOf(
        "provider" to provider,
        "phoneNumber" to phoneNumber,
        "accountName" to accountName,
        "verified" to verified,
        "linkedAt" to linkedAt
    )

    /**
     * Missing fields get defaults: currency ZMW, status pending, and empty text for the others,
     * while amount goes through readDouble.
     */
    private fun DataSnapshot.toMoMoTransaction(id: String) = MoMoTransaction(
        id = id,
        type = child("type").getValue(String::class.java) ?: "",
        amount = readDouble("amount"),
        currency = child("currency").getValue(String::class.java) ?: "ZMW",
        fromPhone = child("fromPhone").getValue(String::class.java) ?: "",
        toPhone = child("toPhone").getValue(String::class.java) ?: "",
        status = child("status").getValue(String::class.java) ?: "pending",
        referenceId = child("referenceId").getValue(String::class.java) ?: "",
        description = child("description").getValue(String::class.java) ?: "",
        createdAt = child("createdAt").getValue(String::class.java) ?: ""
    )

    /**
     * A missing key or non-numeric text gives the fallback, so an amount of "abc" gives 0.0 while
     * "7" gives 7.0.
     */
    private fun DataSnapshot.readDouble(key: String, fallback: Double = 0.0): Double {
        if (!child(key).exists()) return fallback
        return when (val value = child(key).value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull() ?: fallback
            else -> fallback
        }
    }

    /**
     * Null when the field is absent or its content is neither true nor false.
     */
    private fun JsonObject.booleanField(name: String): Boolean? =
        this[name]?.jsonPrimitive?.booleanOrNull
}
