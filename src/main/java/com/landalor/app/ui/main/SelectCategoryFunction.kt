/*
 * Forwards the chosen category to the view model; a null category is passed through unchanged.
 */
package com.landalor.app.ui.main

class SelectCategoryFunction(
    private val viewModel: MainScreenViewModel
) : (String?) -> Unit {

    override fun invoke(category: String?) {
        viewModel.selectCategory(category)
    }
}
