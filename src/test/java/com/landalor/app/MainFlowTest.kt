/*
 * Start, links and the return from PayPal, through MainActivity against the stand-in server (jobs 1, 10, 11),
 * with the view model's checkout check and link-query parsing (promo messages: BagAndSavedScreenTest).
 */
package com.landalor.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import com.landalor.stubs.StubShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Each test runs the app through AppTestBase, so the server, app data and activity are new for
 * every test, and every link below is built on the one host in base.
 */
class MainFlowTest : AppTestBase() {
    private val base = "https://maplelane.example"


    /**
     * Passes only when a node with the tab's label is also selected, so it fails both when the tab
     * is missing and when another tab holds the selection.
     */
    private fun assertTabSelected(label: String) = compose.onNode(hasText(label) and isSelected()).assertExists()

    /**
     * Waits for the detail container, then requires the product's name inside it, so the same name
     * shown only on a catalog card behind the detail does not satisfy the check.
     */
    private fun assertDetailOf(name: String) {
        waitForTag("product_detail_content")
        compose.onNode(hasTestTag("product_detail_content") and hasAnyDescendant(hasText(name))).assertExists()
    }

    /**
     * Leaves the detail by its back button and waits for the first stub product's text, so the
     * catalog is showing again before the next link is sent.
     */
    private fun back() {
        compose.onNodeWithContentDescription("Back to Boutique").performClick()
        waitForText(FIRST_STUB_PRODUCT)
    }

    @Test
    fun startShowsShopTabWithTheServersCatalog() {
        // launch() has already waited for the synced catalog; the seed's Champagne Bracelet being
        // absent shows the server's products replaced the seed list instead of being added to it.
        launch()
        assertTabSelected("Boutique")
        compose.onNodeWithText(FIRST_STUB_PRODUCT).assertExists()
        compose.onAllNodesWithText("Champagne Bracelet").assertCountEquals(0)
    }

    @Test
    fun startWithServerDownKeepsSeedCatalogAndSetsOfflineNote() {
        // With the server stopped before launch the first sync must fail, so launch cannot wait
        // for the stub product; the test waits on the sync error in the view model instead.
        server.stop()
        launch(synced = false)
        val vm = model()
        compose.waitUntil(15_000) { vm.uiState.value.store.syncErrorMessage != null }
        assertFalse(vm.uiState.value.store.isSyncing)
        waitForText("Champagne Bracelet")
        compose.onAllNodesWithText(FIRST_STUB_PRODUCT).assertCountEquals(0)
        // The seed's pieces carry SKUs, which the search matches too.
        compose.onNodeWithTag("shop_search_field").performTextInput("asfb-867")
        compose.waitForIdle()
        // The lowercase SKU query hides the bracelet's text but leaves exactly one card, for
        // product 867, so the filter matched that piece by SKU and not by its name.
        compose.onAllNodesWithText("Champagne Bracelet").assertCountEquals(0)
        compose.onAllNodesWithTag("product_card_867").assertCountEquals(1)
    }

    @Test
    fun productLinksOpenTheirDetailAndUnknownSlugChangesNothing() {
        // A slug link at launch and a numeric link later both open a detail, the second resolving
        // 5103 to the cuff; an unknown slug opens no detail and leaves Boutique selected.
        launch("$base/product/labradorite-crescent-pendant", synced = false)
        assertDetailOf("Labradorite Crescent Pendant")
        back()
        openLink("$base/product/5103")
        assertDetailOf("Hammered Silver Cuff")
        back()
        openLink("$base/product/no-such-piece")
        compose.onAllNodesWithTag("product_detail_content").assertCountEquals(0)
        assertTabSelected("Boutique")
    }

    @Test
    fun cancelLinkSelectsBagTabWithPausedMessageAndLinkQueriesAreParsed() {
        launch("$base/app/checkout-cancel", synced = false)
        assertTabSelected("Bag")
        waitForText("Checkout paused", substring = true)
        // Switching back to the shop tab first means any later Bag selection can only come from a
        // link.
        compose.onNodeWithTag("bottom_tab_shop").performClick()
        // No token and no pending order: nothing changes.
        openLink("$base/app/checkout-return")
        assertTabSelected("Boutique")
        // A pair without '=' is skipped; keys are decoded.
        openLink("$base/app/resume?flag&paypal%5Fcancel=1")
        // The escaped key decodes to paypal_cancel, which selects the Bag tab as the cancel link
        // does, even though the path is resume.
        assertTabSelected("Bag")
    }

    @Test
    fun returnLinkKeepsBagWhileUnpaidAndCompletesTheOrderWhenPaid() {
        // Adds product 5101, applies GLAM20 from its chip and fills the checkout form with an
        // email lacking '@'.
        launch()
        compose.onNodeWithTag("add_to_bag_5101").performClick()
        compose.onNodeWithTag("bottom_tab_bag").performClick()
        compose.onNodeWithText("GLAM20").performClick()
        compose.onNodeWithTag("open_checkout_button").performScrollTo().performClick()
        compose.onNodeWithText("Full Shipper Name").performTextInput("Ada Lane")
        compose.onNodeWithText("Secure Contact Email").performTextInput("ada.example.com")
        compose.onNodeWithText("Insured Shipping Address").performTextInput("1 Elm St, Fresno, CA")
        val pay = compose.onNodeWithText("PayPal Express Checkout", substring = true)
        pay.performClick()
        // The first tap is refused with the validation message and sends no checkpoint; after the
        // email is corrected the second tap reserves an order.
        waitForText("Please enter your full name, valid email address, and shipping street address.")
        assertTrue(server.checkpoints.isEmpty())
        compose.onNodeWithText("ada.example.com").performTextReplacement("ada@example.com")
        pay.performClick()
        waitForText("⚡ Reserved PayPal Order Ready")
        // single() proves exactly one order reached the server; its id is the token the return
        // links carry.
        val orderId = server.orders.keys.single()

        // While capturesPaid is unset the server reports the unpaid status, and the bag line and
        // the GLAM20 promo are kept.
        openLink("$base/app/checkout-return?token=$orderId")
        waitForText(StubShopServer.UNPAID_STATUS)
        compose.onNodeWithText("Bag (1)").assertExists()
        compose.onNodeWithText("Active: GLAM20 (20% OFF)").assertExists()

        // With capturesPaid set the same link completes the order under the server's id and clears
        // the promo; after Done the bag shows 0, Orders shows 1, and the list shows the id's first
        // 12 characters.
        server.capturesPaid = true
        openLink("$base/app/checkout-return?token=$orderId")
        waitForText("Boutique order confirmed")
        model().uiState.value.store.run { assertEquals(orderId, completedOrders.single().orderId); assertNull(appliedPromoCode) }
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithText("Bag (0)").assertExists()
        compose.onNodeWithText("Orders (1)").assertExists()
        waitForText(orderId.take(12), substring = true)
    }
}
