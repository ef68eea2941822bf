/*
 * Feeds query results into the producer channel of a callbackFlow, turning a listen cancellation
 * into a logged warning and a null emission.
 */
package com.dornedor.app.data.remote.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

internal class ObserveQueryListener(
    private val scope: ProducerScope<DataSnapshot?>,
    private val path: String,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // trySend does not suspend the Firebase callback; if the channel cannot accept the
        // snapshot, it is dropped.
        scope.trySend(snapshot)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w(
            "FirebaseDbDataSource",
            "RTDB query listen cancelled path=$path code=${error.code} message=${error.message}",
            error.toException(),
        )
        scope.trySend(null)
    }
}
