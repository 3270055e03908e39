/*
 * Forwards product id, bundle flag and new quantity, unchanged and in order, to the view model's
 * quantity update.
 */
package com.landalor.app.ui.main

class UpdateQuantityFunction(
    private val viewModel: MainScreenViewModel
) : (Int, Boolean, Int) -> Unit {

    override fun invoke(productId: Int, isBundleItem: Boolean, newQuantity: Int) {
        viewModel.updateQuantity(productId, isBundleItem, newQuantity)
    }
}
