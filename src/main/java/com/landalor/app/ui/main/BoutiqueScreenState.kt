/*
 * Immutable snapshot for the boutique screen, pairing store data and controls with filtered
 * products and cart totals, which default to totals computed from an empty list and null.
 */
package com.landalor.app.ui.main

import com.landalor.app.data.BoutiqueStoreState
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartTotals

data class BoutiqueScreenState(
    val store: BoutiqueStoreState = BoutiqueStoreState(),
    val controls: BoutiqueUiControls = BoutiqueUiControls(),
    val filteredProducts: List<BoutiqueProduct> = emptyList(),
    val cartTotals: CartTotals = CartCalculator.calculateTotals(emptyList(), null),
)
