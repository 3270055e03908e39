/*
 * Renders a post-checkout confirmation block and a continue button, plus small helpers that reset,
 * read and forward state values. The confirmation column reads only the order's id and total, and
 * formats the total through CartCalculator.formatUsd.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.LuxuryGoldSoft
import com.landalor.app.ui.theme.PureIvory
import com.landalor.app.ui.theme.RubyAlert
import com.landalor.app.ui.theme.SoftLavender
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.emeraldVerified
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

@Composable
private fun OrderConfirmationColumn(order: CompletedOrder) {
    // The six-dp spacing separates the thank-you note, the order summary and the support line,
    // stacked top to bottom.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = "Thank you for your order with Lumen Boutique! Tracked \$5.95 insured California shipping details will arrive by email.",
            color = softLavender,
            style = MaterialTheme.typography.bodyMedium
        )
        // Monospace gold styling sets the order number and formatted total apart from the lavender
        // and lilac text.
        Text(
            text = "Order #${order.orderId} • ${CartCalculator.formatUsd(order.totalAmount)}",
            color = luxuryGold,
            fontFamily = boutiqueMono,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            text = "Concierge Support: info@boutique.example",
            color = mutedLilac,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun ContinueShoppingButton(onContinue: () -> Unit) {
    // Clicks go unchanged to onContinue, so the caller decides where shopping resumes.
    Button(
        onClick = onContinue,
        colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid)
    ) {
        Text("Continue Shopping", fontWeight = FontWeight.Bold)
    }
}

// Clears the text state before running the callback.
private fun resetAndInvoke(confirmation: () -> Unit, email: MutableState<String>) {
    // The reset runs before confirmation(), so anything the callback reads already sees the new
    // value.
    email.value = ""
    confirmation()
}

/**
 * Inside a composition this read also subscribes the caller to later changes of the state.
 */
private fun readState(state: MutableState<String>): String = state.value

private fun notifyIndex(observer: (Int) -> Unit, index: Int) {
    // The index is passed through with no range check, so callers keep it valid.
    observer(index)
}

/*
 * Builds the bag tab's lazy-list rows as a LazyListScope extension, so the caller's lazy list
 * supplies the scope and does the scrolling. Cart items, precomputed CartTotals and the promo
 * state come in as parameters. Every user action goes back out through the passed callbacks, and
 * the function keeps no state of its own. Rows always appear in the same order: one row per cart
 * item, the promo and totals card, then the checkout summary.
 */
// Content of the bag tab's lazy list below the pending PayPal banner: the cart items,
// the promo/totals card and the checkout summary card.
internal fun LazyListScope.bagTabContentItems(
    list: List<CartItem>,
    isPreview: Boolean,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    totals: CartTotals,
    promoStatusMessage: String,
    promoStatusPositive: Boolean,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: () -> Unit,
    promoInput: String,
    onPromoInputChange: (String) -> Unit,
    onCheckout: () -> Unit,
) {
    // Each key joins productID and isBundleItem, so one product can appear both as a bundle item
    // and standalone without a clash. For example, productID 7 yields the keys "7_true" and
    // "7_false". Lazy lists require unique keys, so two entries with the same productID and the
    // same flag would fail at runtime. Every card gets the same isPreview value and onUpdateQuantity
    // callback.
    bagTabItems(list, isPreview, onUpdateQuantity)

    item {
        Card(
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = amethystCard),
            border = BorderStroke(1.dp, amethystGlassBorder),
        ) {
            // This card only forwards the promo values and callbacks. The summary below changes
            // only after the caller recomputes totals and recomposes this list.
            PromoCodeSection(totals, promoInput, promoStatusMessage, promoStatusPositive, onPromoInputChange, onApplyPromo, onRemovePromo)
        }
    }

    item {
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = amethystCard),
            border = BorderStroke(1.dp, luxuryGold.copy(alpha = 0.45f)),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The summary does no arithmetic of its own. Every figure is read from totals and
                // formatted by CartCalculator.formatUsd, so whether the lines add up to the total
                // depends on how CartTotals was built.
                SummaryLine("Subtotal", CartCalculator.formatUsd(totals.subtotal))
                // The discount line shows only for a strictly positive discount, so a discount of
                // 0.0 hides it. If appliedPromo is null, the label reads "Discount ()". The amount
                // gets a leading minus sign before its formatted value.
                if (totals.discount > 0.0) {
                    SummaryLine(
                        "Discount (${totals.appliedPromo?.code ?: ""})",
                        "-" + CartCalculator.formatUsd(totals.discount),
                        emeraldVerified,
                    )
                }
                SummaryLine("Flat-Rate Insured CA Shipping", CartCalculator.formatUsd(totals.shipping), emeraldVerified)
                // The rate in this label is literal text, while the amount comes from totals.tax.
                // Changing how tax is computed does not update the label.
                SummaryLine("CA Sales Tax (8.25%)", CartCalculator.formatUsd(totals.tax))
                HorizontalDivider(color = amethystGlassBorder)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Total Due",
                        color = pureIvory,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        CartCalculator.formatUsd(totals.total),
                        color = luxuryGold,
                        fontFamily = boutiqueMono,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
                // The Column's spacedBy(8.dp) also applies around this Spacer. The gap between the
                // total row and the button is therefore 8 + 6 + 8 = 22dp.
                Spacer(modifier = Modifier.height(6.dp))
                // The button is always enabled, and onCheckout runs on every tap whatever the list
                // holds, so the callback decides what an empty bag means. The test tag lets UI
                // tests find this button, so renaming the tag breaks any test that looks it up.
                Button(
                    onClick = onCheckout,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .testTag("open_checkout_button"),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = luxuryGold,
                        contentColor = amethystVoid,
                    ),
                ) {
                    Text("Checkout")
                }
                // The footer is fixed text and is not bound to any cart or session data.
                Text(
                    "256-Bit Encrypted Checkout \u2022 Ships from California \u2022 info@store.example",
                    color = mutedLilac,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/*
 * Renders the checkout sheet's body inside a caller's ColumnScope: three contact fields, an
 * optional error line, and either a progress row or two payment buttons. The fields write straight
 * into MutableState objects the caller owns, so the typed text lives outside this composable and
 * survives recomposition. Each button reads those states at click time and passes them to
 * onCheckout with a PaymentMethodMode. The caller owns errorMessage and isProcessing and must update
 * them; this code only displays them. Every amount shown comes from totals.total, formatted by
 * CartCalculator.formatUsd.
 */
// Checkout sheet content: the contact fields, the error line, the progress state and the payment buttons.
@Composable
internal fun ColumnScope.CheckoutModalSheetContent(
    totals: CartTotals,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    shippingAddress: MutableState<String>,
    errorMessage: String?,
    isProcessing: Boolean,
    onCheckout: (String, String, String, PaymentMethodMode) -> Unit
) {
    // The vertical scroll keeps the lower fields and buttons reachable when the content is taller
    // than the space the sheet gives it. spacedBy puts 12dp between every child, including the
    // optional error line.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Express Encrypted Checkout",
            color = PureIvory,
            style = MaterialTheme.typography.headlineSmall
        )
        // Only the amount comes from totals. The shipping fee and tax wording is fixed text.
        // "$5.95" stays literal because a Kotlin string template needs a name or a brace after the
        // dollar sign.
        Text(
            text = "Total Due: ${CartCalculator.formatUsd(totals.total)} (includes $5.95 Flat-Rate Insured California Shipping & CA tax)",
            color = LuxuryGoldSoft,
            style = MaterialTheme.typography.bodySmall
        )

        // Each keystroke replaces the caller's state value as typed. Nothing here trims or
        // validates it, so empty or padded names reach onCheckout unchanged.
        OutlinedTextField(
            value = customerName.value,
            onValueChange = { customerName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Full Shipper Name") },
            placeholder = { Text("Jane Smith") },
            singleLine = true,
            colors = boutiqueTextFieldColors()
        )

        // The Email keyboard type changes only the soft keyboard layout. The field still accepts
        // any text.
        OutlinedTextField(
            value = customerEmail.value,
            onValueChange = { customerEmail.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Secure Contact Email") },
            placeholder = { Text("jane@example.com") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            colors = boutiqueTextFieldColors()
        )

        // Unlike the other two fields, this one is not singleLine and starts at two lines. An
        // address can therefore contain line breaks, which are passed on as typed.
        OutlinedTextField(
            value = shippingAddress.value,
            onValueChange = { shippingAddress.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Insured Shipping Address") },
            placeholder = { Text("Street name, Apt Suite, State, Postal Code") },
            minLines = 2,
            colors = boutiqueTextFieldColors()
        )

        // Null, empty and whitespace-only messages all show nothing. For example, "  " fails
        // isNotBlank and no Text is composed.
        errorMessage?.takeIf { it.isNotBlank() }?.let { safeError ->
            Text(
                text = safeError,
                color = RubyAlert,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // While isProcessing is true, neither payment button is composed, so no further onCheckout
        // call can start until the caller clears the flag. The row's message is the same whichever
        // method was chosen.
        if (isProcessing) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = LuxuryGold
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text("Reserving verified PayPal order...", color = SoftLavender)
            }
        } else {
            // The action reads the three states when tapped, not when composed, so it always sends
            // the latest input. The arguments go in name, email, address order before the mode.
            Button(
                onClick = { checkoutPaypalAction(onCheckout, customerName, customerEmail, shippingAddress) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC439),
                    contentColor = Color(0xFF003087)
                )
            ) {
                Text(
                    text = "PayPal Express Checkout • ${CartCalculator.formatUsd(totals.total)}",
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.labelLarge
                )
            }

            // The card button makes the same call as the PayPal button and differs only in the
            // PaymentMethodMode it sends.
            OutlinedButton(
                onClick = { checkoutCardAction(onCheckout, customerName, customerEmail, shippingAddress) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, LuxuryGold)
            ) {
                Text(
                    text = "Pay ${CartCalculator.formatUsd(totals.total)} with Debit or Credit Card",
                    color = PureIvory,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // This spacer sits inside the scrolling column, so the last button can scroll up past the
        // sheet's bottom edge.
        Spacer(modifier = Modifier.height(18.dp))
    }
}
