/*
 * Exposes a remote catalog refresh request as a no-argument view model callback.
 */
package com.landalor.app.ui.main

class RefreshRemoteCatalogFunction(
    private val viewModel: MainScreenViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.refreshRemoteCatalog()
    }
}
