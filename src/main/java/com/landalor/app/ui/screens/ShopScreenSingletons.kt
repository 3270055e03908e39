/*
 * Holds reusable composable content blocks for the shop screen as fields of a singleton object, so
 * each lambda is built once, the first time the object is used, and every caller gets that same
 * instance. Callers pass these fields into slot parameters such as icons, labels, placeholders and
 * grid items. The receiver types (BoxScope, RowScope, ColumnScope, LazyGridItemScope) only decide
 * which slots each block can fill, because none of the bodies uses its receiver. No state is
 * shared: each block draws fixed text, icons and theme colours, and the last one renders a whole
 * ShopScreen from seed catalog data.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystSurfaceBright
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.emeraldVerified
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.luxuryGoldSoft
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

internal object ShopScreenSingletons {
    /**
     * The icon carries its own content description, so accessibility services announce it by that
     * label.
     */
    internal val bagIcon: @Composable BoxScope.() -> Unit = { Icon(Icons.Filled.ShoppingBag, contentDescription = "Open Shopping Bag", tint = luxuryGold) }

    internal val allCollectionsLabel: @Composable () -> Unit = { Text("All Collections") }

    /**
     * Unlike the Search icon further down, this icon is labelled, so screen readers announce it as
     * "Clear search".
     */
    internal val clearSearchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = "Clear search", tint = softLavender) }

    /**
     * Empty-result card for a grid cell: a 20 dp rounded card with a 1 dp border around a centred
     * title and a smaller muted hint. The column inside matches the ColumnScope block further
     * down, so a wording change has to be made in both to keep them consistent.
     */
    internal val noMatchesCard: @Composable LazyGridItemScope.() -> Unit = {
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = amethystCard),
            border = BorderStroke(1.dp, amethystGlassBorder)
        ) {
            // fillMaxWidth makes the column span the card, so centring the children centres the
            // text across the full card width rather than inside a column that has shrunk to fit
            // them.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "No matching pieces found",
                    color = pureIvory,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "Try clearing your search or exploring all boutique collections.",
                    color = mutedLilac,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    /**
     * The icon has a null description, so only the label is read aloud, and a 4 dp gap separates
     * the icon from that label.
     */
    internal val addToBagButtonContent: @Composable RowScope.() -> Unit = { Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(4.dp)); Text("Add to Bag", style = MaterialTheme.typography.labelLarge) }

    /**
     * The 8 by 3 dp padding gives the uppercase text room inside whatever container the caller
     * wraps around it.
     */
    internal val spotlightBadge: @Composable () -> Unit = { Text(
        "ATELIER SPOTLIGHT",
        color = luxuryGoldSoft,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
    ) }

    /**
     * Icons.Default is an alias of Icons.Filled, so this draws the filled refresh glyph.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            contentDescription = "Sync Live Catalog",
            tint = softLavender
        )
    }

    /**
     * Shipping banner row without a container of its own. SpaceBetween pins the icon-and-label
     * group to the start and the code text to the end, leaving any spare width between them.
     */
    internal val shippingBannerRow: @Composable () -> Unit = { Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Decorative check icon; the null description leaves the announcement to the label
            // beside it.
            Icon(
                imageVector = Icons.Default.Verified,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = emeraldVerified
            )
            Text(
                text = "$5.95 Flat-Rate Insured California Shipping",
                color = pureIvory,
                style = MaterialTheme.typography.labelMedium
            )
        }

        // The mono font family sets the code apart from the sans-serif label on the left.
        Text(
            text = "CODE: GLAM20",
            color = luxuryGoldSoft,
            style = MaterialTheme.typography.labelSmall,
            fontFamily = boutiqueMono
        )
    } }

    /**
     * Same centred title-and-hint column as the grid card above, but with no card around it, so it
     * can sit inside any container that already provides a ColumnScope.
     */
    internal val noMatchesColumn: @Composable ColumnScope.() -> Unit = { Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "No matching pieces found",
            color = pureIvory,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Try clearing your search or exploring all boutique collections.",
            color = mutedLilac,
            style = MaterialTheme.typography.bodySmall
        )
    } }

    /**
     * Its muted lilac matches the hint line in the empty-state blocks.
     */
    internal val searchPlaceholder: @Composable () -> Unit = { Text(
        "Search sterling silver, garnet, Swarovski...",
        color = mutedLilac,
        style = MaterialTheme.typography.bodyMedium
    ) }

    /**
     * Grid-cell version of the shipping banner: the same row as above, wrapped in a 14 dp rounded
     * surface. The surface fill is 70% opaque and its gold border is 35% opaque, so whatever lies
     * behind shows faintly through both.
     */
    internal val shippingBanner: @Composable LazyGridItemScope.() -> Unit = {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = amethystSurfaceBright.copy(alpha = 0.7f),
            border = BorderStroke(1.dp, luxuryGold.copy(alpha = 0.35f))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Verified,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = emeraldVerified
                    )
                    Text(
                        "$5.95 Flat-Rate Insured California Shipping",
                        color = pureIvory,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                Text(
                    "CODE: GLAM20",
                    color = luxuryGoldSoft,
                    style = MaterialTheme.typography.labelSmall,
                    fontFamily = boutiqueMono
                )
            }
        }
    }

    /**
     * Icons.Default resolves to Icons.Filled, so this renders exactly like the Add to Bag row
     * above.
     */
    internal val addToBagDefaultIconContent: @Composable RowScope.() -> Unit = { Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(4.dp)); Text("Add to Bag", style = MaterialTheme.typography.labelLarge) }

    /**
     * A null description keeps this icon out of accessibility announcements.
     */
    internal val searchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null, tint = luxuryGold) }

    /**
     * Renders the whole screen from PreviewSeedCatalog: every category and only the first six
     * products (take returns fewer if the list is shorter). The remaining arguments are fixed: a
     * two-element set, the number 2, an empty string, null, false and seven no-op lambdas, so
     * nothing the screen triggers has any effect.
     */
    internal val shopScreenPreview: @Composable () -> Unit = { ShopScreen(
        PreviewSeedCatalog.categories,
        PreviewSeedCatalog.products.take(6),
        setOf(807, 830),
        2,
        "",
        null,
        false,
        {},
        {},
        {},
        {},
        {},
        {},
        {}
    ) }
}
