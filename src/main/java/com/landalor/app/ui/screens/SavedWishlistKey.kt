/*
 * Turns a list index into a key by fetching the product at that index from items and applying the
 * supplied key function.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.BoutiqueProduct

class SavedWishlistKey(

    private val key: (BoutiqueProduct) -> Any,

    private val items: List<BoutiqueProduct>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
