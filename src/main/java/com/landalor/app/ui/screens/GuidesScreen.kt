/*
 * Renders two editorial screens: a scrollable list of guide cards and a reader for one guide with
 * a strip of shoppable products underneath. Neither composable holds state of its own. Taps, back
 * navigation, bag additions and the request to load an article body all go out through lambdas,
 * and the caller supplies new data in return. The reader first shows a guide that may have no
 * sections yet. It calls onEnsureLoaded with the slug and keeps showing a placeholder until the
 * caller recomposes it with a guide whose sections are filled in.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.ui.theme.LandaLorTheme
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystSurface
import com.landalor.app.ui.theme.amethystSurfaceBright
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.luxuryGoldDeep
import com.landalor.app.ui.theme.luxuryGoldSoft
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

/**
 * Lists every guide as a tappable card under a fixed header bar and hands the tapped guide to
 * onGuideClick. With an empty list, only the header and an empty padded list appear.
 */
@Composable
fun GuidesScreen(
    guides: List<EditorialGuide>,
    onGuideClick: (EditorialGuide) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer Column stacks the header above the list, so the LazyColumn's fillMaxSize only
    // takes the height the header leaves over.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(amethystVoid)
    ) {
        Surface(
            color = amethystElevated,
            tonalElevation = 4.dp
        ) {
            Text(
                text = "Beauty Editorial",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(16.dp)
            )
        }

        // The test tag on the list and the per-card tags built from the slug let UI tests find the
        // list and a given guide within it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("guides_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Keying items by slug keeps each card's identity when guides are reordered or added.
            // Compose requires these keys to be unique, so two guides with the same slug in one
            // list fail at runtime.
            items(guides, key = { it.slug }) { guide ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("guide_card_${guide.slug}"),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = amethystSurface),
                    border = BorderStroke(1.dp, amethystGlassBorder),
                    onClick = { onGuideClick(guide) }
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The category is shown upper-cased as a small gold kicker above the
                        // title, for example "Luxury Beauty" becomes "LUXURY BEAUTY".
                        Text(
                            text = guide.category.uppercase(),
                            color = luxuryGold,
                            style = MaterialTheme.typography.labelSmall
                        )
                        Text(
                            text = guide.title,
                            color = pureIvory,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            text = guide.excerpt,
                            color = softLavender,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Builds the reading-time label from the integer minutes, so readMinutes =
                        // 5 shows "5 min read". There is no singular form, and 1 shows "1 min
                        // read".
                        Text(
                            text = "${guide.readMinutes} min read",
                            color = mutedLilac,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows one guide in full inside a Scaffold with a back arrow. Below the article it offers product
 * cards whose taps and "+ Add" presses go to onProductClick and onAddProductToBag. The article
 * body depends on the caller answering onEnsureLoaded with an updated guide.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GuideReaderScreen(
    guide: EditorialGuide,
    featuredProducts: List<BoutiqueProduct>,
    onEnsureLoaded: (String) -> Unit,
    onBack: () -> Unit,
    onProductClick: (BoutiqueProduct) -> Unit,
    onAddProductToBag: (BoutiqueProduct) -> Unit,
    modifier: Modifier = Modifier
) {
    // Requests the full article body whenever a different guide is opened.
    LaunchedEffect(guide.slug) {
        // LaunchedEffect is keyed on the slug, so recompositions of the same guide do not call
        // this again. That includes the recomposition that delivers its loaded sections. The
        // caller decides whether an already loaded guide needs any further work.
        onEnsureLoaded(guide.slug)
    }

    // padding(innerPadding) comes before verticalScroll, so the content starts below the top bar.
    // The 18.dp padding comes after the scroll, so that margin scrolls together with the content.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(text = guide.category, style = MaterialTheme.typography.titleMedium, maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Text(text = "←", color = luxuryGold)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = amethystElevated)
            )
        },
        containerColor = amethystVoid
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // RoundedCornerShape(50) takes a percentage, and 50 percent on each corner turns the
            // badge into a pill. The gold fill and border use reduced alpha, so the dark
            // background shows through.
            Surface(
                shape = RoundedCornerShape(50),
                color = luxuryGold.copy(alpha = 0.16f),
                border = BorderStroke(1.dp, luxuryGold.copy(alpha = 0.45f))
            ) {
                // Joins the category and reading time into one upper-cased badge, so "Luxury
                // Beauty" with 5 minutes reads "LUXURY BEAUTY • 5 MIN READ".
                Text(
                    text = "${guide.category.uppercase()} • ${guide.readMinutes} MIN READ",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = luxuryGoldSoft,
                    style = MaterialTheme.typography.labelSmall
                )
            }

            Text(guide.title, color = pureIvory, style = MaterialTheme.typography.headlineMedium)
            Text(guide.excerpt, color = luxuryGoldSoft, style = MaterialTheme.typography.bodyLarge)
            HorizontalDivider(color = amethystGlassBorder)

            // An empty sections list is taken to mean the body has not arrived, and a loading
            // message replaces the article. The placeholder stays until a guide with at least one
            // section is passed in.
            if (guide.sections.isEmpty()) {
                Text(
                    text = "Loading full editorial article from boutique.example...",
                    color = mutedLilac,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // Each section is drawn in a fixed order: optional heading, paragraphs, bullets,
                // then optional callout. Empty lists and null fields simply add nothing to that
                // section's column.
                guide.sections.forEach { section ->
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The heading is nullable, so a section can open directly with its
                        // paragraphs.
                        section.heading?.let {
                            Text(it, color = pureIvory, style = MaterialTheme.typography.headlineSmall)
                        }

                        section.paragraphs.forEach { paragraph ->
                            Text(paragraph, color = softLavender, style = MaterialTheme.typography.bodyLarge)
                        }

                        // Each bullet is a Row with a gold star glyph in front. Top alignment
                        // keeps the star level with the first line when the bullet text wraps.
                        section.bullets.forEach { bullet ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Text("✦", color = luxuryGold, style = MaterialTheme.typography.bodyMedium)
                                // weight(1f) gives the text all width left after the glyph, so
                                // long bullets wrap inside the row rather than pushing past the
                                // screen edge.
                                Text(
                                    text = bullet,
                                    modifier = Modifier.weight(1f),
                                    color = softLavender,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }

                        // An optional callout is set apart in a bordered, brighter box at the end
                        // of its section.
                        section.callout?.let { callout ->
                            Surface(
                                shape = RoundedCornerShape(16.dp),
                                color = amethystSurfaceBright,
                                border = BorderStroke(1.dp, luxuryGold.copy(alpha = 0.45f))
                            ) {
                                Text(
                                    text = callout,
                                    modifier = Modifier.padding(14.dp),
                                    color = luxuryGoldSoft,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }

            // The divider and heading separate the article from the product strip. They always
            // appear, even when featuredProducts is empty.
            HorizontalDivider(color = amethystGlassBorder)
            Text(
                text = "Shop Curated Pieces",
                color = pureIvory,
                style = MaterialTheme.typography.titleLarge
            )

            // Only the first five featured products are offered here.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Products are keyed by productID, and these keys must be unique within the row.
                // Each card is fixed at 180.dp high, so cards line up no matter how long their
                // names are.
                items(featuredProducts.take(5), key = { it.productID }) { product ->
                    Card(
                        modifier = Modifier
                            .fillParentMaxWidth(0.42f)
                            .height(180.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(containerColor = amethystSurface),
                        border = BorderStroke(1.dp, amethystGlassBorder),
                        onClick = { onProductClick(product) }
                    ) {
                        // SpaceBetween pins the name and price block to the top of the card and
                        // the Add button to the bottom inside the fixed height.
                        Column(
                            modifier = Modifier.fillMaxSize().padding(12.dp),
                            verticalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                // Names are cut to three lines with an ellipsis, so a long name
                                // cannot push the price or button out of the fixed-height card.
                                Text(
                                    text = product.name,
                                    color = pureIvory,
                                    style = MaterialTheme.typography.labelLarge,
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The price text comes from CartCalculator.formatUsd on the product's price
                                // value.
                                Text(
                                    text = CartCalculator.formatUsd(product.price),
                                    color = luxuryGold,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                            // The Add button has its own click handler, separate from the card's,
                            // so a press here calls onAddProductToBag rather than opening the
                            // product.
                            Button(
                                onClick = { onAddProductToBag(product) },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = luxuryGoldDeep)
                            ) {
                                Text(text = "+ Add", style = MaterialTheme.typography.labelMedium)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the list screen inside the app theme on a dark background so the light text
 * colours stay visible.
 */
@Preview(showBackground = true, backgroundColor = 0xFF070611)
@Composable
fun GuidesScreenPreview() {
    LandaLorTheme {
        // The sample guide sets slug, title, category, excerpt, readMinutes and empty sections and leaves
        // every other constructor parameter at its default. That is enough for the list card,
        // which never reads sections.
        GuidesScreen(
            guides = listOf(
                EditorialGuide(
                    slug = "luxury-gold-makeup-kits",
                    title = "Luxury Gold Makeup Kits",
                    category = "Luxury Beauty",
                    excerpt = "Creator-led palettes and soft-glam curation pieces.",
                    readMinutes = 5,
                    sections = emptyList()
                )
            ),
            onGuideClick = {},
            modifier = Modifier.padding(16.dp)
        )
    }
}
