/*
 * Lays out one completed order as a receipt. A header row puts a shortened order id on the left
 * and the total on the right, followed by the capture date and one bullet line per purchased item.
 * Money values are formatted by CartCalculator.formatUsd and the date by the caller's formatter.
 * The composable keeps no state of its own, so pattern and locale come entirely from the
 * arguments.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.emeraldVerified
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

import java.text.SimpleDateFormat
import java.util.Date

@Composable
internal fun OrderHistoryCard(
    formatter: SimpleDateFormat,
    order: CompletedOrder,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // take(12) keeps at most the first twelve characters: a 20-character id shows only its
            // first 12, and a shorter id is shown whole.
            Text(
                text = "Order #${order.orderId.take(12)}",
                style = MaterialTheme.typography.titleSmall,
                fontFamily = boutiqueMono,
                color = pureIvory,
            )
            Text(
                text = CartCalculator.formatUsd(order.totalAmount),
                style = MaterialTheme.typography.titleMedium,
                fontFamily = boutiqueMono,
                color = luxuryGold,
            )
        }
        // capturedAtMillis is wrapped in Date, so it is read as epoch milliseconds. The
        // formatter's own pattern and time zone decide how the date reads.
        Text(
            text = formatter.format(Date(order.capturedAtMillis)),
            style = MaterialTheme.typography.bodySmall,
            color = emeraldVerified,
        )
        // Each bullet shows quantity, name and that line's total, so a line with quantity 2 reads
        // "• 2x" followed by the name and its formatted lineTotal in parentheses. An order with no
        // items shows no bullets.
        order.items.forEach { line ->
            Text(
                text = "• ${line.quantity}x ${line.name} (${CartCalculator.formatUsd(line.lineTotal)})",
                style = MaterialTheme.typography.bodySmall,
                color = softLavender,
            )
        }
    }
}
