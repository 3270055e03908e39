/*
 * Records a finished order as one immutable snapshot, with customer details, purchased items,
 * price breakdown and optional promo code.
 */
package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/**
 * Because promoCode defaults to null, serialized data without that field still decodes.
 */
@Serializable
data class CompletedOrder(
    val orderId: String,
    val capturedAtMillis: Long,
    val customerName: String,
    val customerEmail: String,
    val deliveryAddress: String,
    val items: List<CartItem>,
    val subtotal: Double,
    val discount: Double,
    val shipping: Double,
    val tax: Double,
    val totalAmount: Double,
    val promoCode: String? = null
)
