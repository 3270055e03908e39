/* CartCalculator's rules: promo lookup, the fixed-amount cap, totals with and without a promo, bundle figures. */
package com.landalor.app.data.model

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CartCalculatorTest {
    /**
     * Bag line helper with the given price and quantity and the bundle flag left at its default.
     */
    private fun line(id: Int, price: Double, qty: Int) = CartItem(id, "P$id", "p$id", price, "img", qty)

    @Test
    fun promoLookupTrimsAndUppercasesAndRejectsBlankOrUnknown() {
        // Codes are trimmed and uppercased before lookup; WELCOME10 resolves in mixed case to a
        // value of 10.
        assertEquals("GLAM20", CartCalculator.resolvePromoCode(" glam20 ")?.code)
        assertEquals(10.0, CartCalculator.resolvePromoCode("Welcome10")!!.value, 0.0)
        // Null, blank and unknown codes all give null.
        listOf(null, "  ", "GLAM21").forEach { assertNull(CartCalculator.resolvePromoCode(it)) }
    }

    @Test
    fun totalsWithoutPromoSkipEmptyLinesAndAddShippingAndTax() {
        // The zero-quantity and zero-price lines are skipped: 1 + 2 = 3 items, 88 + 48 = 136, plus
        // 5.95 shipping and 8.25% tax (11.22) gives 153.17.
        val t = CartCalculator.calculateTotals(listOf(line(1, 88.0, 1), line(2, 24.0, 2), line(3, 9.0, 0), line(4, 0.0, 5)))
        assertEquals(CartTotals(3, 136.0, null, 0.0, 136.0, 5.95, 11.22, 153.17), t)
        // Under a German default locale the figure still formats with a dollar sign and a decimal
        // point.
        assertEquals("$153.17", Locale.getDefault().let { old ->
            Locale.setDefault(Locale.GERMANY)
            try { CartCalculator.formatUsd(t.total) } finally { Locale.setDefault(old) }
        })
    }

    @Test
    fun percentPromoAndFixedPromoCappedAtSubtotal() {
        // 2 × 25 = 50; 20% off leaves 40; 40 + 5.95 + 3.30 tax = 49.25. The fixed WELCOME10 also
        // takes 10 off 50.
        val glam = CartCalculator.calculateTotals(listOf(line(1, 25.0, 2)), "glam20")
        assertEquals(CartTotals(2, 50.0, CartCalculator.resolvePromoCode("GLAM20"), 10.0, 40.0, 5.95, 3.30, 49.25), glam)
        assertEquals(10.0, CartCalculator.calculateTotals(listOf(line(1, 25.0, 2)), "WELCOME10").discount, 0.0)
        // On an 8.00 subtotal the fixed 10 is capped at 8, and with nothing left to pay shipping
        // and tax are 0 too.
        val capped = CartCalculator.calculateTotals(listOf(line(1, 8.0, 1)), "WELCOME10")
        assertEquals(listOf(8.0, 0.0, 0.0, 0.0, 0.0), with(capped) { listOf(discount, discountedSubtotal, shipping, tax, total) })
    }

    @Test
    fun bundleFiguresAndLines() {
        // For a 40.00 piece the combined figure is 72, 40 plus 32 for the add-on; 61.2 and 10.8
        // are 85% and 15% of 72, and 34.0 and 27.2 are 85% of each part.
        val b = CartCalculator.calculateBundleForProduct(40.0)
        assertEquals(CartCalculator.BundleBreakdown(72.0, 61.2, 10.8, 34.0, 27.2), b)
        val product = BoutiqueProduct(5101, "Pearl", "pearl", "d", 40.0, primaryImageUrl = "img")
        val lines = CartCalculator.createBundleItems(product)
        assertEquals(listOf(5101, CartCalculator.SERUM_ADDON_PRODUCT_ID), lines.map { it.productID })
        assertTrue(lines.all { it.isBundleItem && it.quantity == 1 })
        // The two bundle lines total 72, the undiscounted combined figure, not 61.2.
        assertEquals(b.bundleCombined, CartCalculator.calculateTotals(lines).subtotal, 0.0)
    }
}
