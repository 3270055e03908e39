/*
 * Prices a cart and a two-item bundle in Double dollars, rounding each intermediate amount to
 * cents. calculateTotals filters the items and sums them, resolves and applies a promo, then adds
 * shipping and tax to build a CartTotals. createBundleItems turns one product price into two
 * discounted CartItem lines through calculateBundleForProduct. The only shared state is the fixed
 * promo table.
 */
package com.landalor.app.data.model

import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

object CartCalculator {
    const val CA_STATE_TAX_RATE: Double = 0.0825
    const val SERUM_ADDON_PRODUCT_ID: Int = 990032
    const val SERUM_ADDON_REGULAR_PRICE: Double = 32.0
    const val BUNDLE_DISCOUNT_MULTIPLIER: Double = 0.85
    const val STANDARD_SHIPPING_FEE: Double = 5.95

    /**
     * Keys must be uppercase because resolvePromoCode uppercases its input before the lookup. A
     * percent rule's value is a fraction; any other rule's value is a dollar amount.
     */
    private val promoRules: Map<String, PromoCodeRule> = mapOf(
        "GLAM20" to PromoCodeRule("GLAM20", "20% OFF", true, 0.20),
        "BEAUTY15" to PromoCodeRule("BEAUTY15", "15% OFF", true, 0.15),
        "WELCOME10" to PromoCodeRule("WELCOME10", "$10 OFF", false, 10.0)
    )

    /**
     * Trims and uppercases with Locale.US, so " glam20 " finds GLAM20, while null, blank or
     * unknown codes give null.
     */
    fun resolvePromoCode(rawCode: String?): PromoCodeRule? {
        val normalized = rawCode?.trim()?.uppercase(Locale.US).orEmpty()
        if (normalized.isEmpty()) return null
        return promoRules[normalized]
    }

    /**
     * A fixed-amount rule is capped at the subtotal: WELCOME10 on an 8.00 cart gives 8.00, and
     * GLAM20 on 50.00 gives 10.00.
     */
    fun calculateDiscount(subtotal: Double, promo: PromoCodeRule?): Double {
        if (promo == null || subtotal <= 0.0) return 0.0
        return if (promo.isPercent) {
            roundCurrency(subtotal * promo.value)
        } else {
            roundCurrency(min(subtotal, promo.value))
        }
    }

    fun calculateTotals(items: List<CartItem>, promoCode: String? = null): CartTotals {
        // Lines with zero or negative quantity or price are left out of every figure, itemCount
        // included.
        val safeItems = items.filter { it.quantity > 0 && it.unitPrice > 0.0 }
        val itemCount = safeItems.sumOf { it.quantity }
        val subtotal = roundCurrency(safeItems.sumOf { it.unitPrice * it.quantity })
        val promo = resolvePromoCode(promoCode)
        val discount = calculateDiscount(subtotal, promo)
        // Example: two items at 25.00 with GLAM20 give subtotal 50.00, discount 10.00, discounted
        // 40.00, shipping 5.95, tax 3.30 and total 49.25.
        val discountedSubtotal = roundCurrency(max(0.0, subtotal - discount))
        val shipping = calculateShipping(discountedSubtotal)
        // An empty or fully discounted cart pays no tax, and its total is zero.
        val tax = if (discountedSubtotal > 0.0) roundCurrency(discountedSubtotal * CA_STATE_TAX_RATE) else 0.0
        val total = if (discountedSubtotal > 0.0) {
            roundCurrency(discountedSubtotal + shipping + tax)
        } else {
            0.0
        }

        return CartTotals(
            itemCount,
            subtotal,
            promo,
            discount,
            discountedSubtotal,
            shipping,
            tax,
            total
        )
    }

    data class BundleBreakdown(
        val regularCombined: Double,
        val bundleCombined: Double,
        val savings: Double,
        val discountedMainUnit: Double,
        val discountedSerumUnit: Double
    )

    /**
     * Example for 40.00: regular 72.00, main 34.00, bundle 61.20, serum 27.20, savings 10.80, so
     * the two unit prices add up to bundleCombined unless the one-cent floor applies.
     */
    fun calculateBundleForProduct(productPrice: Double): BundleBreakdown {
        val regularCombined = roundCurrency(SERUM_ADDON_REGULAR_PRICE + productPrice)
        val discountedMainUnit = roundCurrency(productPrice * BUNDLE_DISCOUNT_MULTIPLIER)
        val bundleCombined = roundCurrency(regularCombined * BUNDLE_DISCOUNT_MULTIPLIER)
        // The serum takes whatever remains of the bundle price, never less than one cent
        val discountedSerumUnit = roundCurrency(max(0.01, bundleCombined - discountedMainUnit))
        val savings = roundCurrency(max(0.0, regularCombined - bundleCombined))
        return BundleBreakdown(
            regularCombined = regularCombined,
            bundleCombined = bundleCombined,
            savings = savings,
            discountedMainUnit = discountedMainUnit,
            discountedSerumUnit = discountedSerumUnit
        )
    }

    /**
     * Both lines have quantity 1 and are marked as bundle items. The second line always uses
     * SERUM_ADDON_PRODUCT_ID, whatever product is passed.
     */
    fun createBundleItems(product: BoutiqueProduct): List<CartItem> {
        val breakdown = calculateBundleForProduct(product.price)
        return listOf(
            CartItem(
                productID = product.productID,
                name = "${product.name} (Duo Bundle)",
                slug = product.slug,
                unitPrice = breakdown.discountedMainUnit,
                imageUrl = product.primaryImageUrl,
                quantity = 1,
                isBundleItem = true
            ),
            CartItem(
                productID = SERUM_ADDON_PRODUCT_ID,
                name = "Artisanal Radiance Finishing Serum (15% Bundle)",
                slug = "artisanal-radiance-finishing-serum",
                unitPrice = breakdown.discountedSerumUnit,
                imageUrl = "https://shop.example/product_images/20080906020138c_quench.gif",
                quantity = 1,
                isBundleItem = true
            )
        )
    }

    /**
     * Rounds to the nearest cent: 12.3456 becomes 1234.56, rounds to 1235, then gives 12.35.
     */
    fun roundCurrency(value: Double): Double = (value * 100.0).roundToLong() / 100.0

    /**
     * Always prints two decimals with a period, whatever the device locale, so 49.25 becomes
     * "$49.25".
     */
    fun formatUsd(value: Double): String = "$" + String.format(Locale.US, "%.2f", value)

    /**
     * Any positive amount pays the flat fee, and only zero or a negative amount ships free.
     */
    fun calculateShipping(discountedSubtotal: Double): Double {
        if (discountedSubtotal <= 0.0) return 0.0
        return STANDARD_SHIPPING_FEE
    }
}
