/*
 * Holds one boutique catalogue product for kotlinx serialization, including a derived flag that
 * reports whether the retail price exceeds the shop price.
 */
package com.landalor.app.data.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from serialized data; a missing retailPrice becomes 0.0, so
 * hasRetailSavings is false. For example, price 20.0 with retailPrice 25.0 gives true.
 */
@Serializable
data class BoutiqueProduct(
    val productID: Int,
    val name: String,
    val slug: String,
    val description: String,
    val price: Double,
    val retailPrice: Double = 0.0,
    val categoryId: String = "",
    /**
     * Liste des identifiants de catégories associées au produit.
     */
    val categoryIds: List<String> = emptyList(),
    val primaryImageUrl: String,
    val galleryUrls: List<String> = emptyList(),
    val featured: Boolean = false,
    val sku: String = "",
) {
    /**
     * Vrai quand le prix public (`retailPrice`) est strictement supérieur au
     * prix boutique (`price`) et que ce dernier est positif.
     */
    val hasRetailSavings: Boolean
        get() = retailPrice > price && price > 0
}
