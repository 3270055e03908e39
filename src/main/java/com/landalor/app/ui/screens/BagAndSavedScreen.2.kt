/*
 * Renders the shopping-bag tab: an empty-state card with a browse button when the bag has no
 * items, or a scrolling list otherwise. The list shows an optional pending PayPal banner, then one
 * row per cart item, then an order summary with promo and checkout controls. All state comes in as
 * parameters and every user action goes out through a callback, so the composable keeps no state
 * of its own. The only thing it remembers is the list-building lambda.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.ui.theme.AmethystCard
import com.landalor.app.ui.theme.AmethystGlassBorder
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.MutedLilac
import com.landalor.app.ui.theme.PureIvory

// Bag tab: an empty-state card when there are no items, otherwise a lazy list.
@Composable
private fun BagTabContent(
    cartItems: List<CartItem>,
    cartTotals: CartTotals,
    pendingSession: PendingPayPalSession?,
    promoInput: String,
    onPromoInputChange: (String) -> Unit,
    promoStatusMessage: String,
    promoStatusPositive: Boolean,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: () -> Unit,
    onResumePendingPayPal: (String) -> Unit,
    onDismissPendingPayPal: () -> Unit,
    onOpenCheckoutSheet: () -> Unit,
    onBrowseBoutique: () -> Unit
) {
    // True when rendered in an IDE preview or inspection tool. It is passed only to
    // OrderSummaryCard and is also a remember key, so the list content is rebuilt if it changes.
    val isPreview = LocalInspectionMode.current

    // This branch depends only on cartItems, so a non-null pendingSession is never shown while the
    // bag is empty.
    if (cartItems.isEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Card(
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = AmethystCard),
                border = BorderStroke(1.dp, AmethystGlassBorder)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.ShoppingBag,
                        contentDescription = null,
                        tint = LuxuryGold,
                        modifier = Modifier.size(44.dp)
                    )
                    Text(
                        text = "Your Shopping Bag is Empty",
                        style = MaterialTheme.typography.titleLarge,
                        color = PureIvory
                    )
                    Text(
                        text = "Explore our handcrafted 925 sterling silver pieces, gemstone sets, and vertical video reels.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MutedLilac
                    )
                    // Calls onBrowseBoutique directly. It is the only callback used outside the
                    // remembered lambda, which is why it is not among the remember keys.
                    Button(
                        onClick = onBrowseBoutique,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = LuxuryGold, contentColor = AmethystVoid)
                    ) {
                        Text("Browse the Boutique")
                    }
                }
            }
        }
    } else {
        // The builder lambda is cached and rebuilt only when one of these keys changes. The
        // callbacks are keys too, so the list never invokes a stale callback captured from an
        // earlier composition. Adding a new parameter used inside the builder means adding it here
        // as well.
        val lazyListContent: LazyListScope.() -> Unit = remember(
            cartItems, cartTotals, pendingSession, promoInput, promoStatusMessage, promoStatusPositive,
            onPromoInputChange, onUpdateQuantity, onApplyPromo, onRemovePromo,
            onResumePendingPayPal, onDismissPendingPayPal, onOpenCheckoutSheet, isPreview
        ) {
            {
                // When present, the banner goes first, above the cart rows. It has no explicit
                // key, so its identity is its position.
                pendingSession?.let { pending ->
                    item {
                        PendingPayPalOrderBanner(
                            session = pending,
                            onResume = onResumePendingPayPal,
                            onStartOver = onDismissPendingPayPal
                        )
                    }
                }

                // Rows are keyed by item.id, so ids must be unique within cartItems, because
                // LazyColumn rejects duplicate keys. The row's index, not its id, goes to
                // onUpdateQuantity, with true for increment and false for decrement. The row's Int
                // is forwarded unchanged. For example, the third row reporting 1 on increment
                // calls onUpdateQuantity(2, true, 1).
                itemsIndexed(cartItems, key = { _, item -> item.id }) { index, item ->
                    TieredShoppingRow(
                        item = item,
                        onIncrement = { onUpdateQuantity(index, true, it) },
                        onDecrement = { onUpdateQuantity(index, false, it) }
                    )
                }

                // The summary card is always the last list entry, so it sits below every cart row.
                // It receives the already computed totals and the promo text and status fields
                // exactly as passed in.
                item {
                    OrderSummaryCard(
                        totals = cartTotals,
                        promoInput = promoInput,
                        onPromoInputChange = onPromoInputChange,
                        promoStatusMessage = promoStatusMessage,
                        promoStatusPositive = promoStatusPositive,
                        onApplyPromo = onApplyPromo,
                        onRemovePromo = onRemovePromo,
                        onOpenCheckoutSheet = onOpenCheckoutSheet,
                        isPreview = isPreview
                    )
                }
            }
        }

        // The test tag lets UI tests find this list. It exists only in the non-empty branch, so a
        // test that looks for it with an empty bag will not find it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("shopping_bag_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = lazyListContent
        )
    }
}
