/*
 * Renders a post-checkout confirmation block and a continue button, plus small helpers that reset,
 * read and forward state values. The confirmation column reads only the order's id and total, and
 * formats the total through CartCalculator.formatUsd.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.softLavender

@Composable
private fun OrderConfirmationColumn(order: CompletedOrder) {
    // The six-dp spacing separates the thank-you note, the order summary and the support line,
    // stacked top to bottom.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = "Thank you for your order with Lumen Boutique! Tracked \$5.95 insured California shipping details will arrive by email.",
            color = softLavender,
            style = MaterialTheme.typography.bodyMedium
        )
        // Monospace gold styling sets the order number and formatted total apart from the lavender
        // and lilac text.
        Text(
            text = "Order #${order.orderId} • ${CartCalculator.formatUsd(order.totalAmount)}",
            color = luxuryGold,
            fontFamily = boutiqueMono,
            style = MaterialTheme.typography.labelLarge
        )
        Text(
            text = "Concierge Support: info@boutique.example",
            color = mutedLilac,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun ContinueShoppingButton(onContinue: () -> Unit) {
    // Clicks go unchanged to onContinue, so the caller decides where shopping resumes.
    Button(
        onClick = onContinue,
        colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid)
    ) {
        Text("Continue Shopping", fontWeight = FontWeight.Bold)
    }
}

// Clears the text state before running the callback.
private fun resetAndInvoke(confirmation: () -> Unit, email: MutableState<String>) {
    // The reset runs before confirmation(), so anything the callback reads already sees the new
    // value.
    setBagState(email, "")
    confirmation()
}

/**
 * Inside a composition this read also subscribes the caller to later changes of the state.
 */
private fun readState(items: MutableState<String>): String = items.value

private fun notifyIndex(observer: (Int) -> Unit, index: Int) {
    // The index is passed through with no range check, so callers keep it valid.
    observer(index)
}
