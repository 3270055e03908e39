/*
 * Builds the bag tab's lazy-list rows as a LazyListScope extension, so the caller's lazy list
 * supplies the scope and does the scrolling. Cart items, precomputed CartTotals and the promo
 * state come in as parameters. Every user action goes back out through the passed callbacks, and
 * the function keeps no state of its own. Rows always appear in the same order: an optional
 * session card, one row per cart item, the promo and totals card, then the checkout summary.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystSurfaceBright
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.emeraldVerified
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory

// Content of the bag tab's lazy list: the pending PayPal session card, the cart items,
// the promo/totals card and the checkout summary card.
private fun LazyListScope.bagTabContentItems(
    session: PendingPayPalSession?,
    list: List<CartItem>,
    onSessionResult: (PendingPayPalSession?) -> Unit,
    onCancel: () -> Unit,
    isSavedTab: Boolean,
    onItemAction: (CartItem, Int, Int) -> Unit,
    totals: CartTotals,
    promoCode: String,
    isPromoApplied: Boolean,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: (String) -> Unit,
    promoInput: String,
    onPromoSubmit: () -> Unit,
    onCheckout: () -> Unit,
) {
    // The session card appears only while a PendingPayPalSession exists. When session is null, the
    // list begins directly with the cart items.
    if (session != null) {
        item {
            Card(
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = amethystSurfaceBright),
                border = BorderStroke(1.dp, luxuryGold),
            ) {
                bagTabSessionCard(onSessionResult, session, onCancel)
            }
        }
    }

    // Each key joins productID and isBundleItem, so one product can appear both as a bundle item
    // and standalone without a clash. For example, productID 7 yields the keys "7_true" and
    // "7_false". Lazy lists require unique keys, so two entries with the same productID and the
    // same flag would fail at runtime. Every card gets the same isSavedTab value and onItemAction
    // callback.
    items(list, key = { "${it.productID}_${it.isBundleItem}" }) { item ->
        BagItemCard(item = item, isSaved = isSavedTab, onAction = onItemAction)
    }

    item {
        Card(
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = amethystCard),
            border = BorderStroke(1.dp, amethystGlassBorder),
        ) {
            // This card only forwards the promo values and callbacks. The summary below changes
            // only after the caller recomputes totals and recomposes this list.
            bagTabTotalsCard(totals, promoCode, isPromoApplied, onApplyPromo, onRemovePromo, promoInput, onPromoSubmit)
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
