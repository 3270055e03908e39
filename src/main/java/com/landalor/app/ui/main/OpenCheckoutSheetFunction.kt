/*
 * Exposes opening the checkout sheet as a no-argument callback on the view model.
 */
package com.landalor.app.ui.main

class OpenCheckoutSheetFunction(
    private val viewModel: MainScreenViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.openCheckoutSheet()
    }
}
