/*
 * The Bag tab's Bag / Saved / Orders sub-tabs and the checkout sheet (jobs 7, 8, 9, 12 and 13's pending
 * session and bag), through MainActivity against the stand-in server.
 */
package com.landalor.app.ui.screens

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.landalor.app.AppTestBase
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test launches the app fresh, adds pieces through the Shop grid by product id and then works
 * in the Bag tab, finding rows and buttons by their exact shown text or content description, so a
 * change to that wording breaks these lookups.
 */
class BagAndSavedScreenTest : AppTestBase() {
    private val necklace = FIRST_STUB_PRODUCT

    /**
     * The lookup needs exactly one node with this whole text, so it fails when two nodes share it;
     * waiting for idle lets the tap's recomposition land before the next check.
     */
    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    private fun openBag() {
        compose.onNodeWithTag("bottom_tab_bag").performClick()
        compose.waitForIdle()
    }

    /**
     * Taps each Shop card's add button in the order given and settles after every tap.
     */
    private fun addFromShop(vararg ids: Int) = ids.forEach {
        compose.onNodeWithTag("add_to_bag_$it").performClick()
        compose.waitForIdle()
    }

    /**
     * The row index counts matching stepper buttons in on-screen order, so once a line is removed
     * every line below it moves up one index.
     */
    private fun step(description: String, row: Int) {
        compose.onAllNodesWithContentDescription(description)[row].performClick()
        compose.waitForIdle()
    }

    /**
     * Matching is on the whole text in the unmerged tree, so a longer text that merely contains
     * this one does not count against it.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).assertCountEquals(0)

    /**
     * Each text must match exactly one node; two matches fail the lookup just as none would.
     */
    private fun shown(vararg texts: String) = texts.forEach { compose.onNodeWithText(it, useUnmergedTree = true).assertExists() }

    /**
     * nextStartedActivity hands back the oldest recorded start and drops it from the queue, so
     * each call sees the next start, and null once none are left.
     */
    private fun startedUrl(): String? {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent?.dataString
    }

    @Test
    fun stepperChangesPlainAndBundleLinesApartAndZeroRemovesUntilEmpty() {
        launch()
        addFromShop(5101)
        compose.onNodeWithTag("product_card_5101").performClick()
        waitForTag("detail_buy_bundle")
        compose.onNodeWithTag("detail_buy_bundle").performScrollTo().performClick()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        openBag()
        // Rows: plain necklace 88.00, bundle necklace 74.80 (15% off), bundle serum 27.20.
        shown("Bag (3)", "$88.00 each • $88.00", "$74.80 each • $74.80", "$27.20 each • $27.20")

        // Bag (n) counts units across lines, not lines: three single lines give 3, and a second
        // plain necklace makes 4.
        step("Increase quantity", 0)
        shown("Bag (4)", "$88.00 each • $176.00", "$74.80 each • $74.80")
        // Row 1 is the bundle necklace; it doubles to 149.60 while the plain line stays at 176.00.
        step("Increase quantity", 1)
        shown("$88.00 each • $176.00", "$74.80 each • $149.60")
        step("Decrease quantity", 0)
        shown("$88.00 each • $88.00", "$74.80 each • $149.60")
        step("Decrease quantity", 0) // 1 -> 0 removes the plain line only
        // The bundle row's longer text does not match the plain name, so this only proves the
        // plain line is gone.
        gone(necklace)
        shown("$necklace (Duo Bundle)", "$74.80 each • $149.60", "Bag (3)")

        // Row 0 is now the bundle necklace, because the plain line above it was removed; its two
        // units go one at a time.
        step("Decrease quantity", 0)
        step("Decrease quantity", 0)
        gone("$necklace (Duo Bundle)")
        // Only the serum is left at row 0, and its last unit empties the bag.
        step("Decrease quantity", 0)
        shown("Your Shopping Bag is Empty", "Bag (0)")
    }

    @Test
    fun promoFieldAndChipsSetTheMessageAndTheTotals() {
        launch()
        addFromShop(5101, 5104)
        openBag()
        // 112.00 + 5.95 shipping + 9.24 tax (8.25%)
        shown("Subtotal", "$112.00", "Flat-Rate Insured CA Shipping", "$5.95", "CA Sales Tax (8.25%)", "$9.24", "$127.19")
        // Until a code is active, no discount row is drawn, not even one with an empty code.
        gone("Discount ()")

        // This lookup needs exactly one node that accepts text input, so the promo field must be
        // the only one on the screen.
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("nope")
        click("Apply")
        shown("Invalid promo code. Try GLAM20, BEAUTY15, or WELCOME10.")
        // An empty field gets its own prompt rather than the invalid-code message.
        field.performTextClearance()
        click("Apply")
        shown("Enter promo code GLAM20, BEAUTY15, or WELCOME10.")

        // Lowercase input shows in the field uppercased, and that is the code that gets applied.
        field.performTextInput("beauty15")
        compose.onNode(hasSetTextAction() and hasText("BEAUTY15")).assertExists()
        click("Apply")
        // 112.00 - 16.80 = 95.20; tax 7.85; total 109.00
        shown("Active: BEAUTY15 (15% OFF)", "Discount (BEAUTY15)", "-$16.80", "$7.85", "$109.00")
        gone("Enter promo code GLAM20, BEAUTY15, or WELCOME10.")

        // Removing the code also clears the field and brings the total back to 127.19. Tax there
        // is 9.24, which is 8.25% of 112.00 alone, so shipping is not taxed.
        click("Remove")
        gone("Active: BEAUTY15 (15% OFF)")
        gone("-$16.80")
        shown("$127.19")
        compose.onNode(hasSetTextAction() and hasText("BEAUTY15")).assertDoesNotExist()

        // Tapping a chip applies its code at once, with no Apply needed.
        click("GLAM20")
        // 112.00 - 22.40 = 89.60; tax 7.39; total 102.94
        shown("Active: GLAM20 (20% OFF)", "Discount (GLAM20)", "-$22.40", "$7.39", "$102.94")
    }

    @Test
    fun savedAddsToBagRemovesOpensAndEmpties() {
        launch()
        // Hearting two pieces in the grid leaves the bag empty; they show only under Saved.
        compose.onNodeWithTag("wishlist_toggle_5102").performClick()
        compose.onNodeWithTag("wishlist_toggle_5103").performClick()
        openBag()
        shown("Your Shopping Bag is Empty")
        click("Saved (2)")
        shown("Labradorite Crescent Pendant", "$64.50", "Hammered Silver Cuff", "$72.00")

        // Add to bag puts the first saved piece into the bag and keeps it saved, so Saved stays at
        // 2.
        compose.onAllNodesWithText("Add to bag")[0].performClick()
        compose.waitForIdle()
        shown("Bag (1)", "Saved (2)")
        // Index 1 of the Remove buttons belongs to the cuff, the second saved row.
        compose.onAllNodesWithContentDescription("Remove")[1].performClick()
        compose.waitForIdle()
        shown("Saved (1)")
        gone("Hammered Silver Cuff")

        // Tapping a saved piece's name opens its detail. Going back returns to the Saved list,
        // where only one Remove button is left.
        click("Labradorite Crescent Pendant")
        waitForTag("product_detail_content")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Remove").performClick()
        compose.waitForIdle()
        shown("No Saved Pieces Yet", "Saved (0)")
        click("Bag (1)")
        shown("Labradorite Crescent Pendant", "$64.50 each • $64.50")
    }

    @Test
    fun checkoutReservesTheOrderResumesDismissesAndListsTheCapturedOrder() {
        launch()
        addFromShop(5101)
        openBag()
        compose.onNodeWithTag("open_checkout_button").performScrollTo().performClick()
        waitForText("Express Encrypted Checkout")
        // 88.00 + 5.95 + 7.26 tax
        click("PayPal Express Checkout • $101.21")
        // Paying with the fields blank only shows the validation text, and the server keeps no
        // order.
        waitForText("Please enter your full name, valid email address, and shipping street address.")
        assertEquals(0, server.orders.size)

        compose.onNodeWithText("Full Shipper Name").performTextInput("Ada Lane")
        compose.onNodeWithText("Secure Contact Email").performTextInput("ada@example.com")
        compose.onNodeWithText("Insured Shipping Address").performTextInput("1 Elm St, Fresno, CA")
        click("PayPal Express Checkout • $101.21")
        waitForText("⚡ Reserved PayPal Order Ready")
        gone("Express Encrypted Checkout")
        val orderId = server.orders.keys.single()
        val approveUrl = "${server.baseUrl}/checkoutnow?token=$orderId"
        // One cart-recovery checkpoint was posted, carrying the email typed above.
        assertEquals("ada@example.com", (server.checkpoints.single()["customerEmail"] as JsonPrimitive).content)
        // The server keeps an order only when its posted total is within 0.02 of 88.00 + 5.95 +
        // 88.00 × 0.0825.
        assertEquals(101.21, (server.orders.getValue(orderId)["totalAmount"] as JsonPrimitive).content.toDouble(), 0.001)
        // Reserving the order opens its approve URL straight away.
        assertEquals(approveUrl, startedUrl())
        // The card shows the id's first 8 characters; for the server's first order,
        // STUB-ORDER-0001, that is STUB-ORD.
        shown("Order #${orderId.take(8)} ($101.21)")

        click("Pay / complete now")
        // Pay / complete now opens the same approve URL again.
        assertEquals(approveUrl, startedUrl())
        // With no app that can view the link, resuming starts nothing and the app keeps running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click("Pay / complete now")
        assertEquals(null, startedUrl())

        // The pending session and the bag survive a restart.
        scenario.close()
        launch()
        openBag()
        shown("⚡ Reserved PayPal Order Ready", "Bag (1)", necklace)

        // Dismissing hides the reserved-order card but leaves the bag line in place.
        compose.onNodeWithContentDescription("Dismiss reserved order").performClick()
        compose.waitForIdle()
        gone("⚡ Reserved PayPal Order Ready")
        shown(necklace)

        // With capturesPaid set, a capture of this known id answers COMPLETED, so the return link
        // can finish the order.
        server.capturesPaid = true
        openLink("https://maplelane.example/app/checkout-return?token=$orderId")
        waitForText("Boutique order confirmed")
        click("Done")
        // The Orders list shows 12 characters of the id, and each line as quantity, name and unit
        // price.
        shown("Orders (1)", "Order #${orderId.take(12)}", "$101.21", "• 1x $necklace ($88.00)")
    }
}
