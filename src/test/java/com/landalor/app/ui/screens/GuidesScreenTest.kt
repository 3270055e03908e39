/*
 * Guides tab and reader (job 6), through MainActivity against the stand-in server.
 */
package com.landalor.app.ui.screens

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.landalor.app.AppTestBase
import org.junit.Test

/**
 * Opens the Guides tab and finds the three guide titles by scrolling to each. It then reads one
 * guide and follows a curated piece into its detail, back to the reader, back to the list and on
 * to the bag.
 */
class GuidesScreenTest : AppTestBase() {
    @Test
    fun readerLoadsTheArticleAndOffersCuratedPieces() {
        launch()
        compose.onNodeWithText("Guides").performClick()
        waitForTag("guides_list")
        // performScrollToNode fails when no item in the list matches, so each title must be
        // present.
        listOf(
            "Caring for 925 Sterling Silver & Natural Gemstones Alongside Botanical Skincare",
            "Caring for Labradorite and Moonstone",
            "Layering Freshwater Pearls with Everyday Silver",
        ).forEach { compose.onNodeWithTag("guides_list").performScrollToNode(hasText(it)) }

        // The card tag carries the guide's slug, and the server answers a GET of that slug path
        // with the matching article page.
        compose.onNodeWithTag("guide_card_layering-freshwater-pearls").performClick()
        // The article's sections come from the stand-in's HTML page: paragraphs, headings and bullets.
        waitForText("Start with One Pearl")
        listOf(
            "Wear the pearl drop alone on an 18-inch chain so it sits just below the collarbone.",
            "Add a second, shorter silver chain only once the first length feels settled.",
            "Keep the chains two inches apart so they do not tangle.",
            "Balance with a Cuff",
            "Wipe them with a soft dry cloth after wearing.",
        ).forEach { compose.onNodeWithText(it).assertExists() }

        // The first + Add puts the first curated piece in the bag, and the Bag tab check at the
        // end depends on that.
        compose.onAllNodesWithText("+ Add")[0].performScrollTo().performClick()
        compose.onNodeWithText("Labradorite Crescent Pendant").performScrollTo().performClick()
        waitForTag("product_detail_content")
        compose.onNode(hasTestTag("product_detail_content") and hasAnyDescendant(hasText("Labradorite Crescent Pendant"))).assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back from the detail lands on the reader again, not on the guides list.
        waitForText("Balance with a Cuff")

        // The ← button leaves the reader for the guides list.
        compose.onNodeWithText("←").performClick()
        waitForTag("guides_list")
        compose.onNodeWithText("Bag").performClick()
        waitForText(FIRST_STUB_PRODUCT)
    }
}
