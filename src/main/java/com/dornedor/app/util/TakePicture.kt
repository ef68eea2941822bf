/*
 * Starts a camera capture into a new cache file exposed through FileProvider, handing the uri to
 * the caller before the camera opens.
 */
package com.dornedor.app.util

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import java.io.File

/**
 * Makes an empty JPEG file under cacheDir/[fileSubdir], shares it through the app's FileProvider
 * (`<applicationId>.fileprovider`, res/xml/file_paths `cache-path`) and launches the TakePicture
 * contract on it. [onPendingUriReady] gets the uri before the camera opens so the caller can read
 * the file when the result arrives. Returns the uri, or null when no capture was started.
 */
fun launchTakePicture(
    context: Context,
    launcher: ActivityResultLauncher<Uri>,
    fileSubdir: String,
    onPendingUriReady: (Uri) -> Unit,
): Uri? = try {
    val dir = File(context.cacheDir, fileSubdir).apply { mkdirs() }
    // createTempFile adds a random part to the name, so repeated captures never overwrite each
    // other.
    val file = File.createTempFile("capture_", ".jpg", dir)
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    onPendingUriReady(uri)
    launcher.launch(uri)
    uri
} catch (e: Exception) {
    // Any exception ends here and yields null: a file that cannot be created, a path FileProvider
    // is not configured for, or no activity to handle the launch.
    null
}
