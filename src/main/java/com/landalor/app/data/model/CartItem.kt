/*
 * A serializable cart line whose lineTotal is recomputed on each read as unitPrice times quantity,
 * rounded to cents by CartCalculator.
 */
package com.landalor.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CartItem(
    val productID: Int,
    val name: String,
    val slug: String,
    val unitPrice: Double,
    val imageUrl: String,
    val quantity: Int = 1,
    val isBundleItem: Boolean = false
) {
    val lineTotal: Double
        get() = CartCalculator.roundCurrency(unitPrice * quantity)
}
