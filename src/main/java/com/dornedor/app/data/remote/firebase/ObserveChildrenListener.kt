/*
 * Forwards every value event on a path into a callbackFlow's channel, and in debug builds logs the
 * child count for three specific paths.
 */
package com.dornedor.app.data.remote.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.dornedor.app.BuildConfig
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveChildrenListener(
    private val path: String,
    private val scope: ProducerScope<DataSnapshot?>,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (BuildConfig.DEBUG && (path == "purchases" || path == "users" || path == "listings")) {
            Log.d("FirebaseDbDataSource", "observeChildren($path) -> ${snapshot.childrenCount} children")
        }
        scope.trySend(snapshot)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w(
            "FirebaseDbDataSource",
            "RTDB listen cancelled path=$path code=${error.code} message=${error.message}",
            error.toException(),
        )
        // The error is logged and null is sent instead of closing the channel, so the flow stays
        // open and the collector receives null as the signal.
        scope.trySend(null)
    }
}
