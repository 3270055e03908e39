/*
 * Exposes bag sub-tab selection as an (Int) -> Unit callback on the view model.
 */
package com.landalor.app.ui.main

class SelectBagSubTabFunction(
    private val viewModel: MainScreenViewModel
) : (Int) -> Unit {

    override fun invoke(tab: Int) {
        viewModel.selectBagSubTab(tab)
    }
}
