/*
 * Helpers shared by the selling tests. They make a tiny image file to pick, answer a picker
 * through Robolectric's activity shadow, read and write the test database, and run the edge
 * function server the app is pointed at.
 */
package com.dornedor.app.selling

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf

/** A small real PNG on disk, as a file:// Uri (what a photo picker would hand back). */
fun smallPhotoUri(): Uri {
    val file = File.createTempFile("photo", ".png")
    // An 8×8 RGB image is enough to make a real, decodable PNG while keeping the file tiny.
    ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
    return Uri.fromFile(file)
}

/**
 * Taps the button labelled [button] that opens a picker, then answers the picker's intent with [uri]
 * as the system picker would (the picker app itself cannot run here).
 */
fun AndroidComposeTestRule<*, *>.pickFile(button: String, uri: Uri = smallPhotoUri()) {
    onNodeWithText(button).performScrollTo().performClick()
    // The click must finish launching the picker intent before the shadow is asked for it.
    waitForIdle()
    val shadow = shadowOf(activity)
    // Takes the most recent activity started for a result, which is the picker the click opened.
    val started = shadow.nextStartedActivityForResult
    // Delivers RESULT_OK with the Uri as the result data, as a picker app would for a chosen file;
    // the waitForIdle after it lets the app react.
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    waitForIdle()
}

/** What the database stand-in holds at [path] (a Map for a node), read at once. */
@Suppress("UNCHECKED_CAST")
fun dbNode(path: String): Map<String, Any?> =
    (com.google.firebase.database.FirebaseDatabase.getInstance("https://marketplace-db.example")
        .reference.child(path).get().result.value as? Map<String, Any?>).orEmpty()

/** The edge-function stand-in, one for the test JVM; its URL is the app's Supabase setting. */
val edgeServer: com.dornedor.stubs.edge.EdgeFunctionServer by lazy {
    com.dornedor.stubs.edge.EdgeFunctionServer().apply { start(0) }
}

fun useEdgeStandIn() {
    // Reading edgeServer starts the server on first use; the tests call this in init, before the
    // rule launches the activity.
    System.setProperty("dornedor.supabase.url", edgeServer.baseUrl())
}

/** Writes [value] at [path] in the database stand-in (data the app would have stored earlier). */
fun dbSet(path: String, value: Any?) {
    // This uses the same database instance as dbNode, so values written here can be read back with
    // it.
    com.google.firebase.database.FirebaseDatabase.getInstance("https://marketplace-db.example")
        .reference.child(path).setValue(value)
}
