/*
 * Maps a list index to a content type by fetching that product from items and passing it to
 * contentType; index must be within bounds.
 */
package com.landalor.app.ui.screens

import com.landalor.app.data.model.BoutiqueProduct

class SavedWishlistContentType(

    private val contentType: (BoutiqueProduct) -> Any?,

    private val items: List<BoutiqueProduct>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
