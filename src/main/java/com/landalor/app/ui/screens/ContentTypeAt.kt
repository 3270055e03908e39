/*
 * Maps an index to contentType of the item there; invalid indexes throw.
 */
package com.landalor.app.ui.screens

private class ContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
