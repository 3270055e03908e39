/*
 * Builds the main boutique screen's state by merging the repository's store flow with locally held
 * UI controls, and turns user and deep-link actions into repository calls plus control updates.
 * Every control change goes through the controls flow, and every store change arrives through the
 * repository's storeState flow. Either one re-runs the combine step, which filters products and
 * recomputes cart totals into one BoutiqueScreenState. Checkout runs in two stages:
 * startCheckoutSession obtains an approval URL, and a later return deep link captures the payment.
 * One-shot values such as snackbar text, highlighted product and confirmed order stay set until
 * the matching consume or dismiss method clears them.
 */
package com.landalor.app.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landalor.app.BoutiqueBottomTab
import com.landalor.app.data.DataRepository
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.PaymentMethodMode
import java.net.URI
import java.net.URLDecoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Combines the repository's store state with local UI controls and handles
 * cart, promo, checkout and deep-link actions for the main screen.
 */
class MainScreenViewModel(
    private val repository: DataRepository,
    autoSyncOnInit: Boolean = true
) : ViewModel() {

    /**
     * Only source of UI-side state, and every mutation uses update so that concurrent callers each
     * apply their copy to the latest value.
     */
    private val controls = MutableStateFlow(BoutiqueUiControls())

    /**
     * Recomputed whenever either the store or the controls emit, so filtering and totals always
     * reflect both inputs together.
     */
    val uiState: StateFlow<BoutiqueScreenState> =
        combine(
            repository.storeState,
            controls
        ) { store, controlState ->
            val normalizedQuery = controlState.searchQuery.trim().lowercase()
            // A product passes only if it passes both the category test and the search test.
            val filteredProducts = store.products.filter { product ->
                val matchesCategory =
                    controlState.selectedCategoryId == null ||
                        product.categoryId == controlState.selectedCategoryId ||
                        product.categoryIds.contains(controlState.selectedCategoryId)

                // Substring match on the trimmed, lowercased query: "  Rose " becomes "rose" and
                // matches a name "Rose Balm" or a SKU containing "rose"; an empty query lets every
                // product through.
                val matchesSearchQuery =
                    normalizedQuery.isEmpty() ||
                        product.name.lowercase().contains(normalizedQuery) ||
                        product.description.lowercase().contains(normalizedQuery) ||
                        product.sku.lowercase().contains(normalizedQuery)

                matchesCategory && matchesSearchQuery
            }

            // Totals are recalculated from the store's cart and applied promo code on every
            // emission rather than cached.
            BoutiqueScreenState(
                store = store,
                controls = controlState,
                filteredProducts = filteredProducts,
                cartTotals = CartCalculator.calculateTotals(
                    items = store.cartItems,
                    promoCode = store.appliedPromoCode
                )
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = BoutiqueScreenState(
                store = repository.storeState.value,
                controls = controls.value,
                filteredProducts = repository.storeState.value.products,
                cartTotals = CartCalculator.calculateTotals(
                    repository.storeState.value.cartItems,
                    repository.storeState.value.appliedPromoCode
                )
            )
        )

    /**
     * With autoSyncOnInit false, no remote refresh starts until refreshRemoteCatalog is called
     * explicitly.
     */
    init {
        if (autoSyncOnInit) {
            refreshRemoteCatalog()
        }
    }

    /**
     * Fire-and-forget: results reach the UI only through repository.storeState, and the coroutine
     * is cancelled with viewModelScope.
     */
    fun refreshRemoteCatalog() {
        viewModelScope.launch {
            repository.refreshCatalogFromRemote()
        }
    }

    fun selectBottomTab(tab: BoutiqueBottomTab) {
        controls.update { it.copy(selectedTab = tab) }
    }

    fun updateSearchQuery(query: String) {
        controls.update { it.copy(searchQuery = query) }
    }

    fun selectCategory(categoryId: String?) {
        controls.update { it.copy(selectedCategoryId = categoryId) }
    }

    /**
     * Clamped to the three bag sub-tabs: 5 becomes 2 and -1 becomes 0.
     */
    fun selectBagSubTab(index: Int) {
        controls.update { it.copy(bagSubTabIndex = index.coerceIn(0, 2)) }
    }

    fun addToBag(product: BoutiqueProduct, quantity: Int = 1) {
        repository.addToCart(product, quantity = quantity)
        controls.update { it.copy(snackbarMessage = "Added ${product.name} to your shopping bag") }
    }

    fun addBundleToBag(product: BoutiqueProduct) {
        repository.addCuratedBundleToCart(product)
        controls.update { it.copy(snackbarMessage = "Added Complete The Look Duo (15% savings) to bag") }
    }

    fun updateQuantity(productId: Int, isBundleItem: Boolean, newQuantity: Int) {
        repository.updateCartQuantity(productId, isBundleItem, newQuantity)
    }

    fun toggleWishlist(product: BoutiqueProduct) {
        // Membership is read before toggling so that the message describes the action just taken;
        // reading it afterwards would invert the text.
        val wasInList = repository.storeState.value.wishlistIds.contains(product.productID)
        repository.toggleWishlist(product.productID)
        controls.update {
            it.copy(
                snackbarMessage = if (wasInList) {
                    "Removed ${product.name} from Saved"
                } else {
                    "Saved ${product.name} to Wishlist"
                }
            )
        }
    }

    fun applyPromo(rawCode: String) {
        // " glam20 " becomes "GLAM20", so the repository and the rule lookup always receive the
        // trimmed upper-case form.
        val normalized = rawCode.trim().uppercase()

        if (normalized.isEmpty()) {
            controls.update {
                it.copy(
                    promoMessage = "Enter promo code GLAM20, BEAUTY15, or WELCOME10.",
                    promoApplied = false
                )
            }
            // A blank code never reaches the repository, and promoApplied is reset.
            return
        }

        val applied = repository.applyPromoCode(normalized)
        if (applied) {
            // If no rule resolves, the message falls back to the normalized code itself.
            val matchedRule = CartCalculator.resolvePromoCode(normalized)
            controls.update {
                it.copy(
                    promoMessage = "✓ ${matchedRule?.label ?: normalized} applied to your bag!",
                    promoApplied = true
                )
            }
        } else {
            controls.update {
                it.copy(
                    promoMessage = "Invalid promo code. Try GLAM20, BEAUTY15, or WELCOME10.",
                    promoApplied = false
                )
            }
        }
    }

    fun removePromo() {
        repository.clearPromoCode()
        // The message and the applied flag are cleared with the code.
        controls.update { it.copy(promoMessage = null, promoApplied = false) }
    }

    fun submitReview(productId: Int, author: String, rating: Int, headline: String, content: String) {
        repository.submitProductReview(
            productId = productId,
            author = author,
            rating = rating,
            headline = headline,
            content = content
        )
        controls.update { it.copy(snackbarMessage = "Thank you! Your verified review has been added.") }
    }

    /**
     * Loading runs asynchronously, and the guide reaches the UI through the store flow.
     */
    fun ensureGuideLoaded(slug: String) {
        viewModelScope.launch {
            repository.ensureGuideLoaded(slug)
        }
    }

    fun openCheckoutSheet() {
        controls.update { it.copy(isCheckoutSheetOpen = true, checkoutError = null) }
    }

    fun closeCheckoutSheet() {
        controls.update { it.copy(isCheckoutSheetOpen = false, checkoutError = null) }
    }

    fun startCheckoutSession(
        customerName: String,
        customerEmail: String,
        deliveryAddress: String,
        paymentMode: PaymentMethodMode,
        onLaunchApproveUrl: (String) -> Unit
    ) {
        // Email validation only requires an '@' somewhere, so "a@" passes; on failure no coroutine
        // starts and the sheet stays open with the error.
        if (customerName.isBlank() || !customerEmail.contains("@") || deliveryAddress.isBlank()) {
            controls.update {
                it.copy(
                    checkoutError = "Please enter your full name, valid email address, and shipping street address."
                )
            }
            return
        }

        viewModelScope.launch {
            // The processing flag is set inside the coroutine, just before the suspending
            // repository call.
            controls.update { it.copy(isProcessingCheckout = true, checkoutError = null) }

            val result = repository.initializePayPalCheckout(
                customerName = customerName,
                customerEmail = customerEmail,
                deliveryAddress = deliveryAddress,
                paymentMode = paymentMode
            )

            // On success the sheet is closed before the approval URL is handed to the caller; on
            // failure the sheet stays open and shows the error, or a fallback when the exception
            // has no message.
            result.fold(
                onSuccess = { session ->
                    controls.update {
                        it.copy(
                            isProcessingCheckout = false,
                            isCheckoutSheetOpen = false
                        )
                    }
                    onLaunchApproveUrl(session.approveUrl)
                },
                onFailure = { error ->
                    controls.update {
                        it.copy(
                            isProcessingCheckout = false,
                            checkoutError = error.message ?: "Unable to connect to PayPal checkout. Please try again."
                        )
                    }
                }
            )
        }
    }

    fun handleIncomingDeepLink(rawUri: String) {
        // Malformed URIs are ignored silently.
        val parsed = runCatching { URI(rawUri.trim()) }.getOrNull() ?: return
        val host = parsed.host.orEmpty()
        val path = parsed.path.orEmpty()
        val routeSignal = "$host$path".lowercase()
        val queryParams = parseQueryParameters(parsed.rawQuery)

        // Branch order matters: a link carrying both return and cancel markers is treated as a
        // return.
        when {
            "checkout-return" in routeSignal || queryParams["paypal_return"] == "1" -> {
                // Fall back to the stored PayPal session when the link carries no order token
                val token = queryParams["token"]
                    ?: queryParams["orderId"]
                    ?: repository.storeState.value.pendingPayPalSession?.orderId

                // Without any token the link changes nothing, not even the selected tab.
                if (token.isNullOrBlank()) return

                // The bag tab and processing flag are shown before the capture call starts.
                controls.update { it.copy(selectedTab = BoutiqueBottomTab.BAG, isProcessingCheckout = true) }

                viewModelScope.launch {
                    val captureResult = repository.finalizePayPalCapture(token)
                    captureResult.fold(
                        onSuccess = { confirmedOrder ->
                            controls.update {
                                // Sub-tab 2 is the highest index selectBagSubTab allows.
                                it.copy(
                                    isProcessingCheckout = false,
                                    confirmedOrder = confirmedOrder,
                                    bagSubTabIndex = 2
                                )
                            }
                        },
                        onFailure = { error ->
                            controls.update {
                                it.copy(
                                    isProcessingCheckout = false,
                                    snackbarMessage = error.message
                                        ?: "Payment verification pending. Tap Resume PayPal if needed."
                                )
                            }
                        }
                    )
                }
            }

            "checkout-cancel" in routeSignal || queryParams["paypal_cancel"] == "1" -> {
                controls.update {
                    it.copy(
                        selectedTab = BoutiqueBottomTab.BAG,
                        snackbarMessage = "Checkout paused. Your bag and reserved order are saved."
                    )
                }
            }

            // A launch link arrives while the first sync runs, so it is matched once the sync ends.
            "product/" in routeSignal -> viewModelScope.launch {
                val slug = path.trim('/').substringAfterLast('/').trim()
                val matchedProduct = repository.storeState.first { !it.isSyncing }.products.firstOrNull {
                    it.slug.equals(slug, ignoreCase = true) || it.productID.toString() == slug
                }
                // An unknown slug leaves state unchanged.
                if (matchedProduct != null) {
                    controls.update { it.copy(highlightedProductId = matchedProduct.productID) }
                }
            }
        }
    }

    /**
     * Splits "a=1&b=x%3Dy" into {a=1, b=x=y}: only the first '=' separates key and value, and both
     * parts are URL-decoded, so '+' becomes a space.
     */
    private fun parseQueryParameters(rawQuery: String?): Map<String, String> {
        if (rawQuery.isNullOrBlank()) return emptyMap()
        return rawQuery.split("&").mapNotNull { pair ->
            val splitIndex = pair.indexOf('=')
            // Pairs with no '=' or an empty key, such as "flag" or "=v", are dropped.
            if (splitIndex <= 0) return@mapNotNull null
            val key = URLDecoder.decode(pair.substring(0, splitIndex), Charsets.UTF_8.name())
            val value = URLDecoder.decode(pair.substring(splitIndex + 1), Charsets.UTF_8.name())
            // With duplicate keys, toMap keeps the last occurrence.
            key to value
        }.toMap()
    }

    /**
     * Called after the UI has scrolled to or opened the highlighted product, so the same deep link
     * is not acted on twice.
     */
    fun consumeDeepLinkedProduct() {
        controls.update { it.copy(highlightedProductId = null) }
    }

    fun dismissConfirmedOrderModal() {
        controls.update { it.copy(confirmedOrder = null) }
    }

    /**
     * Only the repository's pending session is cleared; afterwards a return link without a token
     * or orderId has no fallback order id.
     */
    fun dismissPendingCheckoutBanner() {
        repository.dismissPendingPayPalSession()
    }

    /**
     * Clears the one-shot message after it is shown, so an identical later message still counts as
     * a new value.
     */
    fun consumeSnackbar() {
        controls.update { it.copy(snackbarMessage = null) }
    }
}
