/*
 * Callback that asks for one cart item's quantity to drop by one.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.CartItem

internal class DecrementQuantityAction(
    private val onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    private val item: CartItem
) : () -> Unit {
    /**
     * At quantity 1 this passes 0.
     */
    override fun invoke() = onUpdateQuantity(item.productID, item.isBundleItem, item.quantity - 1)
}
