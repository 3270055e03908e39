/*
 * Frames one completed order in a rounded amethyst card whose border uses the emerald verified
 * color. The receipt contents come from OrderHistoryCard, which uses the caller's date formatter.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.emeraldVerified

import java.text.SimpleDateFormat

@Composable
internal fun orderHistoryItem(
    formatter: SimpleDateFormat,
    order: CompletedOrder,
) {
    // The container keeps the full card color, while the border is a copy of emeraldVerified at
    // 0.45 alpha, under half its opacity.
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = amethystCard,
        ),
        border = BorderStroke(
            1.dp,
            emeraldVerified.copy(alpha = 0.45f),
        ),
    ) {
        OrderHistoryCard(
            formatter = formatter,
            order = order,
        )
    }
}
