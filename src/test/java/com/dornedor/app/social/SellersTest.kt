package com.dornedor.app.social

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.resetStandIns
import com.dornedor.app.signInWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.waitForTag
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SellersTest {
    init {
        resetStandIns()
    }

    private val seller = seedSeller("Chanda Mwale", "Chanda Farms", post = "New cassava harvest this week")

    private val ada = member("Ada Banda")

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Discover sellers → the seller's card → their storefront → Follow. Returns the follower's uid. */
    private fun followFromDiscover(): String {
        compose.signInWithEmail(ada.email)
        val uid = ada.uid
        compose.openMenuLink("For you", "discover_sellers")
        compose.waitForTag(TestTags.DiscoverSellerCard)
        compose.onAllNodesWithTag(TestTags.DiscoverSellerCard).onFirst().performClick()
        compose.waitForTag(TestTags.ScreenStorefront)
        compose.waitForText("Follow")
        compose.onNodeWithText("Follow").performClick()
        compose.waitForText("Following")
        return uid
    }

    @Test
    fun discoverSellersOpensTheStorefrontAndFollowsTheSeller() {
        val uid = followFromDiscover()
        compose.waitForText("Chanda Farms")
        assertNotNull(read("following/$uid/${seller.uid}"))
    }

    @Test
    fun aFollowedSellerShowsInFollowingAndCanBeUnfollowed() {
        val uid = followFromDiscover()
        compose.openMenuLink("For you", "following")
        compose.waitForTag(TestTags.ScreenFollowing)
        compose.waitForText("Chanda Farms")
        compose.onNodeWithText("Unfollow").performClick()
        compose.waitForText("You don't follow any sellers yet.")
        compose.waitUntil(5_000) { read("following/$uid/${seller.uid}") == null }
    }

    @Test
    fun theFeedShowsPostsOfFollowedSellers() {
        followFromDiscover()
        compose.openMenuLink("Community", "feed")
        compose.waitForText("New cassava harvest this week")
        compose.onNodeWithText("New cassava harvest this week").performClick()
        compose.waitForTag(TestTags.ScreenStorefront)
    }
}
