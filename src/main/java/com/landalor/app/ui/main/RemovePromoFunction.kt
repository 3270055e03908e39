/*
 * Exposes promo removal as a no-argument callback that calls the view model.
 */
package com.landalor.app.ui.main

class RemovePromoFunction(
    private val viewModel: MainScreenViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.removePromo()
    }
}
