/*
 * Shows one product in full: image, name, price (with the struck-through retail price when there
 * are savings), description, the wishlist toggle, Add to Bag, the duo-bundle offer priced by
 * CartCalculator.calculateBundleForProduct, this product's reviews and a form to publish a new one.
 * Only the review draft lives here; everything else goes out through the callbacks. Blank review
 * fields are passed on as typed, and the repository fills in its defaults. The fixed blocks come
 * from ProductDetailScreenSingletons.
 */
package com.landalor.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.ProductReview
import com.landalor.app.ui.theme.amethystCard
import com.landalor.app.ui.theme.amethystElevated
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.boutiqueMono
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory
import com.landalor.app.ui.theme.softLavender

/**
 * reviews may hold every product's reviews; only those whose productID matches are listed.
 * onSubmitReview receives (name, rating 1..5, title, body).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductDetailScreen(
    product: BoutiqueProduct,
    isWishlisted: Boolean,
    reviews: List<ProductReview>,
    onBack: () -> Unit,
    onAddToBag: () -> Unit,
    onBuyNow: () -> Unit,
    onToggleWishlist: () -> Unit,
    onSubmitReview: (String, Int, String, String) -> Unit
) {
    // CompositionLocals can only be read during composition, so the context is captured here for
    // the share click handler, which runs outside composition and needs it to start the chooser
    // activity.
    val context = LocalContext.current
    // This value is not remembered, so the bundle figures are recomputed from product.price on
    // every recomposition. They depend on the price alone, so a price change updates every bundle
    // line below.
    val bundle = CartCalculator.calculateBundleForProduct(product.price)
    // The filter keeps the caller's order. With no matching reviews the list is empty, the heading
    // shows a count of 0, and no review cards are drawn.
    val productReviews = reviews.filter { it.productID == product.productID }
    // The draft is keyed on the product, so opening another product starts a fresh form.
    var reviewerName by remember(product.productID) { mutableStateOf("") }
    // The int state holder stores the rating without boxing. It starts at 5, the same value the
    // publish button restores, so an untouched form submits five stars.
    var reviewRating by remember(product.productID) { mutableIntStateOf(5) }
    var reviewTitle by remember(product.productID) { mutableStateOf("") }
    var reviewBody by remember(product.productID) { mutableStateOf("") }

    // The Scaffold's innerPadding is applied before verticalScroll, so the scrolling area begins
    // below the top bar. The inner 18 dp padding sits inside the scroll and moves with the
    // content.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(product.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { IconButton(onClick = onBack, content = ProductDetailScreenSingletons.backIcon) },
                actions = {
                    // Shared as plain text through the system chooser, like a reel.
                    IconButton(
                        onClick = {
                            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                                // The plain-text MIME type lets the chooser offer any app that
                                // accepts shared text.
                                type = "text/plain"
                                // The shared text is the product name, a dash and a product link
                                // whose last path segment is the slug, so the link is only as
                                // valid as product.slug.
                                putExtra(Intent.EXTRA_TEXT, "${product.name} — https://maplelane.example/product/${product.slug}")
                            }
                            context.startActivity(Intent.createChooser(sendIntent, "Share Boutique Piece"))
                        },
                        content = ProductDetailScreenSingletons.shareIcon
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = amethystElevated, titleContentColor = pureIvory)
            )
        },
        containerColor = amethystVoid
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(18.dp)
                .testTag("product_detail_content"),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // fillMaxWidth followed by aspectRatio(1f) makes the image square, so 360 dp wide
            // gives 360 dp tall. Crop fills that square, and clip rounds the corners of the
            // cropped result.
            AsyncImage(
                model = product.primaryImageUrl,
                contentDescription = product.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(22.dp))
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name all the width left after the wishlist button is
                // measured, so a long name wraps instead of pushing the heart icon off screen.
                Text(product.name, color = pureIvory, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                // A tap only reports to onToggleWishlist. The icon changes only when the caller
                // recomposes this screen with a new isWishlisted.
                IconButton(onClick = onToggleWishlist, modifier = Modifier.testTag("detail_wishlist_toggle")) {
                    // The description names the action a tap would take, so screen readers
                    // announce removal when the product is already saved.
                    Icon(
                        if (isWishlisted) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = if (isWishlisted) "Remove from Saved" else "Save to Wishlist",
                        tint = luxuryGold
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(CartCalculator.formatUsd(product.price), color = luxuryGold, fontFamily = boutiqueMono, style = MaterialTheme.typography.titleLarge)
                // Whether the retail price is shown is decided by hasRetailSavings alone, and no
                // price comparison is made here.
                if (product.hasRetailSavings) {
                    Text(CartCalculator.formatUsd(product.retailPrice), color = mutedLilac, style = MaterialTheme.typography.bodyMedium, textDecoration = TextDecoration.LineThrough)
                }
            }
            // The description is rendered as given, in one Text with no line limit or truncation.
            Text(product.description, color = softLavender, style = MaterialTheme.typography.bodyLarge)
            // The tap goes straight to onAddToBag, and no quantity or variant is chosen on this
            // screen.
            Button(
                onClick = onAddToBag,
                modifier = Modifier.fillMaxWidth().testTag("detail_add_to_bag"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid),
                content = ProductDetailScreenSingletons.addToBagButtonContent
            )

            // Duo bundle: this piece plus the finishing serum, both 15% off, added as two lines.
            Card(
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = amethystCard),
                border = BorderStroke(1.dp, luxuryGold.copy(alpha = 0.45f))
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A 50 percent corner radius turns the badge surface into a pill whatever its
                    // size.
                    Surface(shape = RoundedCornerShape(50), color = luxuryGold, content = ProductDetailScreenSingletons.bundleBadge)
                    Text("Complete The Look Duo", color = pureIvory, style = MaterialTheme.typography.titleMedium)
                    // Both unit prices and the totals below read from the one bundle value
                    // computed above, so all the card's figures come from the same calculation.
                    Text("${product.name}: ${CartCalculator.formatUsd(bundle.discountedMainUnit)}", color = softLavender, style = MaterialTheme.typography.bodyMedium)
                    Text("Artisanal Radiance Finishing Serum: ${CartCalculator.formatUsd(bundle.discountedSerumUnit)}", color = softLavender, style = MaterialTheme.typography.bodyMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(CartCalculator.formatUsd(bundle.bundleCombined), color = luxuryGold, fontFamily = boutiqueMono, style = MaterialTheme.typography.titleLarge)
                        // Unlike the retail price above, the regular combined price is always
                        // shown struck through, even if it equals the bundle price.
                        Text(CartCalculator.formatUsd(bundle.regularCombined), color = mutedLilac, style = MaterialTheme.typography.bodyMedium, textDecoration = TextDecoration.LineThrough)
                    }
                    // The savings figure is taken from the bundle as is, and nothing here
                    // subtracts the two totals.
                    Text("You save ${CartCalculator.formatUsd(bundle.savings)}", color = luxuryGold, style = MaterialTheme.typography.labelMedium)
                    // onBuyNow takes no arguments, so none of the bundle figures shown here are
                    // handed to the caller.
                    Button(
                        onClick = onBuyNow,
                        modifier = Modifier.fillMaxWidth().testTag("detail_buy_bundle"),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid)
                    ) {
                        // The button repeats bundleCombined, so its label always matches the bold
                        // price above.
                        Text("Buy the Duo for ${CartCalculator.formatUsd(bundle.bundleCombined)}")
                    }
                }
            }

            HorizontalDivider(color = amethystGlassBorder)
            // The count is of the filtered reviews, not of every review passed in.
            Text("Client Reviews (${productReviews.size})", color = pureIvory, style = MaterialTheme.typography.titleLarge)
            // A plain loop inside the verticalScroll column composes every matching review card at
            // once, since a lazy list would need a bounded height here.
            productReviews.forEach { review ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = amethystCard),
                    border = BorderStroke(1.dp, amethystGlassBorder)
                ) {
                    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // One star is drawn per rating point, so a rating of 4 gives four stars
                        // followed by two spaces and the author name.
                        Text("★".repeat(review.rating) + "  " + review.author, color = luxuryGold, style = MaterialTheme.typography.labelLarge)
                        // dateLabel, headline and content are shown as stored, with no formatting
                        // applied here.
                        Text(review.dateLabel, color = mutedLilac, style = MaterialTheme.typography.labelSmall)
                        Text(review.headline, color = pureIvory, style = MaterialTheme.typography.titleSmall)
                        Text(review.content, color = softLavender, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }

            // Review form: five stars set the rating, then the three free-text fields.
            Text("Write a Review", color = pureIvory, style = MaterialTheme.typography.titleMedium)
            // Tapping star n sets the rating to n and fills stars 1 through n. For example,
            // tapping the third star fills three and leaves two outlined, so this form can never
            // hold a rating below 1.
            Row {
                (1..5).forEach { star ->
                    IconButton(onClick = { reviewRating = star }, modifier = Modifier.testTag("review_star_$star")) {
                        // Each star's description states its own value rather than the current
                        // rating, so screen readers read it as a choice.
                        Icon(
                            if (star <= reviewRating) Icons.Filled.Star else Icons.Filled.StarBorder,
                            contentDescription = "Rate $star of 5",
                            tint = luxuryGold
                        )
                    }
                }
            }
            // Each field writes straight into its remembered draft state. Name and headline are
            // single-line, while the experience field below starts at three lines and accepts line
            // breaks.
            OutlinedTextField(value = reviewerName, onValueChange = { reviewerName = it }, label = ProductDetailScreenSingletons.yourNameLabel, singleLine = true, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = reviewTitle, onValueChange = { reviewTitle = it }, label = ProductDetailScreenSingletons.reviewHeadlineLabel, singleLine = true, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = reviewBody, onValueChange = { reviewBody = it }, label = ProductDetailScreenSingletons.yourExperienceLabel, minLines = 3, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())
            // The callback runs first because the draft properties are read when the lambda
            // executes, and clearing them first would send empty text and a rating of 5. After
            // each publish the form returns to its starting values.
            Button(
                onClick = {
                    onSubmitReview(reviewerName, reviewRating, reviewTitle, reviewBody)
                    reviewerName = ""
                    reviewRating = 5
                    reviewTitle = ""
                    reviewBody = ""
                },
                modifier = Modifier.fillMaxWidth().testTag("detail_publish_review"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = luxuryGold, contentColor = amethystVoid),
                content = ProductDetailScreenSingletons.publishReviewButtonContent
            )
        }
    }
}
