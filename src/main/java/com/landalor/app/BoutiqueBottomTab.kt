/*
 * Fixed set of bottom tabs, each carrying its display label.
 */
package com.landalor.app

enum class BoutiqueBottomTab(val label: String) {
    SHOP("Boutique"),
    REELS("Reels"),
    GUIDES("Guides"),
    BAG("Bag")
}
