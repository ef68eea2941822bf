/*
 * Wraps a Firebase Realtime Database instance in suspend calls and cold Flows, each addressed by a
 * slash path string. One-shot reads and writes turn the SDK Task into a suspension with await, so
 * a failed task is rethrown to the caller. Transactions pass through RunTransactionHandler into a
 * cancellable continuation. Each observe method wraps a ValueEventListener in a callbackFlow that
 * attaches when collected and detaches when the collector stops.
 */
package com.dornedor.app.data.remote.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.dornedor.app.BuildConfig
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

class FirebaseDbDataSource @Inject constructor(
    private val database: FirebaseDatabase,
) {
    init {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "RTDB initialized. databaseURL=${database.reference.root}")
        }
    }

    /**
     * Generates the push key locally without writing anything, so callers can build paths before
     * writing; requireNotNull throws IllegalArgumentException with this message if the key is
     * null.
     */
    fun allocatePushId(path: String): String =
        requireNotNull(database.getReference(path).push().key) {
            "Failed to allocate RTDB push id"
        }

    suspend fun getValue(path: String): DataSnapshot =
        database.getReference(path).get().await()

    suspend fun setValue(path: String, value: Any) {
        database.getReference(path).setValue(value).await()
    }

    suspend fun updateChildren(path: String, updates: Map<String, Any?>) {
        database.getReference(path).updateChildren(updates).await()
    }

    /**
     * Unlike allocatePushId, the key is created and the value written in one call; the key is
     * returned only after setValue completes, so a failed write throws before any key is returned.
     */
    suspend fun pushValue(path: String, value: Any): String {
        val ref = database.getReference(path).push()
        ref.setValue(value).await()
        return ref.key.orEmpty()
    }

    suspend fun removeValue(path: String) {
        database.getReference(path).removeValue().await()
    }

    /**
     * Resumes with the committed flag and the final snapshot, or throws the DatabaseError as an
     * exception; an update that returns false gives committed = false rather than an error.
     */
    suspend fun runTransaction(
        path: String,
        update: (MutableData) -> Boolean,
    ): RtdbTransactionResult = suspendCancellableCoroutine { cont ->
        database.getReference(path).runTransaction(
            RunTransactionHandler(update, cont),
        )
    }

    /** Emits `null` when the listen is cancelled. */
    fun observeValue(path: String): Flow<DataSnapshot?> = callbackFlow {
        val ref = database.getReference(path)
        val listener = ObserveValueListener(this, path)
        ref.addValueEventListener(listener)
        // awaitClose suspends the producer until the collector cancels, then detaches the listener
        // so it stops receiving updates.
        awaitClose { ref.removeEventListener(listener) }
    }

    /** Emits `null` when the listen is cancelled. */
    fun observeChildren(path: String): Flow<DataSnapshot?> = callbackFlow {
        val ref = database.getReference(path)
        val listener = ObserveChildrenListener(path, this)
        ref.addValueEventListener(listener)
        awaitClose { ref.removeEventListener(listener) }
    }

    /** Observes the children of [path] whose [field] equals [value]. */
    fun observeChildrenWhereEqual(
        path: String,
        field: String,
        value: String,
    ): Flow<DataSnapshot?> =
        observeQuery(path) { ref -> ref.orderByChild(field).equalTo(value) }

    private fun observeQuery(
        path: String,
        build: (DatabaseReference) -> Query,
    ): Flow<DataSnapshot?> = callbackFlow {
        val ref = database.getReference(path)
        val query = build(ref)
        val listener = ObserveQueryListener(this, path)
        query.addValueEventListener(listener)
        awaitClose { query.removeEventListener(listener) }
    }

    private companion object {
        const val TAG = "FirebaseDbDataSource"
    }
}
