package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/**
 * Result of cart total calculation.
 */
@Serializable
data class CartTotals(
    val itemCount: Int,
    val subtotal: Double,
    val appliedPromo: PromoCodeRule? = null,
    val discount: Double,
    val discountedSubtotal: Double,
    val shipping: Double,
    val tax: Double,
    val total: Double,
)
