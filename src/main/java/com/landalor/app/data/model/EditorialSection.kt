package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/** One section of an editorial guide: optional heading, paragraphs, bullets and a callout. */
@Serializable
data class EditorialSection(
    val heading: String?,
    val paragraphs: List<String>,
    val bullets: List<String> = emptyList(),
    val callout: String? = null
)
