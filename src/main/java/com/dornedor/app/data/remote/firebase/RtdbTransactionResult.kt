/*
 * Pairs whether a Realtime Database transaction committed with its resulting snapshot, which may
 * be null.
 */
package com.dornedor.app.data.remote.firebase

import com.google.firebase.database.DataSnapshot

data class RtdbTransactionResult(
    val committed: Boolean,
    val snapshot: DataSnapshot?,
)
