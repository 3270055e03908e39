/*
 * Holds a fixed set of composable content blocks for the bag and saved screens, each stored once
 * as a val so every caller reuses the same lambda instance. Blocks typed with a RowScope receiver
 * must be invoked inside a Row-based slot, such as a button's content. Plain blocks fit any
 * composable slot, such as an icon or a label. None of them take arguments or read state, so what
 * they draw depends only on the theme colors they name and on the MaterialTheme typography and
 * content color in effect where they are placed.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.landalor.app.ui.theme.emeraldVerified
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory

/**
 * Because this is an object, its vals are created once, on first access, and then shared by every
 * screen that reads them.
 */
internal object BagAndSavedScreenSingletons {
    /**
     * No color is given, so the text takes the content color of its host, and only the weight is
     * forced to bold.
     */
    internal val viewReceiptButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "View Receipt",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so screen readers skip it. The 44 dp
     * size is fixed here rather than left to the host.
     */
    internal val orderConfirmedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = emeraldVerified
        )
    }

    internal val orderConfirmedTitle: @Composable () -> Unit = {
        Text(
            text = "Order Confirmed",
            color = pureIvory,
            style = MaterialTheme.typography.headlineSmall
        )
    }

    internal val exploreBoutiqueButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Explore Boutique",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * labelMedium supplies size and spacing, while the explicit bold weight takes precedence over
     * whatever weight that style carries.
     */
    internal val resumeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Resume →",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * Unlike the decorative icons, this one has a description, which screen readers announce.
     */
    internal val dismissIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            tint = mutedLilac
        )
    }

    internal val increaseQuantityIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Increase quantity",
            tint = luxuryGold
        )
    }

    internal val enterCodePlaceholder: @Composable () -> Unit = {
        Text(
            text = "Enter code",
            color = mutedLilac
        )
    }

    internal val applyButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Apply",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The enclosing Row lays out the 18 dp lock icon, the 8 dp spacer and the label left to right
     * in that order. Removing the spacer would leave the icon touching the text.
     */
    internal val checkoutButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Express PayPal & Card Checkout",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * The text is colored luxuryGold directly, so it ignores the host's content color, unlike the
     * bold-only labels.
     */
    internal val browseBoutiqueButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Browse Boutique",
            color = luxuryGold
        )
    }

    internal val moveToBagButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Move to Bag",
            fontWeight = FontWeight.Bold
        )
    }

    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = "Remove",
            tint = mutedLilac
        )
    }

    internal val startShoppingButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Start Shopping",
            color = luxuryGold
        )
    }

    /**
     * The remaining blocks are unstyled text, so they take their typography and color entirely
     * from the slot that hosts them.
     */
    internal val fullNameLabel: @Composable () -> Unit = {
        Text(text = "Full Name")
    }

    internal val fullNamePlaceholder: @Composable () -> Unit = {
        Text(text = "Jane Example")
    }

    internal val emailLabel: @Composable () -> Unit = {
        Text(text = "Email Address (for Tracked Receipt)")
    }

    internal val emailPlaceholder: @Composable () -> Unit = {
        Text(text = "client@example.com")
    }

    internal val addressLabel: @Composable () -> Unit = {
        Text(text = "Delivery Street Address")
    }

    internal val addressPlaceholder: @Composable () -> Unit = {
        Text(text = "1 Example Lane, Sampletown, CA 00000")
    }
}
