/*
 * Renders the app's root screen: a Scaffold whose bottom bar switches among four tab screens, all
 * fed from one UI state collected from MainScreenViewModel. User actions go back as view model
 * calls, and moves to detail screens go out through onNavigate. Two effects react to one-shot
 * state fields, a snackbar message and a deep-linked product id. Each effect acts on its field and
 * then asks the view model to consume it. Checkout and resumed PayPal sessions hand an approval
 * URL to a private helper that opens it in a Custom Tab.
 */
package com.landalor.app.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey
import com.landalor.app.BoutiqueBottomTab
import com.landalor.app.GuideDetailKey
import com.landalor.app.ProductDetailKey
import com.landalor.app.data.InMemoryPreviewRepository
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.ui.screens.BagAndSavedScreen
import com.landalor.app.ui.screens.GuidesScreen
import com.landalor.app.ui.screens.ReelsScreen
import com.landalor.app.ui.screens.ShopScreen
import com.landalor.app.ui.theme.LandaLorTheme
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystSurfaceBright
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac

/**
 * Root boutique chrome (bottom navigation) with four immersive tabs, snackbars, and Custom Tab
 * launches for PayPal approval URLs.
 */
@Composable
fun MainScreen(
    viewModel: MainScreenViewModel,
    onNavigate: (NavKey) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read during composition so the checkout callbacks below can later use it to
    // start the Custom Tab.
    val context = LocalContext.current
    // Every new state emitted by the view model recomposes the whole screen. Collection pauses
    // while the lifecycle is below STARTED, the default for collectAsStateWithLifecycle.
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so a snackbar being shown is not lost when
    // state changes.
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts only when the message changes, and a null message does nothing.
    // showSnackbar suspends until the snackbar is dismissed, so consumeSnackbar runs only after
    // the message has left the screen. If a new message arrives first, this run is cancelled
    // before it can consume.
    LaunchedEffect(ui.controls.snackbarMessage) {
        val msg = ui.controls.snackbarMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.consumeSnackbar()
    }

    // The id is consumed before navigating, so navigation happens once for each id that appears in
    // state rather than on every recomposition.
    LaunchedEffect(ui.controls.highlightedProductId) {
        val deep = ui.controls.highlightedProductId
        if (deep != null) {
            viewModel.consumeDeepLinkedProduct()
            onNavigate(ProductDetailKey(deep))
        }
    }

    // The map is rebuilt only when the product list changes, and the Reels tab uses it for
    // lookups. If two products share an id, associateBy keeps the last one.
    val productsById = remember(ui.store.products) {
        ui.store.products.associateBy { it.productID }
    }

    // The result keeps product-list order and drops wishlist ids with no matching product. For
    // example, products [A, B, C] with wishlist {C, A, Z} give [A, C].
    val wishlistProducts = remember(ui.store.products, ui.store.wishlistIds) {
        ui.store.products.filter { it.productID in ui.store.wishlistIds }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        bottomBar = {
            NavigationBar(
                containerColor = amethystElevated,
                tonalElevation = 8.dp,
            ) {
                // There is one bar item per enum entry, in declaration order. Selection compares
                // against the same selectedTab that picks the content below.
                BoutiqueBottomTab.entries.forEach { tab ->
                    val selected = ui.controls.selectedTab == tab
                    NavigationBarItem(
                        selected = selected,
                        onClick = { viewModel.selectBottomTab(tab) },
                        icon = {
                            when (tab) {
                                BoutiqueBottomTab.SHOP -> Icon(Icons.Default.Storefront, contentDescription = tab.label)
                                BoutiqueBottomTab.REELS -> Icon(Icons.Default.PlayCircle, contentDescription = tab.label)
                                BoutiqueBottomTab.GUIDES -> Icon(Icons.AutoMirrored.Filled.MenuBook, contentDescription = tab.label)
                                // The badge appears only when the bag count is above zero. A count
                                // of 3 shows "3"; a count of 0 shows the bare icon.
                                BoutiqueBottomTab.BAG -> BadgedBox(
                                    badge = {
                                        if (ui.cartTotals.itemCount > 0) {
                                            Badge(
                                                containerColor = luxuryGold,
                                                contentColor = amethystVoid,
                                            ) {
                                                Text(
                                                    text = ui.cartTotals.itemCount.toString(),
                                                    fontWeight = FontWeight.Bold,
                                                )
                                            }
                                        }
                                    },
                                ) {
                                    Icon(Icons.Default.ShoppingBag, contentDescription = tab.label)
                                }
                            }
                        },
                        modifier = Modifier.testTag("bottom_tab_${tab.name.lowercase()}"),
                        label = { Text(tab.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = luxuryGold,
                            selectedTextColor = luxuryGold,
                            indicatorColor = amethystSurfaceBright,
                            unselectedIconColor = mutedLilac,
                            unselectedTextColor = mutedLilac,
                        ),
                    )
                }
            }
        },
        snackbarHost = {
            SnackbarHost(snackbarHostState) { data ->
                Snackbar(
                    snackbarData = data,
                    containerColor = amethystSurfaceBright,
                    contentColor = luxuryGold,
                )
            }
        },
        containerColor = amethystVoid,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // Only the selected tab's screen is composed. Switching tabs drops the previous
            // screen's composition state, and only what the view model holds carries over.
            when (ui.controls.selectedTab) {
                // The shop gets filteredProducts from the view model, not the raw store list, so
                // search and category choices shape what is shown. The quick add passes only the
                // product to addToBag.
                BoutiqueBottomTab.SHOP -> ShopScreen(
                    categories = ui.store.categories,
                    displayedProducts = ui.filteredProducts,
                    wishlistIds = ui.store.wishlistIds,
                    itemCountInBag = ui.cartTotals.itemCount,
                    searchQuery = ui.controls.searchQuery,
                    selectedCategoryId = ui.controls.selectedCategoryId,
                    isRefreshing = ui.store.isSyncing,
                    onSearchChange = viewModel::updateSearchQuery,
                    onCategorySelected = viewModel::selectCategory,
                    onOpenProduct = { product -> onNavigate(ProductDetailKey(product.productID)) },
                    onQuickAddDefaultSize = { product -> viewModel.addToBag(product) },
                    onToggleWishlist = viewModel::toggleWishlist,
                    onOpenBag = { viewModel.selectBottomTab(BoutiqueBottomTab.BAG) },
                    onRefresh = viewModel::refreshRemoteCatalog,
                )

                // isTabVisible is always true because this screen is composed only while REELS is
                // selected. If a reel's product id is missing from productsById, adding builds a
                // BoutiqueProduct from the reel's own fields, using the cover URL as both the
                // media and the only image, so the add still reaches the bag. The wishlist toggle
                // has no such fallback and does nothing for unknown ids.
                BoutiqueBottomTab.REELS -> ReelsScreen(
                    reels = ui.store.reels,
                    productsById = productsById,
                    wishlistIds = ui.store.wishlistIds,
                    isTabVisible = true,
                    onOpenProduct = { id -> onNavigate(ProductDetailKey(id)) },
                    onAddReelToBag = { reel ->
                        val product = productsById[reel.productID] ?: BoutiqueProduct(
                            productID = reel.productID,
                            name = reel.name,
                            slug = reel.slug,
                            description = reel.caption,
                            price = reel.price,
                            primaryImageUrl = reel.coverUrl,
                            galleryUrls = listOf(reel.coverUrl),
                        )
                        viewModel.addToBag(product)
                    },
                    onToggleWishlistId = { id ->
                        productsById[id]?.let { viewModel.toggleWishlist(it) }
                    },
                )

                // Guides are opened by slug, while products elsewhere are opened by id.
                BoutiqueBottomTab.GUIDES -> GuidesScreen(
                    guides = ui.store.guides,
                    onGuideClick = { g -> onNavigate(GuideDetailKey(g.slug)) },
                )

                // All bag, saved, promo and checkout state comes from the view model. Confirming
                // checkout calls startCheckoutSession with a callback that receives the approval
                // URL and opens it. Resume reopens the URL of an existing pending session.
                // Capture runs from the return deep link; dismiss drops the pending session. The
                // discover action switches to the Shop tab.
                BoutiqueBottomTab.BAG -> BagAndSavedScreen(
                    subTabIndex = ui.controls.bagSubTabIndex,
                    cartItems = ui.store.cartItems,
                    cartTotals = ui.cartTotals,
                    savedProducts = wishlistProducts,
                    completedOrders = ui.store.completedOrders,
                    session = ui.store.pendingPayPalSession,
                    promoStatusMessage = ui.controls.promoMessage,
                    promoStatusPositive = ui.controls.promoApplied,
                    isCheckoutSheetVisible = ui.controls.isCheckoutSheetOpen,
                    isCheckoutProcessing = ui.controls.isProcessingCheckout,
                    checkoutErrorMessage = ui.controls.checkoutError,
                    order = ui.controls.confirmedOrder,
                    onSelectSubTab = viewModel::selectBagSubTab,
                    onUpdateQuantity = viewModel::updateQuantity,
                    onApplyPromo = viewModel::applyPromo,
                    onRemovePromo = viewModel::removePromo,
                    onOpenProduct = { product -> onNavigate(ProductDetailKey(product.productID)) },
                    onAddSavedToBag = { product -> viewModel.addToBag(product) },
                    onRemoveSaved = viewModel::toggleWishlist,
                    onOpenCheckoutSheet = viewModel::openCheckoutSheet,
                    onCloseCheckoutSheet = viewModel::closeCheckoutSheet,
                    onStartCheckout = { name, email, address, mode ->
                        viewModel.startCheckoutSession(name, email, address, mode) { approveUrl ->
                            launchRoyalAmethystCustomTab(context, approveUrl)
                        }
                    },
                    onResumePendingPayPal = { approveUrl ->
                        launchRoyalAmethystCustomTab(context, approveUrl)
                    },
                    onDismissPendingPayPal = viewModel::dismissPendingCheckoutBanner,
                    onDismissConfirmedModal = viewModel::dismissConfirmedOrderModal,
                    onBrowseBoutique = { viewModel.selectBottomTab(BoutiqueBottomTab.SHOP) },
                )
            }
        }
    }
}

/**
 * Opens the URL in a Custom Tab tinted with the amethyst palette; falls back to ACTION_VIEW
 * when the Custom Tab cannot be launched, and does nothing when no app can view the link.
 */
private fun launchRoyalAmethystCustomTab(context: Context, approveUrl: String) {
    // Parsing happens outside runCatching, so both the Custom Tab and the fallback intent get the
    // same Uri.
    val uri = Uri.parse(approveUrl)
    // Any exception thrown while building or launching the Custom Tab sends control to the
    // onFailure branch.
    runCatching {
        // Theme colors are converted to ARGB ints because the Custom Tabs builder takes Android
        // color ints, not Compose colors.
        val colorScheme = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(amethystVoid.toArgb())
            .setNavigationBarColor(amethystElevated.toArgb())
            .build()
        val intent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(colorScheme)
            .setShowTitle(true)
            .build()
        // launchUrl starts the Custom Tab activity from the given context.
        intent.launchUrl(context, uri)
    }.onFailure {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
        // Activity; a failure here too (no app can view the link) is dropped.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

/**
 * The preview shows the screen in the IDE with in-memory data.
 */
@Preview(showBackground = true)
@Composable
fun MainScreenPreview() {
    // remember keeps one view model across preview recompositions. The repository is the in-memory
    // one, and autoSyncOnInit is passed as false.
    val vm = remember {
        MainScreenViewModel(
            repository = InMemoryPreviewRepository(),
            autoSyncOnInit = false,
        )
    }
    // onNavigate is a no-op here, so opening products, guides or deep links does nothing in the
    // preview.
    LandaLorTheme {
        MainScreen(viewModel = vm, onNavigate = {})
    }
}
