/*
 * A function object that returns null for any argument it gets.
 */
package com.landalor.app.ui.screens

object BagItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
