package com.landalor.app.data.model

import kotlinx.serialization.Serializable

// ------------------------------------------------
// ATELIER EDITORIAL GUIDE
// ------------------------------------------------
@Serializable
data class EditorialGuide(
    val slug: String,
    val title: String,
    val category: String = "Atelier Journal",
    val readMinutes: Int = 5,
    val excerpt: String,
    val sections: List<EditorialSection>,
    val url: String = "https://boutique.example/$slug"
)
