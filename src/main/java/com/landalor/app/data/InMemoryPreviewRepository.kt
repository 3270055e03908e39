/*
 * Keeps a whole store session in one MutableStateFlow of BoutiqueStoreState, seeded with a
 * one-item cart, two wishlisted ids and an applied promo code, and exposes it read-only to
 * observers. Every change builds a new state with copy and publishes it, so collectors see each
 * change as a fresh value. Cart, promo and wishlist operations each edit only their own fields.
 * Checkout returns a fixed order result without any network call, while capture totals the current
 * cart through CartCalculator, records the order, then empties the cart and promo.
 */
package com.landalor.app.data

import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.data.model.ProductReview
import com.landalor.app.data.remote.CreatePayPalOrderResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class InMemoryPreviewRepository(
    initialState: BoutiqueStoreState = BoutiqueStoreState(
        cartItems = listOf(
            CartItem(
                productID = 807,
                name = "Champagne Bracelet",
                slug = "champagne-bracelet",
                unitPrice = 219.38,
                imageUrl = PreviewSeedCatalog.products.first().primaryImageUrl,
                quantity = 1,
            ),
        ),
        wishlistIds = setOf(807, 830),
        appliedPromoCode = "GLAM20",
    ),
) : DataRepository {
    /**
     * This is the only mutable holder; storeState wraps it with asStateFlow so outside code can
     * read it but not set it.
     */
    private val _storeState = MutableStateFlow(initialState)
    override val storeState: StateFlow<BoutiqueStoreState> = _storeState.asStateFlow()

    /**
     * Does nothing, so the catalog stays whatever the initial state held.
     */
    override suspend fun refreshCatalogFromRemote() = Unit

    /**
     * Looks only at guides already in state and never fetches; returns null when no slug matches.
     */
    override suspend fun ensureGuideLoaded(slug: String): EditorialGuide? {
        return _storeState.value.guides.firstOrNull { it.slug == slug }
    }

    override fun addToCart(product: BoutiqueProduct, quantity: Int) {
        // Zero or negative quantities are ignored and leave the cart untouched.
        if (quantity <= 0) return
        val newItems = _storeState.value.cartItems.toMutableList()
        // Bundle lines are skipped when matching, so a product already present only as a bundle
        // item is added as a new line instead of being merged into it. Example: a plain line at
        // quantity 2 plus addToCart with 3 becomes 5.
        val existingIndex = newItems.indexOfFirst {
            it.productID == product.productID && !it.isBundleItem
        }
        if (existingIndex >= 0) {
            newItems[existingIndex] = newItems[existingIndex].copy(
                quantity = newItems[existingIndex].quantity + quantity,
            )
        } else {
            // A new line takes its price and image from the product as it is at add time.
            newItems.add(
                CartItem(
                    productID = product.productID,
                    name = product.name,
                    slug = product.slug,
                    unitPrice = product.price,
                    imageUrl = product.primaryImageUrl,
                    quantity = quantity,
                ),
            )
        }
        _storeState.update { it.copy(cartItems = newItems) }
    }

    override fun addCuratedBundleToCart(product: BoutiqueProduct) {
        val bundleItems = CartCalculator.createBundleItems(product)
        // Bundle items are appended without merging, so adding the same bundle twice leaves
        // duplicate lines.
        _storeState.update { it.copy(cartItems = it.cartItems + bundleItems) }
    }

    override fun updateCartQuantity(productId: Int, isBundleItem: Boolean, newQuantity: Int) {
        val newItems = _storeState.value.cartItems.toMutableList()
        val index = newItems.indexOfFirst {
            // Matching on both id and bundle flag lets a plain line and a bundle line for the same
            // product be changed independently.
            it.productID == productId && it.isBundleItem == isBundleItem
        }
        if (index >= 0) {
            // A quantity of zero or less removes the line; an id with no match changes nothing.
            if (newQuantity <= 0) {
                newItems.removeAt(index)
            } else {
                newItems[index] = newItems[index].copy(quantity = newQuantity)
            }
            _storeState.update { it.copy(cartItems = newItems) }
        }
    }

    override fun clearCart() {
        _storeState.update { it.copy(cartItems = emptyList()) }
    }

    override fun applyPromoCode(rawCode: String): Boolean {
        // An unrecognised code returns false and keeps any code already applied; the stored value
        // is the resolved promo's code, not the raw input.
        val promo = CartCalculator.resolvePromoCode(rawCode) ?: return false
        _storeState.update { it.copy(appliedPromoCode = promo.code) }
        return true
    }

    override fun clearPromoCode() {
        _storeState.update { it.copy(appliedPromoCode = null) }
    }

    override fun toggleWishlist(productId: Int) {
        _storeState.update { state ->
            state.copy(
                wishlistIds = if (state.wishlistIds.contains(productId)) {
                    state.wishlistIds - productId
                } else {
                    state.wishlistIds + productId
                },
            )
        }
    }

    override fun submitProductReview(
        productId: Int,
        author: String,
        rating: Int,
        headline: String,
        content: String,
    ) {
        // The id is built from the clock in milliseconds, and the review is prepended so the
        // newest comes first.
        val localReview = ProductReview(
            id = "preview-${System.currentTimeMillis()}",
            productID = productId,
            author = author,
            rating = rating,
            dateLabel = "Just now",
            headline = headline,
            content = content,
        )
        _storeState.update { it.copy(userReviews = listOf(localReview) + it.userReviews) }
    }

    override suspend fun initializePayPalCheckout(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        paymentMode: PaymentMethodMode,
    ): Result<CreatePayPalOrderResult> {
        // Always succeeds with the same fixed order id and approval URL, whatever customer details
        // or payment mode are passed in.
        return Result.success(
            CreatePayPalOrderResult(
                orderId = "ORD_PREVIEW_01",
                approveUrl = "https://www.paypal.com/checkoutnow?token=ORD_PREVIEW_01",
            ),
        )
    }

    override suspend fun finalizePayPalCapture(orderId: String): Result<CompletedOrder> {
        // Totals come from the cart and promo as they stand before the state is cleared below.
        val totals = CartCalculator.calculateTotals(_storeState.value.cartItems, _storeState.value.appliedPromoCode)
        // The customer fields are fixed values, not the ones given at checkout; only the orderId
        // argument is carried into the order.
        val completed = CompletedOrder(
            orderId = orderId,
            capturedAtMillis = System.currentTimeMillis(),
            customerName = "Victoria Sterling",
            customerEmail = "victoria@example.com",
            deliveryAddress = "Beverly Hills, CA",
            items = _storeState.value.cartItems,
            subtotal = totals.subtotal,
            discount = totals.discount,
            shipping = totals.shipping,
            tax = totals.tax,
            totalAmount = totals.total,
            promoCode = _storeState.value.appliedPromoCode,
        )
        // A single update clears the cart and promo and prepends the order, so observers never see
        // the new order next to a still-full cart.
        _storeState.update {
            it.copy(
                cartItems = emptyList(),
                appliedPromoCode = null,
                completedOrders = listOf(completed) + it.completedOrders,
            )
        }
        return Result.success(completed)
    }

    override fun dismissPendingPayPalSession() {
        // Only the pending session is cleared; the cart and orders stay as they are.
        _storeState.update { it.copy(pendingPayPalSession = null) }
    }
}
