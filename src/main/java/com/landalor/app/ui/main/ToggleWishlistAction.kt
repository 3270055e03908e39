/*
 * Forwards the whole BoutiqueProduct, not just an id, to the view model's wishlist toggle, as
 * ToggleWishlistItem also does.
 */
package com.landalor.app.ui.main

import com.landalor.app.data.model.BoutiqueProduct

class ToggleWishlistAction(
    private val viewModel: MainScreenViewModel
) : (BoutiqueProduct) -> Unit {

    override fun invoke(product: BoutiqueProduct) {
        viewModel.toggleWishlist(product)
    }
}
