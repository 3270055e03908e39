package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/** A customer review of a product. */
@Serializable
data class ProductReview(
    val id: String,
    val productID: Int,
    val author: String,
    val rating: Int,
    val dateLabel: String,
    val verified: Boolean = true,
    val headline: String,
    val content: String,
    val finishTag: String = "Artisanal Finish"
)
