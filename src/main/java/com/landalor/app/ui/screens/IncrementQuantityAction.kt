/*
 * Callback that asks for one cart item's quantity to rise by one.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.CartItem

internal class IncrementQuantityAction(
    private val onUpdateQuantity: (Int, Boolean, Int) -> Unit,
    private val item: CartItem
) : () -> Unit {
    /**
     * Quantity 3 sends 4, with the product ID and bundle flag passed unchanged.
     */
    override fun invoke() = onUpdateQuantity(item.productID, item.isBundleItem, item.quantity + 1)
}
