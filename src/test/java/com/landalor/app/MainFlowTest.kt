/*
 * Start, links and the return from PayPal, through MainActivity against the stand-in server (jobs 1, 10, 11).
 */
package com.landalor.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class MainFlowTest : AppTestBase() {
    @Test
    fun startShowsShopTabWithTheServersCatalog() {
        launch()
        compose.onNode(hasText("Boutique") and isSelected()).assertExists()
        compose.onNodeWithText(FIRST_STUB_PRODUCT).assertExists()
    }
}
