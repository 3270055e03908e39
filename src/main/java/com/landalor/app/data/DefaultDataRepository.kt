/*
 * Keeps the boutique's whole client-side state in one MutableStateFlow, seeded at construction
 * from the local database or, where a cached list is missing or empty, from the preview seed
 * catalog. Every mutating method follows the same order: build the new value from the current
 * state, write it to the database, then publish it with update. This order keeps disk and flow in
 * step. Catalog and guide refreshes pull from the API service and keep what is already held when a
 * call fails. Checkout takes two calls: initializePayPalCheckout records a pending session, and
 * finalizePayPalCapture turns that session and the cart into a completed order and clears them.
 */
package com.landalor.app.data

import android.content.Context
import com.landalor.app.data.local.BoutiqueLocalDatabase
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartItem
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.data.model.PendingPayPalSession
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.data.model.ProductReview
import com.landalor.app.data.remote.BoutiqueApiService
import com.landalor.app.data.remote.CreatePayPalOrderResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Offline-first repository exposing the store as [storeState].
 */
class DefaultDataRepository(
    context: Context,
    private val apiService: BoutiqueApiService = BoutiqueApiService()
) : DataRepository {

    /**
     * Built from the application context, so the database never keeps a reference to the context
     * passed in.
     */
    private val database = BoutiqueLocalDatabase(context.applicationContext)
    /**
     * The only writable source of state; every change in this class goes through update on it.
     */
    private val _storeState: MutableStateFlow<BoutiqueStoreState>
    override val storeState: StateFlow<BoutiqueStoreState>

    /**
     * The database reads run synchronously during construction, so the first emitted state already
     * holds the cached cart, wishlist, promo, pending session, orders and reviews.
     */
    init {
        // Null and empty results are treated alike: either one falls back to the seed list, so
        // each catalog list starts with content.
        val cachedCategories = database.loadCachedCategories()?.takeIf { it.isNotEmpty() }
            ?: PreviewSeedCatalog.categories
        val cachedProducts = database.loadCachedProducts()?.takeIf { it.isNotEmpty() }
            ?: PreviewSeedCatalog.products
        val cachedReels = database.loadCachedReels()?.takeIf { it.isNotEmpty() }
            ?: PreviewSeedCatalog.reels
        val cachedGuides = database.loadCachedGuides()?.takeIf { it.isNotEmpty() }
            ?: PreviewSeedCatalog.guides

        val defaultStore = BoutiqueStoreState(
            categories = cachedCategories,
            products = cachedProducts,
            reels = cachedReels,
            guides = cachedGuides,
            cartItems = database.loadCartItems(),
            wishlistIds = database.loadWishlistIds(),
            appliedPromoCode = database.loadAppliedPromo(),
            pendingPayPalSession = database.loadPendingPayPalSession(),
            completedOrders = database.loadCompletedOrders(),
            userReviews = database.loadAllUserReviews()
        )

        _storeState = MutableStateFlow(defaultStore)
        // Must come after _storeState is assigned, because it wraps that flow.
        storeState = _storeState.asStateFlow()
    }

    override suspend fun refreshCatalogFromRemote() {
        // Published before any network call so observers can show progress; the final update below
        // sets it back to false.
        _storeState.update { it.copy(isSyncing = true) }

        // Both requests run concurrently inside coroutineScope. Each is wrapped in runCatching, so
        // one failing neither cancels the other nor throws here, and both results are awaited
        // before continuing.
        val (remoteConfig, remoteReels) = coroutineScope {
            val configDeferred = async {
                runCatching { apiService.fetchStorefrontConfig() }
            }
            val reelsDeferred = async {
                runCatching { apiService.fetchVideoReels() }
            }
            configDeferred.await() to reelsDeferred.await()
        }

        // A failed config call keeps the current categories, products and guides; a successful one
        // replaces all three together. Reels are decided separately from their own result.
        val newCategories = remoteConfig.getOrNull()?.categories ?: _storeState.value.categories
        val newProducts = remoteConfig.getOrNull()?.products ?: _storeState.value.products
        val newGuides = remoteConfig.getOrNull()?.guides ?: _storeState.value.guides
        val newReels = remoteReels.getOrNull() ?: _storeState.value.reels

        // Only successful results are written to the snapshot, so a failed call never overwrites
        // cached data.
        if (remoteConfig.isSuccess) {
            database.saveCatalogSnapshot(newCategories, newProducts, newGuides)
        }
        if (remoteReels.isSuccess) {
            database.saveReelsSnapshot(newReels)
        }

        // The note is set only when both calls fail; any partial success sets syncErrorMessage back
        // to null in the update below.
        val note = if (remoteConfig.isFailure && remoteReels.isFailure) {
            "Showing offline boutique catalog (unable to reach boutique-shop.example)"
        } else null

        _storeState.update {
            it.copy(
                categories = newCategories,
                products = newProducts,
                guides = newGuides,
                reels = newReels,
                isSyncing = false,
                syncErrorMessage = note
            )
        }
    }

    /**
     * Returns early only when the guide already has sections; a guide that is present but has no
     * sections is fetched again.
     */
    override suspend fun ensureGuideLoaded(slug: String): EditorialGuide? {
        val existing = _storeState.value.guides.find { it.slug == slug }
        if (existing?.sections?.isNotEmpty() == true) return existing

        // With no cached entry the slug becomes the title, for example "spring-glow-edit" turns
        // into "spring glow edit".
        val fallbackTitle = existing?.title ?: slug.replace("-", " ")
        // Any exception from the fetch becomes null, and the method then returns existing, which
        // may itself be null.
        val remoteGuide = runCatching { apiService.fetchGuideBySlug(slug, fallbackTitle) }.getOrNull()
        if (remoteGuide != null) {
            // Replaces the matching guide in place, or appends it when no guide has this slug yet,
            // so the order of the other guides is kept.
            val merged = _storeState.value.guides
                .map { if (it.slug == slug) remoteGuide else it }
                .let { list -> if (list.any { it.slug == slug }) list else list + remoteGuide }
            // Guides are stored only as part of the full catalog snapshot, so the current
            // categories and products are written again with them.
            database.saveCatalogSnapshot(_storeState.value.categories, _storeState.value.products, merged)
            _storeState.update { it.copy(guides = merged) }
        }
        return remoteGuide ?: existing
    }

    override fun addToCart(product: BoutiqueProduct, quantity: Int) {
        // Zero or negative quantities are ignored and nothing is persisted.
        if (quantity <= 0) return
        val updated = _storeState.value.cartItems.toMutableList()
        // Only plain lines match, so a bundle line for the same productID stays separate. For
        // example, a plain line for product 7 with quantity 2 plus an add of 3 becomes quantity 5.
        val existingIndex = updated.indexOfFirst {
            it.productID == product.productID && !it.isBundleItem
        }
        if (existingIndex >= 0) {
            val existing = updated[existingIndex]
            updated[existingIndex] = existing.copy(quantity = existing.quantity + quantity)
        } else {
            updated += CartItem(
                productID = product.productID,
                name = product.name,
                slug = product.slug,
                unitPrice = product.price,
                imageUrl = product.primaryImageUrl,
                quantity = quantity,
                isBundleItem = false
            )
        }
        database.replaceCartItems(updated)
        _storeState.update { it.copy(cartItems = updated) }
    }

    override fun addCuratedBundleToCart(product: BoutiqueProduct) {
        val bundleLines = CartCalculator.createBundleItems(product)
        val updated = _storeState.value.cartItems.toMutableList()
        // Adding the bundle again bumps each matching bundle line by exactly one, whatever
        // quantity the newly created bundle item carries.
        bundleLines.forEach { bundleItem ->
            val idx = updated.indexOfFirst { it.productID == bundleItem.productID && it.isBundleItem }
            if (idx >= 0) {
                updated[idx] = updated[idx].copy(quantity = updated[idx].quantity + 1)
            } else {
                updated += bundleItem
            }
        }
        database.replaceCartItems(updated)
        _storeState.update { it.copy(cartItems = updated) }
    }

    override fun updateCartQuantity(productId: Int, isBundleItem: Boolean, newQuantity: Int) {
        val updated = _storeState.value.cartItems.toMutableList()
        // The isBundleItem flag chooses between the plain line and the bundle line of the same
        // product. When neither matches, nothing is written or published.
        val idx = updated.indexOfFirst { it.productID == productId && it.isBundleItem == isBundleItem }
        if (idx >= 0) {
            // A quantity of zero or less removes the line instead of storing it.
            if (newQuantity <= 0) updated.removeAt(idx) else updated[idx] = updated[idx].copy(quantity = newQuantity)
            database.replaceCartItems(updated)
            _storeState.update { it.copy(cartItems = updated) }
        }
    }

    override fun clearCart() {
        database.replaceCartItems(emptyList())
        _storeState.update { it.copy(cartItems = emptyList()) }
    }

    override fun applyPromoCode(rawCode: String): Boolean {
        // An unrecognised code returns false and leaves any earlier promo in place. On success the
        // code returned by resolvePromoCode is stored, not rawCode.
        val promo = CartCalculator.resolvePromoCode(rawCode) ?: return false
        database.saveAppliedPromo(promo.code)
        _storeState.update { it.copy(appliedPromoCode = promo.code) }
        return true
    }

    override fun clearPromoCode() {
        database.saveAppliedPromo(null)
        _storeState.update { it.copy(appliedPromoCode = null) }
    }

    override fun toggleWishlist(productId: Int) {
        val current = _storeState.value.wishlistIds
        // Current membership sets the direction: the database gets the new saved flag, then the
        // set gains or loses the id.
        val inWishlist = productId in current
        database.setWishlistSaved(productId, !inWishlist)
        val next = if (!inWishlist) current + productId else current - productId
        _storeState.update { it.copy(wishlistIds = next) }
    }

    override fun submitProductReview(productId: Int, author: String, rating: Int, headline: String, content: String) {
        // Each field is trimmed, and a blank result takes a fixed default text.
        val cleanAuthor = author.trim().ifEmpty { "Boutique Client" }
        val cleanHeadline = headline.trim().ifEmpty { "Beautiful handcrafted piece" }
        val cleanContent = content.trim().ifEmpty { "Exceptional craftsmanship and fast tracked shipping." }
        // Locale.US keeps month names in English whatever the device locale is.
        val dateLabel = SimpleDateFormat("MMMM d, yyyy", Locale.US).format(Date())

        // A random UUID gives each locally created review its own id. The rating is clamped, so 7
        // becomes 5 and 0 becomes 1, and the same clamped value feeds the variant label.
        val review = ProductReview(
            id = "rev-${UUID.randomUUID()}",
            productID = productId,
            author = cleanAuthor,
            rating = rating.coerceIn(1, 5),
            dateLabel = "$dateLabel • Verified App Client",
            verified = true,
            headline = cleanHeadline,
            content = cleanContent,
            finishTag = "${rating.coerceIn(1, 5)}/5 Radiant Finish"
        )
        database.insertProductReview(review)
        // The new review is placed first in the list.
        _storeState.update { it.copy(userReviews = listOf(review) + it.userReviews) }
    }

    override suspend fun initializePayPalCheckout(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        paymentMode: PaymentMethodMode
    ): Result<CreatePayPalOrderResult> {
        // The state is read once, so totals and both API calls use the same cart and promo.
        val state = _storeState.value
        // An empty cart fails at once, without any network call.
        if (state.cartItems.isEmpty()) {
            return Result.failure(IllegalStateException("Your shopping bag is currently empty."))
        }

        val totals = CartCalculator.calculateTotals(
            items = state.cartItems,
            promoCode = state.appliedPromoCode
        )

        // This call sits outside runCatching, so an exception from it reaches the caller instead
        // of becoming a failed Result, and no PayPal order is created.
        apiService.postCartRecoveryCheckpoint(
            customerName = customerName,
            customerEmail = customerEmail,
            deliveryAddress = deliveryAddress,
            items = state.cartItems,
            totals = totals
        )

        return runCatching {
            val paypal = apiService.createPayPalOrder(
                customerName = customerName,
                customerEmail = customerEmail,
                deliveryAddress = deliveryAddress,
                items = state.cartItems,
                totals = totals,
                paymentMode = paymentMode
            )

            // The session is saved only after createPayPalOrder returns. Its totalAmount is the
            // total computed above, it keeps the lines and promo that total came from, and a blank
            // name becomes "Store Guest".
            val pending = PendingPayPalSession(
                orderId = paypal.orderId,
                approveUrl = paypal.approveUrl,
                totalAmount = totals.total,
                customerName = customerName.trim().ifEmpty { "Store Guest" },
                customerEmail = customerEmail.trim(),
                deliveryAddress = deliveryAddress.trim(),
                createdAtMillis = System.currentTimeMillis(),
                items = state.cartItems,
                promoCode = state.appliedPromoCode
            )
            database.savePendingPayPalSession(pending)
            _storeState.update { it.copy(pendingPayPalSession = pending) }
            paypal
        }
    }

    override suspend fun finalizePayPalCapture(orderId: String): Result<CompletedOrder> {
        return runCatching {
            // Capture runs first; an unsuccessful result is thrown, so runCatching returns a
            // failure and no local state changes.
            val captureResult = apiService.capturePayPalOrder(orderId)
            if (!captureResult.success) {
                throw IllegalStateException(
                    captureResult.message ?: "PayPal payment was not yet approved. Please finish approval and try again."
                )
            }

            // The order records the lines, promo and total that the pending session was created
            // with, so changes to the bag after checkout began are not listed as paid. A session
            // without lines, or none at all, falls back to the cart and promo at capture time.
            val state = _storeState.value
            val pending = state.pendingPayPalSession
            val paid = pending?.takeIf { it.items.isNotEmpty() }
            val lineSnapshot = paid?.items ?: state.cartItems
            val promoCode = if (paid != null) paid.promoCode else state.appliedPromoCode
            val totals = CartCalculator.calculateTotals(
                items = lineSnapshot,
                promoCode = promoCode
            )

            // Without a pending session the order still completes, with "Store Guest" and empty
            // email and address, and the total computed from the cart.
            val completed = CompletedOrder(
                orderId = orderId,
                capturedAtMillis = System.currentTimeMillis(),
                customerName = pending?.customerName ?: "Store Guest",
                customerEmail = pending?.customerEmail.orEmpty(),
                deliveryAddress = pending?.deliveryAddress.orEmpty(),
                items = lineSnapshot,
                subtotal = totals.subtotal,
                discount = totals.discount,
                shipping = totals.shipping,
                tax = totals.tax,
                totalAmount = pending?.totalAmount ?: totals.total,
                promoCode = promoCode
            )

            // The order is stored and the cart, promo and pending session are cleared on disk
            // before the same changes are published. The new order goes first in completedOrders.
            database.insertCompletedOrder(completed)
            database.replaceCartItems(emptyList())
            database.saveAppliedPromo(null)
            database.savePendingPayPalSession(null)

            _storeState.update {
                it.copy(
                    completedOrders = listOf(completed) + it.completedOrders,
                    cartItems = emptyList(),
                    appliedPromoCode = null,
                    pendingPayPalSession = null
                )
            }
            completed
        }
    }

    /**
     * Clears only the pending session; the cart and promo stay for another attempt.
     */
    override fun dismissPendingPayPalSession() {
        database.savePendingPayPalSession(null)
        _storeState.update { it.copy(pendingPayPalSession = null) }
    }
}
