/*
 * The product detail screen through MainActivity against the stand-in server (job 4): add to bag,
 * the duo bundle at its shown prices, the wishlist, a blank review published with the defaults and
 * kept across a restart, and back to the shop.
 */
package com.landalor.app.ui.screens

import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.landalor.app.AppTestBase
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.ui.main.BoutiqueScreenState
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * One test walks the detail screen of product 5101 and checks the view model's store after each
 * tap, not only the screen.
 */
class ProductDetailScreenTest : AppTestBase() {
    /**
     * onActivity runs the block before it returns, so ui is set by the time it is read; the result
     * is a snapshot taken at that moment.
     */
    private fun state(): BoutiqueScreenState {
        lateinit var ui: BoutiqueScreenState
        scenario.onActivity { ui = model().uiState.value }
        return ui
    }

    private fun openPearl() {
        compose.onNodeWithTag("product_card_5101").performClick()
        waitForTag("product_detail_content")
    }

    /**
     * The scroll comes first because the control may be off screen; the wait lets the tap's
     * effects reach the store.
     */
    private fun tap(tag: String) {
        compose.onNodeWithTag(tag).performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun detailAddsBagLinesSavesPublishesAReviewThatLastsAndGoesBack() {
        launch()
        openPearl()
        compose.onNodeWithText("$110.00").assertExists() // retail beside the price

        tap("detail_add_to_bag")
        // A plain add makes one line at the 88.00 price, not the 110.00 retail, with the bundle
        // flag off.
        assertEquals(listOf(Triple(5101, false, 88.0)), state().store.cartItems.map { Triple(it.productID, it.isBundleItem, it.unitPrice) })

        // 88.00 + 32.00 serum, both 15% off: 74.80 + 27.20 = 102.00.
        compose.onNodeWithText("$FIRST_STUB_PRODUCT: $74.80").assertExists()
        compose.onNodeWithText("Artisanal Radiance Finishing Serum: $27.20").assertExists()
        // The bundle adds two new flagged lines at their discounted prices with quantity 1 each.
        // They sit beside the plain line rather than merging into it.
        tap("detail_buy_bundle")
        val bundle = state().store.cartItems.filter { it.isBundleItem }
        assertEquals(listOf(5101 to 74.80, CartCalculator.SERUM_ADDON_PRODUCT_ID to 27.20), bundle.map { it.productID to it.unitPrice })
        assertEquals(listOf(1, 1), bundle.map { it.quantity })
        assertEquals(3, state().store.cartItems.size)

        tap("detail_wishlist_toggle")
        assertEquals(setOf(5101), state().store.wishlistIds)
        // Once the piece is saved, the heart's description switches to the remove wording.
        compose.onNodeWithTag("detail_wishlist_toggle").assertContentDescriptionEquals("Remove from Saved")

        compose.onNodeWithText("Client Reviews (0)").assertExists()
        // Only a rating is picked. Publishing with the text fields blank fills in the author,
        // headline and body shown below.
        tap("review_star_3")
        tap("detail_publish_review")
        val review = state().store.userReviews.single()
        assertEquals(listOf(5101, 3), listOf(review.productID, review.rating))
        assertEquals(
            listOf("Boutique Client", "Beautiful handcrafted piece", "Exceptional craftsmanship and fast tracked shipping."),
            listOf(review.author, review.headline, review.content)
        )
        compose.onNodeWithText("Client Reviews (1)").assertExists()

        // The review must still be there after the activity is closed and launched again.
        scenario.close()
        launch()
        openPearl()
        compose.onNodeWithText("Beautiful handcrafted piece").performScrollTo().assertExists()
        // The rating shows as that many stars before the author.
        compose.onNodeWithText("★★★  Boutique Client").assertExists()

        // Back returns to the shop grid and takes the detail out of the tree.
        compose.onNodeWithContentDescription("Back to Boutique").performClick()
        waitForTag("shop_product_grid")
        compose.onNodeWithTag("product_detail_content").assertDoesNotExist()
    }
}
