/*
 * A function object that returns null for any argument it gets.
 */
package com.landalor.app.ui.screens

object BagItemsDefaultKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
