package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/** A discount code. */
@Serializable
data class PromoCodeRule(
    val code: String,
    val label: String,
    val isPercent: Boolean,
    val value: Double      // a percentage when isPercent, otherwise a fixed amount
)
