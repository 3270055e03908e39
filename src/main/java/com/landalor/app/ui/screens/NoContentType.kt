/*
 * A content-type function that returns null for every item it receives.
 */
package com.landalor.app.ui.screens

private object NoContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
