/*
 * Holds one PayPal order's id, approval link, total, customer contact, delivery address,
 * creation time in milliseconds, and the bag lines and promo code that the total was computed from.
 */
package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/**
 * Lets kotlinx.serialization encode and decode this class.
 */
@Serializable
data class PendingPayPalSession(
    val orderId: String,
    val approveUrl: String,
    val totalAmount: Double,
    val customerName: String,
    val customerEmail: String,
    val deliveryAddress: String,
    val createdAtMillis: Long,
    val items: List<CartItem> = emptyList(),
    val promoCode: String? = null
)
