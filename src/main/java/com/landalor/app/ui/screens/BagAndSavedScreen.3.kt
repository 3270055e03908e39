/*
 * Renders the bag tab of a combined bag-and-saved screen as content placed inside a caller's
 * column. It takes the bag rows and an optional pending PayPal session as plain state and changes
 * nothing itself: every tap is reported through a callback, so the caller owns all updates. Money
 * values are computed and formatted by CartCalculator, so the row amounts, the grand total and the
 * pay button label share one format. The reserved-order card and the bag list are independent, so
 * a reserved order still shows when the bag is empty.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.ui.theme.amethystOrchid
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.luxuryGoldSoft
import com.landalor.app.ui.theme.pureSilverText
import com.landalor.app.ui.theme.softLavender

// Bag tab: an optional card for a reserved PayPal order awaiting approval,
// followed by the bag rows, the grand total and the checkout buttons.
@Composable
private fun ColumnScope.BagTabContent(
    bagItems: List<CartSaveForLaterEntity>,
    pendingSession: PendingPayPalSession?,
    onOpenApprove: (String) -> Unit,
    onDismissApprove: () -> Unit,
    onCheckout: () -> Unit,
    onCheckoutCod: () -> Unit,
    onViewTracking: () -> Unit,
    onRemoveBagItem: (Long) -> Unit
) {
    // The card is shown only while a session exists and is never hidden locally, so it disappears
    // only after the caller clears pendingSession and the screen recomposes.
    if (pendingSession != null) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = luxuryGold.copy(alpha = 0.08f)),
            border = BorderStroke(1.dp, luxuryGold)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // weight(1f) gives this text column whatever width is left after the button and
                // close icon, so long text narrows the column instead of pushing the controls off
                // the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "⚡ Reserved PayPal Order Ready",
                        color = luxuryGoldSoft,
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Only the first eight characters of the order id are shown; take(8) returns
                    // the whole string when the id is shorter, so a short id appears unchanged.
                    Text(
                        text = "Order #${pendingSession.orderId.take(8)} (${CartCalculator.formatUsd(pendingSession.totalAmount)})",
                        color = softLavender,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The approve URL is handed to the caller as it is; opening it happens outside
                // this composable.
                Button(
                    onClick = { onOpenApprove(pendingSession.approveUrl) },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Text("Pay / complete now")
                }
                // Dismissing only fires the callback and leaves the reserved order itself
                // untouched here.
                IconButton(onClick = onDismissApprove, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Close, contentDescription = "Dismiss reserved order", tint = softLavender, modifier = Modifier.size(18.dp))
                }
            }
        }
    }

    Spacer(modifier = Modifier.width(0.dp))

    // An empty list shows the placeholder and no checkout buttons, so neither checkout callback
    // can fire while the bag has no rows.
    if (bagItems.isEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text("🛒", style = MaterialTheme.typography.displayMedium)
            // The colour follows the system dark-theme setting, read on each composition, not a
            // value from the app theme.
            Text("Your bag is empty", color = if (isSystemInDarkTheme()) pureSilverText else Color.Black, fontWeight = FontWeight.Bold)
            Text("Add products to begin checkout.", color = softLavender, textAlign = TextAlign.Center)
        }
    } else {
        // The total is computed once per recomposition and reused by the summary row and the pay
        // button label, so both always show the same figure.
        val total = CartCalculator.bagGrandTotal(bagItems)
        GradientCard(modifier = Modifier.fillMaxWidth()) {
            Text("ASTORE BAG PREVIEW (TRANSACTION_ISOLATED)", color = luxuryGoldSoft, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
            bagItems.forEach { item ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(item.title, color = if (isSystemInDarkTheme()) pureSilverText else Color.Black, fontWeight = FontWeight.Bold, maxLines = 1)
                        Text("Qty: ${item.quantity}", color = softLavender, style = MaterialTheme.typography.labelSmall)
                    }
                    // Each row's amount is its own price times quantity, worked out here
                    // separately from bagGrandTotal. For example, a price of 12.5 with quantity 3
                    // shows formatUsd(37.5).
                    Text(CartCalculator.formatUsd(item.price * item.quantity), color = softLavender, fontWeight = FontWeight.Bold)
                    // Removal passes the row's cartItemId rather than its title, so rows that
                    // share a title are still removed one at a time.
                    IconButton(onClick = { onRemoveBagItem(item.cartItemId) }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.Delete, contentDescription = "Delete bag row", tint = softLavender, modifier = Modifier.size(18.dp))
                    }
                }
            }
            // The summary row sits inside the same gradient card as the item rows, below the last
            // item.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Bag Grand Total:", color = if (isSystemInDarkTheme()) pureSilverText else Color.Black, fontWeight = FontWeight.ExtraBold)
                Text(CartCalculator.formatUsd(total), color = luxuryGold, fontWeight = FontWeight.ExtraBold)
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The gold button starts the card payment path and the outlined button below starts
            // cash on delivery. Both appear together whenever the bag has rows, so the caller
            // decides which flow runs.
            GoldButton(text = "Confirm Secure Payment (${CartCalculator.formatUsd(total)})", onClick = onCheckout, modifier = Modifier)
            OutlinedButton(
                onClick = onCheckoutCod,
                modifier = Modifier.fillMaxWidth(),
                border = BorderStroke(1.dp, amethystOrchid),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = amethystOrchid)
            ) {
                Text("Checkout Cash on Delivery (COD)", style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}
