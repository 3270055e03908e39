/*
 * Function object that returns null for any item, whatever its value.
 */
package com.landalor.app.ui.screens

object SavedWishlistDefaultContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?) = null
}
