/*
 * Renders the saved-items panel as a stateless composable that takes a product list and four
 * callbacks and shows either a centered empty-state prompt or a lazily scrolled list of cards.
 * Every user action goes back out through a callback, so the caller owns the list and must pass a
 * new one for the view to change.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.MutedLilac
import com.landalor.app.ui.theme.PureIvory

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
        // Lazy keys must be unique, so two products with the same ID would fail. Each lambda
        // captures its own row's product.
        items(savedProducts, key = { it.productID }) { product ->
            SavedProductCard(
                product = product,
                onOpen = { onOpenProduct(product) },
                onAddToBag = { onAddSavedToBag(product) },
                onRemove = { onRemoveSaved(product) }
            )
        }
    }
}
