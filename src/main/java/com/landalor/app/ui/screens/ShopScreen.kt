/*
 * Renders the Shop tab: a header with the refresh action and the bag count, the search field, the
 * category chips and a two-column grid of the products the view model has already filtered. The
 * screen holds no state; every tap goes out through its callbacks. The fixed blocks (icons, labels,
 * banner, badge, empty card, button content) come from ShopScreenSingletons.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.landalor.app.data.model.BoutiqueCategory
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

/**
 * A null selectedCategoryId selects "All Collections"; a chip passes its category key, which the
 * view model compares with each product's categoryId and categoryIds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShopScreen(
    categories: List<BoutiqueCategory>,
    displayedProducts: List<BoutiqueProduct>,
    wishlistIds: Set<Int>,
    itemCountInBag: Int,
    searchQuery: String,
    selectedCategoryId: String?,
    isRefreshing: Boolean,
    onSearchChange: (String) -> Unit,
    onCategorySelected: (String?) -> Unit,
    onOpenProduct: (BoutiqueProduct) -> Unit,
    onQuickAddDefaultSize: (BoutiqueProduct) -> Unit,
    onToggleWishlist: (BoutiqueProduct) -> Unit,
    onOpenBag: () -> Unit,
    onRefresh: () -> Unit
) {
    // The same colour set serves the All chip and every category chip, so a selected chip shows a
    // gold container with the dark label, and an unselected chip shows a soft lavender label.
    val chipColors = FilterChipDefaults.filterChipColors(
        labelColor = softLavender,
        selectedContainerColor = luxuryGold,
        selectedLabelColor = amethystVoid
    )
    // Children stack in order: header, search field, chip row, then the grid, which comes last and
    // fills whatever height the three rows above leave.
    Column(modifier = Modifier.fillMaxSize().background(amethystVoid)) {
        // Header: a spinner replaces the refresh icon while the catalog syncs, and the bag badge
        // appears only when the bag holds something.
        Surface(color = amethystElevated, tonalElevation = 4.dp) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the title all spare width, which pushes the refresh and bag
                // buttons to the end of the row.
                Text("Boutique", color = pureIvory, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                // Because the refresh button is removed while isRefreshing is true, onRefresh
                // cannot be tapped again until the flag turns false.
                if (isRefreshing) {
                    // The shop_refreshing tag lets UI tests detect the sync state; the 22 dp size
                    // keeps the spinner close to the icon it replaces.
                    CircularProgressIndicator(modifier = Modifier.size(22.dp).testTag("shop_refreshing"), color = luxuryGold, strokeWidth = 2.dp)
                } else {
                    IconButton(onClick = onRefresh, content = ShopScreenSingletons.refreshIcon)
                }
                // The tag and the click sit on the whole button, so a tap anywhere on the badged
                // icon calls onOpenBag.
                IconButton(onClick = onOpenBag, modifier = Modifier.testTag("shop_bag_button")) {
                    BadgedBox(
                        badge = {
                            if (itemCountInBag > 0) {
                                // For itemCountInBag 3 the badge reads "3"; for 0 or any negative
                                // count the badge lambda draws nothing, leaving only the bag icon.
                                Badge(containerColor = luxuryGold, contentColor = amethystVoid, modifier = Modifier.testTag("shop_bag_count")) { Text("$itemCountInBag") }
                            }
                        },
                        content = ShopScreenSingletons.bagIcon
                    )
                }
            }
        }

        // The clear icon shows only while there is a query to clear.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchChange,
            placeholder = ShopScreenSingletons.searchPlaceholder,
            leadingIcon = ShopScreenSingletons.searchIcon,
            trailingIcon = if (searchQuery.isEmpty()) null else {
                { IconButton(onClick = { onSearchChange("") }, content = ShopScreenSingletons.clearSearchIcon) }
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = boutiqueTextFieldColors(),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).testTag("shop_search_field")
        )

        // The 16 dp content padding lines the first chip up with the search field's 16 dp side
        // padding, while the row scrolls sideways when the chips overflow.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The All chip is always the first item, ahead of the categories, even when the
            // category list is empty.
            item {
                // This chip is selected exactly when selectedCategoryId is null, and a tap sends
                // null back, which clears the category filter.
                FilterChip(
                    selected = selectedCategoryId == null,
                    onClick = { onCategorySelected(null) },
                    label = ShopScreenSingletons.allCollectionsLabel,
                    colors = chipColors,
                    modifier = Modifier.testTag("category_chip_all")
                )
            }
            // Each category gets one chip whose selection is a key match, so at most one category
            // chip is selected at a time. Tapping a chip that is already selected sends the same
            // key again rather than null.
            items(categories) { category ->
                FilterChip(
                    selected = selectedCategoryId == category.key,
                    onClick = { onCategorySelected(category.key) },
                    label = { Text(category.name) },
                    colors = chipColors,
                    modifier = Modifier.testTag("category_chip_${category.key}")
                )
            }
        }

        // The banner and the empty-result card span both columns.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().testTag("shop_product_grid"),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The banner is added before the emptiness check, so it leads the grid whether or not
            // any products match; maxLineSpan is 2 here.
            item(span = { GridItemSpan(maxLineSpan) }, content = ShopScreenSingletons.shippingBanner)
            // With an empty list the grid shows just the banner and this card, because items over
            // an empty list adds no cells.
            if (displayedProducts.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }, content = ShopScreenSingletons.noMatchesCard)
            }
            // Each product fills one of the two columns, so products pair up row by row under the
            // full-width banner.
            items(displayedProducts) { product ->
                val isSaved = wishlistIds.contains(product.productID)
                // A tap on the card body opens the product; the heart button and the add button
                // inside handle their own taps.
                Card(
                    onClick = { onOpenProduct(product) },
                    modifier = Modifier.testTag("product_card_${product.productID}"),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = amethystCard),
                    border = BorderStroke(1.dp, amethystGlassBorder)
                ) {
                    // In a Box, later children draw on top, so the badge and the heart overlay the
                    // image corners.
                    Box {
                        // aspectRatio 1f makes the image square at the cell width, and Crop fills
                        // that square by trimming the edges of non-square images.
                        AsyncImage(
                            model = product.primaryImageUrl,
                            contentDescription = product.name,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
                        )
                        // Only featured products get the spotlight pill at the top left;
                        // RoundedCornerShape(50) rounds the corners by half the height, giving
                        // pill ends, and the 80% alpha lets the image show through faintly.
                        if (product.featured) {
                            Surface(
                                shape = RoundedCornerShape(50),
                                color = amethystVoid.copy(alpha = 0.8f),
                                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                                content = ShopScreenSingletons.spotlightBadge
                            )
                        }
                        // The button is aligned to the top end of the Box, over the image, and
                        // reports the product, not the new state, so deciding add or remove is
                        // left to the caller.
                        IconButton(
                            onClick = { onToggleWishlist(product) },
                            modifier = Modifier.align(Alignment.TopEnd).testTag("wishlist_toggle_${product.productID}")
                        ) {
                            // The glyph, description and tint switch together on isSaved. With
                            // wishlistIds holding 807, product 807 shows a filled gold heart
                            // announced as "Remove from Saved", and any other product shows an
                            // ivory outline announced as "Save to Wishlist".
                            Icon(
                                if (isSaved) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                contentDescription = if (isSaved) "Remove from Saved" else "Save to Wishlist",
                                tint = if (isSaved) luxuryGold else pureIvory
                            )
                        }
                    }
                    // The 6 dp spacing separates name, price and button inside the 12 dp padded
                    // area below the image.
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // maxLines 2 with minLines 2 keeps every name block two lines tall, so
                        // cards in a row line up even when one name fits on one line; longer names
                        // end in an ellipsis.
                        Text(product.name, color = pureIvory, style = MaterialTheme.typography.titleSmall, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
                        // The price text comes from CartCalculator.formatUsd and is drawn in the
                        // mono font in gold.
                        Text(CartCalculator.formatUsd(product.price), color = luxuryGold, fontFamily = boutiqueMono, style = MaterialTheme.typography.titleMedium)
                        // The button passes only the product to onQuickAddDefaultSize, so no size
                        // is chosen on this screen; the fill-width modifier stretches it across
                        // the card.
                        Button(
                            onClick = { onQuickAddDefaultSize(product) },
                            modifier = Modifier.fillMaxWidth().testTag("add_to_bag_${product.productID}"),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid),
                            content = ShopScreenSingletons.addToBagButtonContent
                        )
                    }
                }
            }
        }
    }
}
