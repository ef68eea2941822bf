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
        val activity = shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun photo() = File.createTempFile("produce", ".png").apply {
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    @Test
    fun sellerPicksAPhotoAndSeesTheAnalysisInTheHistory() {
        val photo = photo()
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
        pickImage(photo)
        compose.waitForTag(TestTags.ProductAnalysisResult, 20_000)
        // The stand-in names no product and no grade: grade B's score, and its echo of the image.
        compose.onAllNodesWithTag(TestTags.ProductAnalysisResult, useUnmergedTree = true).assertCountEquals(1)
        compose.onNodeWithText("Quality 85% · Authenticity 85%").assertExists()
        compose.onNodeWithText("Unidentified product · Unclassified", substring = true).assertExists()
        compose.onNodeWithText("image/jpeg image", substring = true).assertExists()
    }

    @Test
    fun aPhotoThatCannotBeReadShowsTheErrorAndNoResult() {
        val gone = File.createTempFile("gone", ".png").apply { delete() }
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
        pickImage(gone)
        compose.waitForTag(TestTags.ProductAnalysisError)
        compose.onNodeWithText("Could not read that image.").assertExists()
        compose.onAllNodesWithTag(TestTags.ProductAnalysisResult).assertCountEquals(0)
    }

    @Test
    fun anHttpErrorFromTheServiceReachesTheUserAsItsErrorText() {
        compose.signInAsNew("Pat Seller", UserRole.SELLER)
        compose.openInsight("product_analysis")
        // The setting points at a path where the server has no functions: it answers 404.
        System.setProperty("dornedor.supabase.url", edgeServer.baseUrl() + "/gone")
        try {
            compose.onNodeWithTagOnce(TestTags.ProductAnalysisPick).performClick()
            pickImage(photo())
            compose.waitForTag(TestTags.ProductAnalysisError, 20_000)
        } finally {
            System.setProperty("dornedor.supabase.url", edgeServer.baseUrl())
        }
        compose.onNodeWithText("Function not found: /gone/functions/v1/analyze-product-image").assertExists()
    }
}
