/*
 * Holds Compose content lambdas for the reels screen as object-level values, so each is built once
 * and the same instance is handed to callers on every recomposition. The preview lambda indexes
 * the seed products by productID with associateBy, where a duplicate ID keeps the last product,
 * and passes that map as the screen's product lookup.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory

/**
 * Its values are initialized together the first time the object is accessed, and each one is
 * shared by every caller.
 */
internal object ReelsScreenSingletons {
    /**
     * The Box has no size modifier, so it wraps the 36dp icon and centers it within that bound.
     */
    val resumeVideoBox: @Composable () -> Unit = {
        Box(Modifier, contentAlignment = Alignment.Center) {
            // The description gives screen readers a label, because the overlay has no visible
            // text.
            Icon(Icons.Default.PlayArrow, contentDescription = "Resume Video", Modifier.size(36.dp), tint = luxuryGold)
        }
    }

    /**
     * The RowScope receiver limits this to row-style content slots such as a button body, and it
     * adds only ivory text.
     */
    val detailsLabel: @Composable RowScope.() -> Unit = {
        Text("Details", color = pureIvory, style = MaterialTheme.typography.labelMedium)
    }

    /**
     * The icon's description is null because the "Bag" text beside it already labels the button,
     * and the 4dp spacer separates the two.
     */
    val bagButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("Bag", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
    }

    // Preview of the reels screen with seed data and no-op callbacks
    val reelsScreenPreview: @Composable () -> Unit = {
        val reels = PreviewSeedCatalog.reels
        val products = PreviewSeedCatalog.products.associateBy { it.productID }
        ReelsScreen(
            reels = reels,
            productsById = products,
            wishlistIds = setOf(807),
            isTabVisible = false,
            onToggleWishlistId = {},
            onAddReelToBag = {},
            onOpenProduct = {}
        )
    }
}
