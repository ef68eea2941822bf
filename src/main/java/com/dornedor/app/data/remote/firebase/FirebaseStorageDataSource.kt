/*
 * Wraps Firebase Storage for suspend callers: each method resolves a child of the bucket root from
 * the given path and awaits the task, so failures surface as exceptions.
 */
package com.dornedor.app.data.remote.firebase

import android.net.Uri
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await
import javax.inject.Inject

class FirebaseStorageDataSource @Inject constructor(
    private val storage: FirebaseStorage,
) {

    suspend fun uploadFile(path: String, uri: Uri): String {
        val ref = storage.reference.child(path)
        ref.putFile(uri).await()
        // The URL is requested only after the upload has finished.
        return ref.downloadUrl.await().toString()
    }

    suspend fun deleteFile(path: String) {
        storage.reference.child(path).delete().await()
    }

    suspend fun getDownloadUrl(path: String): String {
        return storage.reference.child(path).downloadUrl.await().toString()
    }
}
