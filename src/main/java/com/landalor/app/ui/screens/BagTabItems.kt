/*
 * Adds each bag line to a lazy list through bagTabItem, giving every card the same preview flag
 * and quantity callback.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.landalor.app.data.model.CartItem

// One card per line in the bag.
internal fun LazyListScope.bagTabItems(
    items: List<CartItem>,
    isPreview: Boolean,
    onUpdateQuantity: (Int, Boolean, Int) -> Unit,
) {
    // Each line is keyed by productID and isBundleItem, and an empty list adds nothing.
    items(items = items, key = { "${it.productID}_${it.isBundleItem}" }) { item ->
        bagTabItem(isPreview, item, onUpdateQuantity)
    }
}
