/*
 * Supplies helpers and a preview for the bag and saved screen. Two checkout actions read the
 * current name, address and phone from shared MutableState holders and pass them to one onCheckout
 * callback; they differ only in the PaymentMethodMode they add. SummaryLine lays out a label and a
 * value at opposite edges of a full-width row. The preview feeds BagAndSavedScreen a one-item
 * cart, totals computed from that cart, and no-op lambdas for every callback.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.ui.theme.LandaLorTheme
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.MutedLilac
import com.landalor.app.ui.theme.PureIvory

/**
 * The state values are read when the action runs, so onCheckout receives whatever the form holds
 * at that moment, with PayPal express as the fixed mode.
 */
private fun checkoutPaypalAction(
    onCheckout: (String, String, String, PaymentMethodMode) -> Unit,
    checkoutFullNameState: MutableState<String>,
    checkoutAddressState: MutableState<String>,
    checkoutPhoneState: MutableState<String>
) {
    onCheckout(
        checkoutFullNameState.value,
        checkoutAddressState.value,
        checkoutPhoneState.value,
        PaymentMethodMode.PAYPAL_EXPRESS
    )
}

/**
 * Passes the same three values in the same order as the PayPal action, so both paths reach
 * onCheckout identically apart from the card mode.
 */
private fun checkoutCardAction(
    onCheckout: (String, String, String, PaymentMethodMode) -> Unit,
    checkoutFullNameState: MutableState<String>,
    checkoutAddressState: MutableState<String>,
    checkoutPhoneState: MutableState<String>
) {
    onCheckout(
        checkoutFullNameState.value,
        checkoutAddressState.value,
        checkoutPhoneState.value,
        PaymentMethodMode.DEBIT_OR_CREDIT_CARD
    )
}

@Composable
private fun SummaryLine(label: String, value: String, valueColor: Color = PureIvory) {
    // SpaceBetween pushes the value to the right edge, and Top alignment keeps both texts starting
    // on the same line when one wraps.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = MutedLilac)
        // The value uses the BoutiqueMono font, and its color is PureIvory unless a caller passes
        // valueColor.
        Text(value, fontFamily = BoutiqueMono, color = valueColor, style = MaterialTheme.typography.bodyMedium)
    }
}

@Preview
@Composable
fun BagAndSavedScreenPreview() {
    // The totals below are calculated from this same list, so the summary in the preview matches
    // its items.
    val sampleCart = listOf(CartItem(807, "Champagne Bracelet", "champagne-bracelet", 219.38, "", 1))
    LandaLorTheme {
        // The trailing lambdas fill callback parameters by position, so each lambda's argument
        // count must match its slot, as the three- and four-argument ones do.
        BagAndSavedScreen(
            0,
            cartItems = sampleCart,
            totals = CartCalculator.calculateTotals(sampleCart, promoCode = "GLAM20"),
            savedProducts = PreviewSeedCatalog.products.take(2),
            currentOrders = emptyList<CompletedOrder>(),
            latestOrder = null,
            activePromo = null,
            isInPaysheraAudience = true,
            canAccessExclusiveAccess = false,
            canUseCare = false,
            primaryAddress = null,
            savedAddresses = null,
            {},
            { _, _, _ -> },
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            { _, _, _, _ -> },
            {},
            {},
            {},
            {}
        )
    }
}
