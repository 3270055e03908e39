package com.landalor.app.data

import com.landalor.app.data.model.BoutiqueCategory
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.data.model.ProductReview
import com.landalor.app.data.model.VideoReel

/**
 * État global de la boutique : catalogue, panier, wishlist, session PayPal en cours et
 * statut de synchronisation. Exposé en lecture seule par le dépôt.
 */
data class BoutiqueStoreState(
    val categories: List<BoutiqueCategory> = PreviewSeedCatalog.categories,
    val products: List<BoutiqueProduct> = PreviewSeedCatalog.products,
    val reels: List<VideoReel> = PreviewSeedCatalog.reels,
    val guides: List<EditorialGuide> = PreviewSeedCatalog.guides,
    val cartItems: List<CartItem> = emptyList(),
    val wishlistIds: Set<Int> = emptySet(),
    val appliedPromoCode: String? = null,
    val pendingPayPalSession: PendingPayPalSession? = null,
    val completedOrders: List<CompletedOrder> = emptyList(),
    val userReviews: List<ProductReview> = emptyList(),
    val isSyncing: Boolean = false,
    val syncErrorMessage: String? = null,
)
