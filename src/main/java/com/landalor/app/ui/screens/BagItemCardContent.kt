/*
 * Draws one shopping-bag row with a thumbnail, the item's name and prices, and a quantity stepper.
 * The card holds no state of its own. Each tap calls onUpdateQuantity with the product id, the
 * bundle flag and a new quantity computed from the item passed in. The count on screen changes
 * only when the caller passes in a new item.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.PureIvory

/**
 * Because it extends ColumnScope, it can only be called inside a Column. The callback's arguments
 * are the product id, the bundle flag, and the target quantity.
 */
@Composable
internal fun ColumnScope.BagItemCard(
    item: CartItem,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    isPreview: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The thumbnail is a fixed 68 dp square. Clip comes before background, so both the fill
        // and the cropped image keep the 14 dp rounded corners.
        Box(
            modifier = Modifier
                .size(68.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(AmethystVoid),
            contentAlignment = Alignment.Center,
        ) {
            // In preview mode the box shows an emoji and no image request is made. Otherwise the
            // image is loaded from imageUrl and cropped to fill the square.
            if (isPreview) {
                Text("💎")
            } else {
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = item.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // weight(1f) gives this column all the width left after the thumbnail and the stepper.
        // Long names wrap to two lines and then ellipsize rather than pushing the buttons aside.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.name,
                color = PureIvory,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "${CartCalculator.formatUsd(item.unitPrice)} each • ${CartCalculator.formatUsd(item.lineTotal)}",
                color = LuxuryGold,
                style = MaterialTheme.typography.bodySmall,
                fontFamily = BoutiqueMono,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Decrease sends the quantity minus one, so quantity 3 sends 2. At quantity
            // 1 it sends 0, and the caller decides what that means.
            IconButton(
                onClick = DecrementQuantityAction(onUpdateQuantity, item),
                modifier = Modifier.size(40.dp),
            ) {
                // The icon becomes a delete glyph when the quantity is 1 or less, because the next
                // tap would drop the count to zero or below.
                Icon(
                    if (item.quantity <= 1) Icons.Default.Delete else Icons.Default.Remove,
                    "Decrease quantity",
                    tint = LuxuryGold,
                )
            }
            Text(
                text = "${item.quantity}",
                color = PureIvory,
                style = MaterialTheme.typography.titleMedium,
                fontFamily = BoutiqueMono,
            )
            // Increase sends the quantity plus one, so 3 becomes 4. No upper limit is
            // applied here.
            IconButton(
                onClick = IncrementQuantityAction(onUpdateQuantity, item),
                modifier = Modifier.size(40.dp),
            ) {
                Icon(Icons.Default.Add, "Increase quantity", tint = LuxuryGold)
            }
        }
    }
}
