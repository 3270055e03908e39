/*
 * Shows the main screen, a product detail screen and a guide reader screen on one back stack that
 * starts at Main. Each pushed key is resolved against the view model's current store state when it
 * is drawn. Every screen's actions are passed back to the same MainScreenViewModel.
 */
package com.landalor.app

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.ui.main.MainScreen
import com.landalor.app.ui.main.MainScreenViewModel
import com.landalor.app.ui.screens.GuideReaderScreen
import com.landalor.app.ui.screens.ProductDetailScreen

/** Hosts the main, product detail and guide reader screens on a single back stack. */
@Composable
fun MainNavigation(model: MainScreenViewModel, modifier: Modifier = Modifier) {
    val backStack = rememberNavBackStack(Main)
    // The latest store state is collected with the app's lifecycle, so entry lookups run again
    // whenever the state changes.
    val ui by model.uiState.collectAsStateWithLifecycle()
    // Back only pops when something sits above the root, so the stack never empties: [Main,
    // ProductDetailKey] goes back to [Main].
    NavDisplay(
        backStack = backStack,
        // The safe-drawing insets are applied on every side, not only the bottom.
        modifier = modifier.safeDrawingPadding(),
        onBack = {
            if (backStack.size > 1) backStack.removeLastOrNull()
        },
        entryProvider = entryProvider {
            entry<Main> {
                MainScreen(viewModel = model, onNavigate = { key -> backStack.add(key) })
            }
            // A product ID that is not in the store, such as one opened before the store loads,
            // shows the first seed-catalog product instead.
            entry<ProductDetailKey> { key ->
                val product = ui.store.products.firstOrNull { it.productID == key.productID } ?: PreviewSeedCatalog.products.first()
                ProductDetailScreen(
                    product = product,
                    isWishlisted = ui.store.wishlistIds.contains(product.productID),
                    reviews = ui.store.userReviews,
                    onBack = { if (backStack.size > 1) backStack.removeLastOrNull() },
                    onAddToBag = { model.addToBag(product) },
                    onBuyNow = { model.addBundleToBag(product) },
                    onToggleWishlist = { model.toggleWishlist(product) },
                    onSubmitReview = { name, rating, title, body -> model.submitReview(product.productID, name, rating, title, body) },
                )
            }
            entry<GuideDetailKey> { key ->
                val guide = ui.store.guides.firstOrNull { it.slug == key.slug } ?: EditorialGuide(
                    slug = key.slug,
                    title = key.slug.replace("-", " "),
                    excerpt = "Handcrafted fine jewelry and botanical beauty insights from Example Boutique.",
                    sections = emptyList(),
                )
                // Opening a product from a guide pushes it on top, so back returns to the guide.
                GuideReaderScreen(
                    guide = guide,
                    featuredProducts = ui.store.products,
                    onBack = { if (backStack.size > 1) backStack.removeLastOrNull() },
                    onProductClick = { backStack.add(ProductDetailKey(it.productID)) },
                    onAddProductToBag = { model.addToBag(it) },
                    onEnsureLoaded = { model.ensureGuideLoaded(it) },
                )
            }
        },
    )
}
