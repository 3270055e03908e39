/*
 * Turns a CartItem key function into an index-based one by looking up items[index] and applying
 * key to it.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.CartItem

class BagItemsKeyLambda(
    private val key: (CartItem) -> Any?,
    private val items: List<CartItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
