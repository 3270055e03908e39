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
    val isCheckoutSheetVisible: Boolean = false,
    val isCheckoutProcessing: Boolean = false,
    val checkoutErrorMessage: String? = null,
    val promoStatusMessage: String? = null,
    val promoStatusPositive: Boolean = true,
    val snackbarMessage: String? = null,
    val latestConfirmedOrder: CompletedOrder? = null,
    val deepLinkedProductId: Int? = null
)
