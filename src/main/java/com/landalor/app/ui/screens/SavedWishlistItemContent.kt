/*
 * Builds the per-index composable that draws saved products in a lazy list: each call looks up the
 * product at the given index and renders a clickable card for it. The three callbacks all receive
 * that same product: tapping the card opens it, the button adds it to the bag, and the close icon
 * removes it. The lambda keeps the items list it was built with, so every index it gets must be
 * within that list's bounds.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory

/** Item content for the saved wishlist: one card per saved product. */
fun SavedWishlistItemContent(

    items: List<BoutiqueProduct>,

    onOpenProduct: (BoutiqueProduct) -> Unit,

    onAddSavedToBag: (BoutiqueProduct) -> Unit,

    onRemoveSaved: (BoutiqueProduct) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val product = items[index]
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = { onOpenProduct(product) }),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = amethystCard),
        border = BorderStroke(1.dp, amethystGlassBorder)
    ) {
        // The row places the text column, the add button and the remove icon side by side, 12 dp
        // apart and centred vertically.
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the name and price all the width left once the button and icon are
            // measured, which pushes those two to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(product.name, color = pureIvory, style = MaterialTheme.typography.titleSmall)
                // The price shown is the string from CartCalculator.formatUsd, not the raw number.
                Text(
                    CartCalculator.formatUsd(product.price),
                    color = luxuryGold,
                    fontFamily = boutiqueMono,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The button's own click handler takes the tap, so adding to the bag does not also
            // open the product through the card's clickable modifier.
            Button(
                onClick = { onAddSavedToBag(product) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid)
            ) {
                Text("Add to bag")
            }
            IconButton(onClick = { onRemoveSaved(product) }) {
                // contentDescription gives screen readers a label for this icon-only button.
                Icon(Icons.Filled.Close, contentDescription = "Remove")
            }
        }
    }
}
