/*
 * Exposes dismissing the pending-checkout banner as a no-argument callback on the view model.
 */
package com.landalor.app.ui.main

class DismissPendingCheckoutBannerFunction(
    private val viewModel: MainScreenViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.dismissPendingCheckoutBanner()
    }
}
