/*
 * Draws the bag, saved and orders screen from state it is handed, and sends every user action back
 * through callbacks. The one piece of state it keeps itself is the promo code text. A row of chips
 * in the header picks a sub-tab by index, and that index decides which content fills the rest of
 * the column. On top of whichever tab is shown, a checkout sheet appears while its flag is true,
 * and a confirmation dialog appears while a completed order is passed in. Both stay on screen
 * until the caller clears that flag or order.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.softLavender
import java.util.Locale

/**
 * The sub-tab mapping is fixed by position: 0 is the bag, 1 is the saved list, and any other value
 * shows order history. The caller owns subTabIndex and must update it in onSelectSubTab, because
 * tapping a chip changes nothing on its own.
 */
@Composable
fun BagAndSavedScreen(
    subTabIndex: Int,
    cartItems: List<CartItem>,
    cartTotals: CartTotals,
    savedProducts: List<BoutiqueProduct>,
    completedOrders: List<CompletedOrder>,
    session: PendingPayPalSession?,
    promoStatusMessage: String?,
    promoStatusPositive: Boolean,
    isCheckoutSheetVisible: Boolean,
    isCheckoutProcessing: Boolean,
    checkoutErrorMessage: String?,
    order: CompletedOrder?,
    onSelectSubTab: (Int) -> Unit,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: () -> Unit,
    onOpenProduct: (BoutiqueProduct) -> Unit,
    onAddSavedToBag: (BoutiqueProduct) -> Unit,
    onRemoveSaved: (BoutiqueProduct) -> Unit,
    onOpenCheckoutSheet: () -> Unit,
    onCloseCheckoutSheet: () -> Unit,
    onStartCheckout: (String, String, String, PaymentMethodMode) -> Unit,
    onResumePendingPayPal: (String) -> Unit,
    onDismissPendingPayPal: () -> Unit,
    onDismissConfirmedModal: () -> Unit,
    onBrowseBoutique: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The labels are rebuilt on every recomposition, so the counts follow the incoming data. The
    // bag count comes from cartTotals.itemCount rather than cartItems.size, so it shows whatever
    // the totals report.
    val tabs = listOf(
        "Bag (${cartTotals.itemCount})",
        "Saved (${savedProducts.size})",
        "Orders (${completedOrders.size})"
    )
    // The initial value is used only on first composition or when saved state is restored. A promo
    // applied or removed later by the caller does not overwrite this text; only the two handlers
    // below change it. With no applied promo the field starts empty.
    var promoInput by rememberSaveable { mutableStateOf(cartTotals.appliedPromo?.code ?: "") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(amethystVoid),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header sits on an elevated surface so the chips stay visually separate from the tab
        // content scrolling beneath.
        Surface(
            color = amethystElevated,
            tonalElevation = 4.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = "ATELIER BAG & SAVED PIECES",
                    color = luxuryGold,
                    style = MaterialTheme.typography.labelSmall
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The chip order must match the branches of the when below, because the
                    // forEachIndexed index is what gets sent to onSelectSubTab. Each chip gets
                    // weight(1f), so the three split the row into equal widths whatever the label
                    // lengths.
                    tabs.forEachIndexed { index, title ->
                        FilterChip(
                            selected = subTabIndex == index,
                            onClick = { onSelectSubTab(index) },
                            label = { Text(title) },
                            modifier = Modifier.weight(1f),
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = amethystCard,
                                labelColor = softLavender,
                                selectedContainerColor = luxuryGold,
                                selectedLabelColor = amethystVoid
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                enabled = true,
                                selected = subTabIndex == index,
                                borderColor = amethystGlassBorder,
                                selectedBorderColor = luxuryGold
                            )
                        )
                    }
                }
            }
        }

        // The else branch catches 2 and also any out-of-range index, so a bad index shows order
        // history instead of a blank area.
        when (subTabIndex) {
            // Typed promo text is upper-cased with Locale.US, so "glow" becomes "GLOW" the same
            // way on every device locale. Removing a promo clears the local field before calling
            // the caller's handler, so the field does not keep showing a code that is no longer
            // applied.
            0 -> BagTabContent(
                cartItems = cartItems,
                cartTotals = cartTotals,
                session = session,
                promoInput = promoInput,
                onPromoChange = { promoInput = it.uppercase(Locale.US) },
                promoMessage = promoStatusMessage,
                promoPositive = promoStatusPositive,
                onUpdateQuantity = onUpdateQuantity,
                onApplyPromo = onApplyPromo,
                onRemovePromo = {
                    promoInput = ""
                    onRemovePromo()
                },
                onResumePendingPayPal = onResumePendingPayPal,
                onDismissPendingPayPal = onDismissPendingPayPal,
                onOpenCheckoutSheet = onOpenCheckoutSheet,
                onBrowseBoutique = onBrowseBoutique
            )
            1 -> {
                SavedWishlistContent(
                    savedProducts = savedProducts,
                    onOpenProduct = onOpenProduct,
                    onAddSavedToBag = onAddSavedToBag,
                    onRemoveSaved = onRemoveSaved,
                    onBrowseBoutique = onBrowseBoutique
                )
            }
            else -> {
                // Order history gets only the list and the browse action, and has no callbacks to
                // change orders.
                OrderHistoryContent(completedOrders = completedOrders, onBrowseBoutique = onBrowseBoutique)
            }
        }
    }

    // Because the sheet is composed after the main column, it draws over the current tab. Closing
    // it only calls onCloseCheckoutSheet, so the sheet stays until the caller sets
    // isCheckoutSheetVisible to false. It is shown with the same cartTotals as the bag tab.
    if (isCheckoutSheetVisible) {
        CheckoutModalSheet(
            totals = cartTotals,
            isProcessing = isCheckoutProcessing,
            errorMessage = checkoutErrorMessage,
            onClose = onCloseCheckoutSheet,
            onStartCheckout = onStartCheckout
        )
    }

    // The dialog's visibility rests only on order being non-null. Tapping Done and dismissing
    // outside the dialog both call onDismissConfirmedModal, which must null the order or the
    // dialog comes straight back.
    order?.let { confirmedOrder ->
        AlertDialog(
            onDismissRequest = onDismissConfirmedModal,
            confirmButton = {
                Button(
                    onClick = onDismissConfirmedModal,
                    colors = ButtonDefaults.buttonColors(containerColor = luxuryGold)
                ) { Text("Done", color = amethystVoid) }
            },
            icon = {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    tint = luxuryGold
                )
            },
            title = {
                Text(
                    text = "Boutique order confirmed",
                    style = MaterialTheme.typography.titleLarge
                )
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The order number is shown exactly as stored, with no formatting.
                    Text(confirmedOrder.orderNumber, color = luxuryGold, style = MaterialTheme.typography.labelLarge)
                    // The payment method comes from the enum constant's name, with underscores
                    // turned into spaces and then lower-cased. For example, a constant named
                    // CREDIT_CARD would read "Your credit card payment was captured." When
                    // femaroneOrderId is present it is printed after "Fulfillment sync". When it
                    // is null, a fixed sentence says the sync will follow.
                    Text(
                        text = "Your ${confirmedOrder.method.name.replace('_', ' ').lowercase(Locale.US)} payment was captured. " +
                            if (confirmedOrder.femaroneOrderId != null) {
                                "Fulfillment sync ${confirmedOrder.femaroneOrderId}."
                            } else {
                                "Fulfillment sync will follow in the order desk."
                            },
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
            },
            containerColor = amethystCard
        )
    }
}
