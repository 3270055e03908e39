package com.landalor.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Route de navigation vers la fiche d'un produit.
@Serializable
data class ProductDetailKey(val productID: Int) : NavKey
