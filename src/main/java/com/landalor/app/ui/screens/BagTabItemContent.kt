/*
 * Wraps one bag line in a rounded card with the amethyst card color and a 1dp glass border. It
 * passes the line, the preview flag and the quantity callback unchanged to BagItemCard,
 * which draws the row contents.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.CartItem
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystGlassBorder

/**
 * It is declared on LazyItemScope, so it can only be called inside a lazy list item block, as
 * bagTabItems does.
 */
@Composable
internal fun LazyItemScope.bagTabItem(
    isPreview: Boolean,
    item: CartItem,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = amethystCard),
        border = BorderStroke(1.dp, amethystGlassBorder),
    ) {
        BagItemCard(
            isPreview = isPreview,
            item = item,
            onUpdateQuantity = onUpdateQuantity,
        )
    }
}
