/*
 * Drives the product analysis screen: a seller picks a photo, the picker's result is answered
 * through Robolectric's shadow of the activity, and each analysis is listed as a result. The tests
 * check that two different photos give two results with different scores, that an unreadable file
 * shows an error and no result, and that an HTTP error from the service shows its message.
 * pickImage must follow the pick button's click, because it answers the next activity started for
 * result.
 */
package com.dornedor.app.insight

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProductAnalysisTest {
    init {
        resetStandIns()
        edgeServer
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Answers the photo picker the screen opened with [file]. */
    private fun pickImage(file: File) = compose.runOnUiThread {
        // Robolectric records activities started for result instead of launching them. The next
        // recorded one is taken and answered.
        val activity = shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        // Answers with RESULT_OK and a file URI as data, the shape a picker returns for a chosen
        // image.
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** A black photo, or with [noisy] a larger one of random pixels. */
    private fun photo(noisy: Boolean = false) = File.createTempFile("produce", ".png").apply {
        val image = if (noisy) BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB) else BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
        // The fixed seed 7 makes the noisy image identical on every run, so its scores stay
        // stable.
        if (noisy) Random(7).let { r -> for (x in 0 until 600) for (y in 0 until 400) image.setRGB(x, y, r.nextInt()) }
        ImageIO.write(image, "png", this)
    }

    @Test
    fun sellerPicksAPhotoAndSeesTheAnalysisInTheHistory() {
        val photo = photo()
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
        pickImage(photo)
        compose.waitForTag(TestTags.ProductAnalysisResult, 20_000)
        // The stand-in names no product; it grades the image from what it is given, and echoes it.
        compose.onAllNodesWithTag(TestTags.ProductAnalysisResult, useUnmergedTree = true).assertCountEquals(1)
        compose.onNodeWithText("Unidentified product · Grade D · Unclassified", substring = true).assertExists()
        // The result reports image/jpeg even though the file was written as PNG.
        compose.onNodeWithText("image/jpeg image", substring = true).assertExists()
        // Another photo gets other scores: a small plain one grade D, a large varied one grade A.
        compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
        pickImage(photo(noisy = true))
        // The positional true is useUnmergedTree, as above. A count of two means the first result
        // stays in the history.
        compose.waitUntil(20_000) { compose.onAllNodesWithTag(TestTags.ProductAnalysisResult, true).fetchSemanticsNodes().size == 2 }
        // One result's line begins "Quality 55% · Authenticity" and another reads exactly "Quality
        // 95% · Authenticity 100%", so the two photos scored differently.
        compose.onNodeWithText("Quality 55% · Authenticity", substring = true).assertExists()
        compose.onNodeWithText("Quality 95% · Authenticity 100%").assertExists()
    }

    @Test
    fun aPhotoThatCannotBeReadShowsTheErrorAndNoResult() {
        // Creating the temp file and then deleting it gives a URI whose file no longer exists.
        val gone = File.createTempFile("gone", ".png").apply { delete() }
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
        pickImage(gone)
        compose.waitForTag(TestTags.ProductAnalysisError)
        compose.onNodeWithText("Could not read that image.").assertExists()
        // Zero results: the failed read adds nothing to the history.
        compose.onAllNodesWithTag(TestTags.ProductAnalysisResult).assertCountEquals(0)
    }

    @Test
    fun anHttpErrorFromTheServiceReachesTheUserAsItsErrorText() {
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        // The setting points at a path where the server has no functions: it answers 404.
        System.setProperty("dornedor.supabase.url", edgeServer.baseUrl() + "/gone")
        // The property is restored in finally, so a timeout here cannot leave later tests pointed
        // at the missing path.
        try {
            compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
            pickImage(photo())
            compose.waitForTag(TestTags.ProductAnalysisError, 20_000)
        } finally {
            System.setProperty("dornedor.supabase.url", edgeServer.baseUrl())
        }
        // The message names the full path tried: the changed prefix, then /functions/v1/, then the
        // function name.
        compose.onNodeWithText("Function not found: /gone/functions/v1/analyze-product-image").assertExists()
    }
}
