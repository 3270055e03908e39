/*
 * The Shop tab through MainActivity against the stand-in server (jobs 2 and 3): search and category
 * narrow the grid, the empty card, Add to Bag, the heart, the bag icon and a card opening the detail.
 * The stand-in's products carry no SKU; MainFlowTest searches the seed's SKUs.
 */
package com.landalor.app.ui.screens

import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onChild
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.landalor.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks the Shop grid's filters and buttons against the four stub products, reading which cards
 * exist rather than what they show.
 */
class ShopScreenTest : AppTestBase() {
    /**
     * A card counts as shown when its tag has at least one node. The result keeps this fixed id
     * order whatever order the grid uses, so the list comparisons do not check layout order.
     */
    private fun shownCards(): List<Int> = listOf(5101, 5102, 5103, 5104).filter {
        compose.onAllNodesWithTag("product_card_$it").fetchSemanticsNodes().isNotEmpty()
    }

    private fun search(query: String) {
        compose.onNodeWithTag("shop_search_field").performTextInput(query)
        compose.waitForIdle()
    }

    /**
     * Clears the field through its clear button rather than by deleting text.
     */
    private fun clearSearch() {
        compose.onNodeWithContentDescription("Clear search").performClick()
        compose.waitForIdle()
    }

    @Test
    fun searchAndCategoriesNarrowTheGridAndNoMatchShowsTheEmptyCard() {
        launch()
        assertEquals(listOf(5101, 5102, 5103, 5104), shownCards())

        search("CRESCENT") // name, any case
        assertEquals(listOf(5102), shownCards())
        clearSearch()
        search("baroque") // description only
        assertEquals(listOf(5101), shownCards())
        clearSearch()
        assertEquals(4, shownCards().size)

        // Picking this category leaves only 5103 and 5104, and the chip reports itself selected.
        compose.onNodeWithTag("category_chip_16").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("category_chip_16").assertIsSelected()
        assertEquals(listOf(5103, 5104), shownCards())
        // A search inside a category narrows the cards further, so the two filters apply together.
        search("cuff") // search and category together
        assertEquals(listOf(5103), shownCards())
        clearSearch()
        // Once the search is cleared, the all chip removes the category filter and all four cards
        // return.
        compose.onNodeWithTag("category_chip_all").performClick()
        compose.waitForIdle()
        assertEquals(4, shownCards().size)

        // A search that matches nothing leaves no cards and shows the empty-card text.
        search("tourmaline")
        assertEquals(emptyList<Int>(), shownCards())
        compose.onNodeWithText("No matching pieces found").assertExists()

        server.stop() // the refresh icon syncs again: with the stand-in gone, the offline note is set
        compose.onNodeWithContentDescription("Sync Live Catalog").performClick()
        // The wait ends as soon as the store holds a sync error, and gives up after 15 seconds.
        compose.waitUntil(15_000) { model().uiState.value.store.syncErrorMessage != null }
    }

    @Test
    fun addHeartBagIconAndCardOpenTheirTargets() {
        launch()
        // With an empty bag, the count badge is not drawn at all.
        compose.onAllNodesWithTag("shop_bag_count").assertCountEquals(0)
        compose.onNodeWithTag("add_to_bag_5101").performClick()
        waitForText("Added $FIRST_STUB_PRODUCT to your shopping bag")
        // The number sits in a child node of the badge, so the unmerged tree is searched and its
        // child is checked.
        compose.onNodeWithTag("shop_bag_count", useUnmergedTree = true).onChild().assertTextEquals("1")
        compose.onNodeWithTag("add_to_bag_5102").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("shop_bag_count", useUnmergedTree = true).onChild().assertTextEquals("2")

        val heart = compose.onNodeWithTag("wishlist_toggle_5103")
        heart.performClick()
        compose.waitForIdle()
        // Each tap switches the heart's description between the save wording and the remove
        // wording.
        heart.assertContentDescriptionEquals("Remove from Saved")
        heart.performClick()
        compose.waitForIdle()
        heart.assertContentDescriptionEquals("Save to Wishlist")

        // The shop's bag button switches the bottom bar to the Bag tab.
        compose.onNodeWithTag("shop_bag_button").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("bottom_tab_bag").assertIsSelected()

        compose.onNodeWithTag("bottom_tab_shop").performClick()
        // Waiting for the card makes sure the grid is back before the tap.
        waitForTag("product_card_5102")
        compose.onNodeWithTag("product_card_5102").performClick()
        waitForTag("product_detail_content")
        // The detail shows the product's description; substring matching checks only its opening
        // words.
        compose.onNodeWithText("Hand-cut labradorite crescent", substring = true).assertExists()
    }
}
