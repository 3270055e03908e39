/*
 * Declares the store's data contract: one shared state flow that screens observe, plus the
 * operations that change it. Cart, wishlist, promo and review calls are synchronous, while
 * catalog, guide and checkout calls suspend. The PayPal purchase runs in order: initialize with
 * customer details, then finalize with an order id, or dismiss the pending session.
 */
package com.landalor.app.data

import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.remote.CreatePayPalOrderResult
import kotlinx.coroutines.flow.StateFlow

/**
 * Contrat du dépôt de données de la boutique : flux d'état partagé entre tous les écrans,
 * opérations panier/wishlist/avis, et flux d'achat PayPal (initialisation puis finalisation).
 */
interface DataRepository {
    /**
     * Read-only from outside, so the functions below are the only way this contract offers to
     * change the state.
     */
    val storeState: StateFlow<BoutiqueStoreState>

    suspend fun refreshCatalogFromRemote()
    /**
     * The result is nullable, so callers must handle a missing guide.
     */
    suspend fun ensureGuideLoaded(slug: String): EditorialGuide?

    fun addToCart(product: BoutiqueProduct, quantity: Int = 1)
    fun addCuratedBundleToCart(product: BoutiqueProduct)
    /**
     * A cart line is identified by the product id together with the bundle flag.
     */
    fun updateCartQuantity(productId: Int, isBundleItem: Boolean, newQuantity: Int)
    fun clearCart()

    fun toggleWishlist(productId: Int)

    fun applyPromoCode(rawCode: String): Boolean
    fun clearPromoCode()

    /** Crée la commande PayPal pour le client donné. */
    suspend fun initializePayPalCheckout(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        paymentMode: PaymentMethodMode,
    ): Result<CreatePayPalOrderResult>

    /** Finalise la commande une fois la capture PayPal effectuée. */
    suspend fun finalizePayPalCapture(orderId: String): Result<CompletedOrder>

    /** Abandonne la session PayPal en cours. */
    fun dismissPendingPayPalSession()

    fun submitProductReview(
        productId: Int,
        author: String,
        rating: Int,
        headline: String,
        content: String,
    )
}
