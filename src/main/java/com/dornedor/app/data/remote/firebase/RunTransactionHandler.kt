/*
 * Adapts a caller's boolean update function to the Firebase transaction callback and resumes a
 * suspended coroutine with the outcome.
 */
package com.dornedor.app.data.remote.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class RunTransactionHandler(
    private val update: (MutableData) -> Boolean,
    private val cont: CancellableContinuation<RtdbTransactionResult>,
) : Transaction.Handler {
    /**
     * The SDK may call this more than once with refreshed current data when the server value
     * differs, so update should read only currentData.
     */
    override fun doTransaction(currentData: MutableData): Transaction.Result =
        if (update(currentData)) {
            Transaction.success(currentData)
        } else {
            Transaction.abort()
        }

    override fun onComplete(
        error: DatabaseError?,
        committed: Boolean,
        currentData: DataSnapshot?,
    ) {
        // An abort is not an error: it arrives with error null and committed false.
        if (error != null) {
            cont.resumeWithException(error.toException())
        } else {
            cont.resume(RtdbTransactionResult(committed, currentData))
        }
    }
}
