/*
 * Exposes dismissing the confirmed-order modal as a no-argument view model callback.
 */
package com.landalor.app.ui.main

class DismissConfirmedOrderModalFunction(
    private val viewModel: MainScreenViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.dismissConfirmedOrderModal()
    }
}
