/*
 * Composable icon for a cart item's decrease button. It shows a delete outline when only one unit
 * is left and a minus sign otherwise, tinted lavender.
 */
package com.landalor.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.landalor.app.data.model.CartItem
import com.landalor.app.ui.theme.softLavender

/**
 * The item is fixed at construction, so a changed quantity shows only when a new instance is
 * built.
 */
private class DecreaseQuantityIcon(
    private val item: CartItem
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            // A delete icon when decreasing would take the quantity below 1
            imageVector = if (item.quantity <= 1) Icons.Default.DeleteOutline else Icons.Default.Remove,
            contentDescription = "Decrease quantity",
            tint = softLavender
        )
    }
}
