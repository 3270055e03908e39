/*
 * Gathers the main screen's transient UI state (navigation, filtering, checkout progress and
 * feedback messages) into one immutable value that is replaced by copying rather than mutated.
 */
package com.landalor.app.ui.main

import com.landalor.app.BoutiqueBottomTab
import com.landalor.app.data.model.CompletedOrder

/**
 * The defaults describe a fresh screen: Shop tab, empty search, no category filter, first bag
 * sub-tab, checkout closed and idle, and no pending messages, order or deep link.
 */
data class BoutiqueUiControls(
    val selectedTab: BoutiqueBottomTab = BoutiqueBottomTab.SHOP,
    val searchQuery: String = "",
    val selectedCategoryId: String? = null,
    val bagSubTabIndex: Int = 0,
    val isCheckoutSheetOpen: Boolean = false,
    val isProcessingCheckout: Boolean = false,
    val checkoutError: String? = null,
    val promoMessage: String? = null,
    val promoApplied: Boolean = true,
    val snackbarMessage: String? = null,
    val confirmedOrder: CompletedOrder? = null,
    val highlightedProductId: Int? = null
)
