package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/**
 * Short product video reel with its cover image, caption and product link.
 */
@Serializable
data class VideoReel(
    val productID: Int,
    val name: String,
    val slug: String,
    val price: Double,
    val currency: String = "USD",
    val durationSeconds: Double = 10.0,
    val productUrl: String,
    val videoUrl: String,
    val coverUrl: String,
    val caption: String
)
