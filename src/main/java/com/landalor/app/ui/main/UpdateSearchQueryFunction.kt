/*
 * Exposes the view model's search-query update as a reusable (String) -> Unit callback.
 */
package com.landalor.app.ui.main

class UpdateSearchQueryFunction(
    private val viewModel: MainScreenViewModel
) : (String) -> Unit {

    override fun invoke(query: String) {
        viewModel.updateSearchQuery(query)
    }
}
