/*
 * Index-based wrapper that reads items[index] and returns contentType for that CartItem. An
 * out-of-range index throws IndexOutOfBoundsException.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.CartItem

class BagItemsContentTypeLambda(
    private val contentType: (CartItem) -> Any?,
    private val items: List<CartItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
