/*
 * Draws the bag, saved and orders screen from state it is handed, and sends every user action back
 * through callbacks. The one piece of state it keeps itself is the promo code text. A row of chips
 * in the header picks a sub-tab by index, and that index decides which content fills the rest of
 * the column. On top of whichever tab is shown, a checkout sheet appears while its flag is true,
 * and a confirmation dialog appears while a completed order is passed in. Both stay on screen
 * until the caller clears that flag or order.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.ui.theme.AmethystCard
import com.landalor.app.ui.theme.AmethystElevated
import com.landalor.app.ui.theme.AmethystGlassBorder
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.EmeraldVerified
import com.landalor.app.ui.theme.LandaLorTheme
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.LuxuryGoldSoft
import com.landalor.app.ui.theme.MutedLilac
import com.landalor.app.ui.theme.PureIvory
import com.landalor.app.ui.theme.RubyAlert
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.luxuryGoldSoft
import com.landalor.app.ui.theme.softLavender
import java.text.SimpleDateFormat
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
                pendingSession = session,
                promoInput = promoInput,
                onPromoInputChange = { promoInput = it.uppercase(Locale.US) },
                promoStatusMessage = promoStatusMessage.orEmpty(),
                promoStatusPositive = promoStatusPositive,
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
            cartTotals = cartTotals,
            isProcessing = isCheckoutProcessing,
            errorMessage = checkoutErrorMessage,
            onDismiss = onCloseCheckoutSheet,
            onSubmit = onStartCheckout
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
                    // The order id is shown exactly as stored, with no formatting.
                    Text(confirmedOrder.orderId, color = luxuryGold, style = MaterialTheme.typography.labelLarge)
                    // A fixed sentence says the sync will follow.
                    Text(
                        text = "Your payment was captured. " +
                            "Fulfillment sync will follow in the order desk.",
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
            },
            containerColor = amethystCard
        )
    }
}

/*
 * Renders the shopping-bag tab: an empty-state card with a browse button when the bag has no
 * items, or a scrolling list otherwise. The list shows an optional pending PayPal banner, then one
 * row per cart item, then an order summary with promo and checkout controls. All state comes in as
 * parameters and every user action goes out through a callback, so the composable keeps no state
 * of its own. The only thing it remembers is the list-building lambda.
 */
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
    // True when rendered in an IDE preview or inspection tool. It is passed only to the bag rows
    // and is also a remember key, so the list content is rebuilt if it changes.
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
                            pendingSession = pending,
                            onOpenApprove = onResumePendingPayPal,
                            onDismissApprove = onDismissPendingPayPal
                        )
                    }
                }

                // One row per cart item, then the promo card and the summary card.
                // The summary card is always the last list entry, so it sits below every cart row.
                // It receives the already computed totals and the promo text and status fields
                // exactly as passed in.
                bagTabContentItems(
                    list = cartItems,
                    isPreview = isPreview,
                    onUpdateQuantity = onUpdateQuantity,
                    totals = cartTotals,
                    promoInput = promoInput,
                    onPromoInputChange = onPromoInputChange,
                    promoStatusMessage = promoStatusMessage,
                    promoStatusPositive = promoStatusPositive,
                    onApplyPromo = onApplyPromo,
                    onRemovePromo = onRemovePromo,
                    onCheckout = onOpenCheckoutSheet
                )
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

/*
 * Renders the card for a reserved PayPal order awaiting approval. It takes the pending PayPal
 * session as plain state and changes nothing itself: every tap is reported through a callback, so
 * the caller owns all updates. The total is formatted by CartCalculator.formatUsd.
 */
// Bag tab: an optional card for a reserved PayPal order awaiting approval,
// shown above the bag rows.
@Composable
private fun PendingPayPalOrderBanner(
    pendingSession: PendingPayPalSession?,
    onOpenApprove: (String) -> Unit,
    onDismissApprove: () -> Unit,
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
}

/*
 * Renders a promo-code panel driven entirely by caller state: a CartTotals whose applied promo
 * decides the status line, the current input text, and an optional feedback message with a success
 * flag. Nothing here holds state of its own. The chips, text field, Apply button and Remove link
 * only forward to the three callbacks, so the panel reflects a change only after the caller passes
 * back new values. When a status line is shown, an applied promo always takes precedence over
 * feedback.
 */
// Promo code and boutique privilege section of the bag tab.
@Composable
internal fun ColumnScope.PromoCodeSection(
    totals: CartTotals,
    promoCodeInput: String,
    promoFeedbackMessage: String?,
    promoSuccess: Boolean,
    onPromoCodeChange: (String) -> Unit,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: () -> Unit,
) {
    // Copied to a local val so the null check in the when below smart-casts it for the code and
    // label reads.
    val appliedPromo = totals.appliedPromo
    Column(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            "Promo Code / Boutique Privilege",
            style = MaterialTheme.typography.titleSmall,
            color = PureIvory,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip calls onPromoCodeChange before onApplyPromo with the same literal. The
            // apply therefore never depends on promoCodeInput having recomposed. Tapping GLAM20
            // applies "GLAM20" even while the field still shows "BEAUTY15".
            listOf("GLAM20", "BEAUTY15", "WELCOME10").forEach { code ->
                AssistChip(
                    onClick = {
                        onPromoCodeChange(code)
                        onApplyPromo(code)
                    },
                    label = {
                        Text(
                            text = code,
                            fontFamily = BoutiqueMono,
                        )
                    },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = AmethystVoid,
                        labelColor = LuxuryGoldSoft,
                    ),
                    border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.4f)),
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The field is controlled: each keystroke goes to onPromoCodeChange, and the text
            // shown is only what the caller passes back. Characters capitalization is only a
            // keyboard hint, so typed or pasted text can still arrive in lower case.
            OutlinedTextField(
                value = promoCodeInput,
                onValueChange = onPromoCodeChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text("Enter code (e.g. GLAM20)") },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                colors = boutiqueTextFieldColors(),
            )
            // Apply forwards promoCodeInput exactly as held at the last recomposition, including
            // an empty or blank string, with no trimming or case change here.
            Button(
                onClick = { onApplyPromo(promoCodeInput) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LuxuryGold,
                    contentColor = AmethystVoid,
                ),
                modifier = Modifier.height(52.dp),
            ) {
                Text("Apply")
            }
        }
        when {
            // Branch order sets priority. An active promo hides any feedback message, even a stale
            // one. Feedback appears only when nothing is applied and the message is non-blank. With
            // neither, no status line is drawn.
            appliedPromo != null -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = "Active: ${appliedPromo.code} (${appliedPromo.label})",
                        style = MaterialTheme.typography.bodySmall,
                        color = EmeraldVerified,
                    )
                    // Remove is plain clickable text. It only calls onRemovePromo, and the Active
                    // row stays until the caller clears appliedPromo.
                    Text(
                        "Remove",
                        style = MaterialTheme.typography.labelMedium,
                        color = RubyAlert,
                        modifier = Modifier.clickable(onClick = onRemovePromo),
                    )
                }
            }
            !promoFeedbackMessage.isNullOrBlank() -> {
                // The isNullOrBlank check lets promoFeedbackMessage smart-cast to String, and it is
                // shown as given, without lookup. Colour depends only on promoSuccess: a message
                // with promoSuccess false renders in RubyAlert.
                Text(
                    text = promoFeedbackMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (promoSuccess) EmeraldVerified else RubyAlert,
                )
            }
        }
    }
}

/*
 * Renders the saved-items panel as a stateless composable that takes a product list and four
 * callbacks and shows either a centered empty-state prompt or a lazily scrolled list of cards.
 * Every user action goes back out through a callback, so the caller owns the list and must pass a
 * new one for the view to change.
 */
// Lists the user's saved wishlist pieces, or an empty-state prompt when nothing is saved yet.
@Composable
private fun SavedWishlistContent(
    savedProducts: List<BoutiqueProduct>,
    onOpenProduct: (BoutiqueProduct) -> Unit,
    onAddSavedToBag: (BoutiqueProduct) -> Unit,
    onRemoveSaved: (BoutiqueProduct) -> Unit,
    onBrowseBoutique: () -> Unit
) {
    // An empty list takes the prompt branch, and any list with at least one product goes to the
    // lazy list below.
    if (savedProducts.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = "No Saved Pieces Yet",
                    style = MaterialTheme.typography.titleLarge,
                    color = PureIvory
                )
                Text(
                    text = "Tap the heart icon on any piece or video reel to curate your personal wishlist.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MutedLilac
                )
                // Browsing is the only action in the empty state, and onBrowseBoutique is passed
                // straight through without wrapping.
                OutlinedButton(
                    onClick = onBrowseBoutique,
                    border = BorderStroke(1.dp, LuxuryGold)
                ) {
                    Text(text = "Browse Boutique", color = LuxuryGold)
                }
            }
        }
        // Returning early keeps the lazy list from also composing, so only one branch is ever
        // shown.
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Keying rows by productID keeps each row's state with its product when items are removed.
        // Lazy keys must be unique, so two products with the same ID would fail. Each card looks
        // up its own row's product by index.
        items(
            count = savedProducts.size,
            key = SavedWishlistKey({ it.productID }, savedProducts),
            itemContent = SavedWishlistItemContent(savedProducts, onOpenProduct, onAddSavedToBag, onRemoveSaved)
        )
    }
}

/*
 * Two private composables draw parts of the bag and saved area: a list of completed orders and a
 * checkout bottom sheet. OrderHistoryContent shows either an empty-state prompt that calls
 * onBrowseBoutique, or one card per completed order. CheckoutModalSheet keeps the name, email and
 * address fields in its own state and passes them, with the payment mode, to onSubmit. The caller
 * owns isProcessing and errorMessage, so the result of a submission reaches the sheet only through
 * those parameters.
 */
@Composable
private fun OrderHistoryContent(
    completedOrders: List<CompletedOrder>,
    onBrowseBoutique: () -> Unit
) {
    // An empty list takes this branch and returns early, so the LazyColumn and the date formatter
    // below are only set up when there is at least one order.
    if (completedOrders.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("No Completed Orders Yet", style = MaterialTheme.typography.titleLarge, color = PureIvory)
                Text(
                    text = "Confirmed PayPal & Debit/Credit Card orders placed from this device appear here with full itemized receipts.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MutedLilac
                )
                OutlinedButton(
                    onClick = onBrowseBoutique,
                    border = BorderStroke(1.dp, LuxuryGold)
                ) { Text("Browse Boutique") }
            }
        }
        return
    }

    // remember keeps one formatter across recompositions instead of building a new one for every
    // card. Locale.US fixes the month names and the AM/PM marker whatever the device language is,
    // while the time zone stays the device default.
    val format = remember { SimpleDateFormat("MMM d, yyyy • h:mm a", Locale.US) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // One receipt card per order: order id, total, capture date and one line per purchased item.
        orderHistoryItems(orders = completedOrders, formatter = format)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CheckoutModalSheet(
    cartTotals: CartTotals,
    isProcessing: Boolean,
    errorMessage: String?,
    onDismiss: () -> Unit,
    onSubmit: (String, String, String, PaymentMethodMode) -> Unit
) {
    // Skipping the partially expanded state makes the sheet open fully, so the whole form and the
    // pay button are visible at once.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // rememberSaveable keeps typed text across configuration changes such as rotation. It is
    // cleared only when the sheet leaves composition. The values are passed to onSubmit as typed,
    // without trimming or validation.
    val fullName = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val address = rememberSaveable { mutableStateOf("") }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AmethystElevated
    ) {
        CheckoutModalSheetContent(cartTotals, fullName, email, address, errorMessage, isProcessing, onSubmit)
    }
}

/*
 * Supplies helpers and a preview for the bag and saved screen. Two checkout actions read the
 * current name, email and address from shared MutableState holders and pass them to one onCheckout
 * callback; they differ only in the PaymentMethodMode they add. SummaryLine lays out a label and a
 * value at opposite edges of a full-width row. The preview feeds BagAndSavedScreen a one-item
 * cart, totals computed from that cart, and no-op lambdas for every callback.
 */
/**
 * The state values are read when the action runs, so onCheckout receives whatever the form holds
 * at that moment, with PayPal express as the fixed mode.
 */
internal fun checkoutPaypalAction(
    onCheckout: (String, String, String, PaymentMethodMode) -> Unit,
    checkoutFullNameState: MutableState<String>,
    checkoutEmailState: MutableState<String>,
    checkoutAddressState: MutableState<String>,
) {
    onCheckout(
        checkoutFullNameState.value,
        checkoutEmailState.value,
        checkoutAddressState.value,
        PaymentMethodMode.PAYPAL_EXPRESS
    )
}

/**
 * Passes the same three values in the same order as the PayPal action, so both paths reach
 * onCheckout identically apart from the card mode.
 */
internal fun checkoutCardAction(
    onCheckout: (String, String, String, PaymentMethodMode) -> Unit,
    checkoutFullNameState: MutableState<String>,
    checkoutEmailState: MutableState<String>,
    checkoutAddressState: MutableState<String>,
) {
    onCheckout(
        checkoutFullNameState.value,
        checkoutEmailState.value,
        checkoutAddressState.value,
        PaymentMethodMode.DEBIT_OR_CREDIT_CARD
    )
}

@Composable
internal fun SummaryLine(label: String, value: String, valueColor: Color = PureIvory) {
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
            cartTotals = CartCalculator.calculateTotals(sampleCart, promoCode = "GLAM20"),
            savedProducts = PreviewSeedCatalog.products.take(2),
            completedOrders = emptyList<CompletedOrder>(),
            session = null,
            promoStatusMessage = null,
            promoStatusPositive = true,
            isCheckoutSheetVisible = false,
            isCheckoutProcessing = false,
            checkoutErrorMessage = null,
            order = null,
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
