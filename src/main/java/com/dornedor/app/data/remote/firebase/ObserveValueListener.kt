/*
 * Feeds value events for one path into a callbackFlow's producer channel; it differs from the
 * query listener only in its cancel log message.
 */
package com.dornedor.app.data.remote.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveValueListener(
    private val scope: ProducerScope<DataSnapshot?>,
    private val path: String,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        scope.trySend(snapshot)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w(
            "FirebaseDbDataSource",
            "RTDB listen cancelled path=$path code=${error.code} message=${error.message}",
            error.toException(),
        )
        // Null is sent rather than closing the channel, so collectors see the cancel as a value
        // and the flow keeps running.
        scope.trySend(null)
    }
}
