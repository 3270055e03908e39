/*
 * Result of a PayPal order capture, with an optional message.
 */
package com.landalor.app.data.remote

data class CapturePayPalOrderResult(
    val success: Boolean,
    val orderId: String,
    val message: String? = null,
)
