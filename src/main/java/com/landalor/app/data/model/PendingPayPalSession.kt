/*
 * Holds one PayPal order's id, approval link, total, customer contact, delivery address and
 * creation time in milliseconds.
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
    val createdAtMillis: Long
)
