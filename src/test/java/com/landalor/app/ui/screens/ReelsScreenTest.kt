/*
 * Reels tab (job 5), through MainActivity against the stand-in server.
 */
package com.landalor.app.ui.screens

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.landalor.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Drives the reels pager: audio, save, share and bag on the first reel, then bag on the third
 * reel, then Inspect.
 */
class ReelsScreenTest : AppTestBase() {
    /**
     * The counter confirms that the pager has loaded and sits on the first of three reels.
     */
    private fun openReels() {
        compose.onNodeWithText("Reels").performClick()
        waitForText("ATELIER REELS • 1/3")
    }

    @Test
    fun reelActionsReachWishlistShareBagAndDetail() {
        launch()
        openReels()

        // Each tap flips the button's description, so two taps bring it back to Unmute Audio.
        compose.onNodeWithContentDescription("Unmute Audio").performClick()
        compose.onNodeWithContentDescription("Mute Audio").performClick()
        compose.onNodeWithContentDescription("Unmute Audio").assertExists()

        compose.onNodeWithContentDescription("Save").performClick()
        waitForText("Saved")
        compose.onNodeWithContentDescription("Saved").performClick()
        waitForText("Save")
        compose.onNodeWithContentDescription("Saved").assertDoesNotExist()

        compose.onNodeWithContentDescription("Share").performClick()
        // Share starts a chooser that wraps a send intent. The intent's text is the product name,
        // a dash and the product page URL on the server.
        var chooser: Intent? = null
        scenario.onActivity { chooser = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(
            "$FIRST_STUB_PRODUCT — ${server.baseUrl}/product/freshwater-pearl-drop-necklace",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )

        // A known product and one the catalog lacks (5199, built from the reel) both reach the bag.
        compose.onNodeWithText("Add to Bag").performClick()
        // Index 2 is the third reel, the one whose product is not in the catalog.
        compose.onNodeWithTag("reels_vertical_pager").performScrollToIndex(2)
        waitForText("ATELIER REELS • 3/3")
        compose.onNodeWithText("Add to Bag").performClick()
        compose.onNodeWithText("Bag").performClick()
        waitForText("Moonstone Stacking Ring")
        compose.onNodeWithText(FIRST_STUB_PRODUCT).assertExists()

        // Coming back to Reels starts again at 1/3, so Inspect acts on the first reel's product.
        openReels()
        compose.onNodeWithContentDescription("Inspect").performClick()
        waitForTag("product_detail_content")
        compose.onNode(hasTestTag("product_detail_content") and hasAnyDescendant(hasText(FIRST_STUB_PRODUCT))).assertExists()
    }
}
