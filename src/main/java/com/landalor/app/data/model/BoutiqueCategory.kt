package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/** A shop category: its id key, display name and URL slug. */
@Serializable
data class BoutiqueCategory(
    val key: String,
    val name: String,
    val slug: String
)
