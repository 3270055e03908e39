/*
 * Adds one lazy list entry per completed order, each drawn by orderHistoryItem, so every receipt
 * shares one date formatter.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.landalor.app.data.model.CompletedOrder

import java.text.SimpleDateFormat

// One receipt card per completed order.
internal fun LazyListScope.orderHistoryItems(
    orders: List<CompletedOrder>,
    formatter: SimpleDateFormat,
) {
    // Orders keep their list order and get no keys, and an empty list shows nothing.
    items(items = orders) { order ->
        orderHistoryItem(formatter, order)
    }
}
