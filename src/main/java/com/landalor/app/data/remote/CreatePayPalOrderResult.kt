/*
 * Pairs a newly created PayPal order id with its approval URL.
 */
package com.landalor.app.data.remote

data class CreatePayPalOrderResult(
    val orderId: String,
    val approveUrl: String,
)
