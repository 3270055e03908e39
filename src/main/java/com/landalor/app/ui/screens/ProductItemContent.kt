/*
 * Draws one product card for a lazy list slot. The entry at the given index is cast to
 * BoutiqueProduct and shown with its name, its price formatted by CartCalculator.formatUsd, and an
 * Add to Bag button. Tapping the card calls onProductClick and pressing the button calls
 * onAddProductToBag, each with that same product. The list and both callbacks are fixed at
 * construction, so every index passed in is read from that one items list.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.ui.theme.AmethystCard
import com.landalor.app.ui.theme.AmethystGlassBorder
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.PureIvory

private class ProductItemContent(
    private val items: List<Any>,
    private val onProductClick: (BoutiqueProduct) -> Unit,
    private val onAddProductToBag: (BoutiqueProduct) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the slot holds anything other than a
        // BoutiqueProduct, so this content must only be given indexes of product entries.
        val product = items[index] as BoutiqueProduct
        // Remembering the lambda keyed on the callback and the product keeps the same instance
        // across recompositions until either changes, so clickable gets a stable onClick.
        val onClick = remember(onProductClick, product) {
            { onProductClick(product) }
        }
        Card(
            modifier = Modifier.width(210.dp).clickable(onClick = onClick),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = AmethystCard),
            border = BorderStroke(1.dp, AmethystGlassBorder),
        ) {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Setting both maxLines and minLines to 2 gives every name exactly two lines:
                // short names are padded and long ones are cut with an ellipsis, so cards in a row
                // line up.
                Text(
                    text = product.name,
                    color = PureIvory,
                    maxLines = 2,
                    minLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = CartCalculator.formatUsd(product.price),
                    color = LuxuryGold,
                    style = MaterialTheme.typography.titleMedium,
                    fontFamily = BoutiqueMono,
                )
                // Uses the same keyed remember as onClick, so the button gets a stable callback
                // for this product.
                val onAddToBag = remember(onAddProductToBag, product) {
                    { onAddProductToBag(product) }
                }
                Button(
                    onClick = onAddToBag,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LuxuryGold,
                        contentColor = AmethystVoid,
                    ),
                ) {
                    Text("Add to Bag")
                }
            }
        }
    }
}
