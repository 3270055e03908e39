/*
 * Forwards the whole BoutiqueProduct to the view model's wishlist toggle, the same call
 * ToggleWishlistAction makes.
 */
package com.landalor.app.ui.main

import com.landalor.app.data.model.BoutiqueProduct

class ToggleWishlistItem(
    private val viewModel: MainScreenViewModel
) : (BoutiqueProduct) -> Unit {

    override fun invoke(product: BoutiqueProduct) {
        viewModel.toggleWishlist(product)
    }
}
