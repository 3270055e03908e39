/*
 * Passes the raw promo code text straight to the view model, with no trimming here.
 */
package com.landalor.app.ui.main

class ApplyPromoFunction(
    private val viewModel: MainScreenViewModel
) : (String) -> Unit {

    override fun invoke(rawCode: String) {
        viewModel.applyPromo(rawCode)
    }
}
