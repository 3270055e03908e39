/*
 * Shows a full-screen vertical feed of product video reels, one reel per page, with shopping and
 * sharing actions drawn over each page. A single ExoPlayer is created once and shared by every
 * page, but its PlayerView is attached only on the settled page, so only one video decodes at a
 * time. The settled page, the reel list and tab visibility decide which media item is loaded. The
 * mute flag drives the player volume, and a lifecycle observer pauses and resumes playback. The
 * manual-pause flag is shared by the tap handler, the resume logic and the paused indicator, so
 * all three agree on whether the user stopped the video.
 */
package com.landalor.app.ui.screens

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.landalor.app.data.model.BoutiqueProduct
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.VideoReel
import com.landalor.app.ui.theme.LandaLorTheme
import com.landalor.app.ui.theme.AmethystCard
import com.landalor.app.ui.theme.AmethystGlassBorder
import com.landalor.app.ui.theme.AmethystSurfaceBright
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.BotanicalRose
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.LuxuryGoldSoft
import com.landalor.app.ui.theme.PureIvory
import com.landalor.app.ui.theme.SoftLavender

/**
 * Full-screen vertical Reels feed:
 * - Paged vertical scroll, one reel per screen.
 * - Host lifecycle awareness: Pauses Exoplayer when the tab is hidden or the host pauses.
 * - Interactive overlay with tap-to-pause, volume mute, save, inspect, share, & direct product bag actions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReelsScreen(
    reels: List<VideoReel>,
    productsById: Map<Int, BoutiqueProduct>,
    wishlistIds: Set<Int>,
    isTabVisible: Boolean,
    onOpenProduct: (Int) -> Unit,
    onAddReelToBag: (VideoReel) -> Unit,
    onToggleWishlistId: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list shows a loading message and returns before any player, effect or pager is
    // created, so the code below can assume at least one reel.
    if (reels.isEmpty()) {
        Box(modifier = modifier.fillMaxSize().background(AmethystVoid), contentAlignment = Alignment.Center) {
            Text("Loading Atelier Video Reels...", color = SoftLavender)
        }
        return
    }

    val context = LocalContext.current
    val isInspectionMode = LocalInspectionMode.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The page count is a lambda reading reels.size, so the pager follows the list length on later
    // recompositions instead of keeping the size it first saw.
    val pagerState = rememberPagerState(pageCount = { reels.size })

    // Volume control state (defaults to muted)
    var isMuted by remember { mutableStateOf(true) }
    // Manual pause feedback state
    var isPausedManually by remember { mutableStateOf(false) }

    // Exoplayer Instance init safe-guarded by inspection bounds
    val exoPlayer = remember(isInspectionMode) {
        // In previews and inspection tools no player is built, and every later use checks for
        // null, so the layout still renders without a media engine.
        if (isInspectionMode) null else {
            ExoPlayer.Builder(context).build().apply {
                // Repeat-one loops the current reel until the settled page changes and a new item
                // replaces it.
                repeatMode = Player.REPEAT_MODE_ONE
                // Volume starts at 0 to match the muted default of isMuted, so the first video is
                // silent before the mute effect runs.
                volume = 0f // Default Muted
                playWhenReady = true
            }
        }
    }

    // local playback logic updating based on swipes:
    LaunchedEffect(pagerState.settledPage, reels, isTabVisible) {
        if (exoPlayer == null) return@LaunchedEffect
        // A settle on a new page, a list change or a visibility change clears any manual pause, so
        // the paused icon never carries over to another reel.
        isPausedManually = false
        val activePage = pagerState.settledPage
        // A hidden tab only pauses and returns, keeping the loaded item; becoming visible again
        // reruns this effect and reloads the settled reel.
        if (!isTabVisible) {
            exoPlayer.pause()
            return@LaunchedEffect
        }
        // getOrNull guards against a settled index that is past the end after the list shrinks,
        // and in that case nothing is loaded.
        val currentReel = reels.getOrNull(activePage) ?: return@LaunchedEffect
        // For example, settling on page 2 loads reels[2].videoUrl, which replaces whatever item
        // the shared player held for the previous page.
        val mediaItem = MediaItem.fromUri(currentReel.videoUrl)
        exoPlayer.setMediaItem(mediaItem)
        // prepare must follow setMediaItem because the player only starts loading media once it is
        // prepared, and playWhenReady then starts playback as soon as buffering allows.
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    // Mute toggling applied to the Exoplayer volume:
    LaunchedEffect(isMuted) {
        // Muted maps to volume 0 and unmuted to full volume 1, so the same audio state is kept as
        // the user swipes between reels.
        exoPlayer?.volume = if (isMuted) 0f else 1f
    }

    // Monitor foreground backgrounded activity transitions:
    DisposableEffect(lifecycleOwner, exoPlayer, isTabVisible) {
        // The observer is rebuilt whenever its keys change, so its check reads the current
        // isTabVisible rather than the value captured at first composition.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Backgrounding the host always pauses, whatever the tab or manual state.
                Lifecycle.Event.ON_PAUSE -> exoPlayer?.pause()
                Lifecycle.Event.ON_RESUME -> {
                    // Resume restarts playback only when the tab is shown and the user had not
                    // paused by tap, so returning to the app keeps a video the user stopped.
                    if (isTabVisible && !isPausedManually) {
                        exoPlayer?.play()
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Disposal unregisters the observer only; the shared player outlives a visibility change.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // The player is released once, when the screen leaves composition or the player is replaced.
    DisposableEffect(exoPlayer) { onDispose { exoPlayer?.release() } }

    VerticalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize().background(Color.Black).testTag("reels_vertical_pager")
    ) { page ->
        val reel = reels[page]
        // settledPage changes only when a swipe comes to rest, so during a drag the old page keeps
        // its video surface and the incoming page shows only its cover.
        val isActive = pagerState.settledPage == page
        // Wishlist membership is looked up by the reel's productID, not by the reel id, so two
        // reels for one product share a saved state.
        val isFavorited = wishlistIds.contains(reel.productID)

        // Interactive overlays wrapper Box container
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Without a player, as in previews, taps do nothing.
                    if (exoPlayer == null) return@clickable
                    // The toggle reads the player's real isPlaying state, and isPausedManually
                    // records that the user paused so resume and the overlay can respect it.
                    if (exoPlayer.isPlaying) {
                        exoPlayer.pause()
                        isPausedManually = true
                    } else {
                        exoPlayer.play()
                        isPausedManually = false
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Cinema Display Background Surface Player Thumbnail / Reel Media Layer
            if (isInspectionMode) {
                // The inspection-mode placeholder is a gradient with an emoji, standing in for the
                // network cover image in previews.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            colors = listOf(AmethystSurfaceBright, AmethystVoid, Color.Black)
                        )
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    Text("🎬", style = MaterialTheme.typography.displaySmall)
                }
            } else {
                // The cover image is drawn under the video surface, so it fills non-active pages
                // and shows until the player renders its first frame.
                AsyncImage(
                    model = reel.coverUrl,
                    contentDescription = reel.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Actual Android Media3 Video Playback Surface (shown on the active page only)
            if (!isInspectionMode && isActive && exoPlayer != null) {
                // The shared player is attached only to the active page, so one PlayerView at a
                // time owns the single ExoPlayer.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            // The built-in controller is turned off because the enclosing Box
                            // handles taps for play and pause.
                            useController = false
                            // Zoom mode scales the video to fill the page and crops any overflow,
                            // matching the cropped cover image underneath.
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            player = exoPlayer
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { view ->
                        if (view.player != exoPlayer) {
                            // The update block reattaches the player if the view holds a different
                            // instance, and skips the set when it is already the same one.
                            view.player = exoPlayer
                        }
                    }
                )
            }

            // Top and bottom vignette shadow gradient overlays:
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to AmethystVoid.copy(alpha = 0.65f),
                            0.25f to Color.Transparent,
                            0.55f to Color.Transparent,
                            1f to AmethystVoid.copy(alpha = 0.94f)
                        )
                    )
            )

            // --- Top Edge Indicators & Mute Toggle ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge is one-based; on page 0 of a 5-reel list it reads 1/5.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = AmethystVoid.copy(alpha = 0.72f),
                    border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.45f))
                ) {
                    Text(
                        text = "ATELIER REELS • ${page + 1}/${reels.size}",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = LuxuryGoldSoft
                    )
                }
                Surface(
                    shape = CircleShape,
                    color = AmethystVoid.copy(alpha = 0.72f),
                    border = BorderStroke(1.dp, AmethystGlassBorder)
                ) {
                    // Tapping only flips isMuted, and the mute LaunchedEffect then applies the new
                    // volume to the player.
                    IconButton(
                        onClick = { isMuted = !isMuted },
                        modifier = Modifier.size(44.dp)
                    ) {
                        Icon(
                            imageVector = if (isMuted) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp,
                            contentDescription = if (isMuted) "Unmute Audio" else "Mute Audio",
                            tint = PureIvory
                        )
                    }
                }
            }

            // --- Paused Overlay Central Indicator ---
            if (isPausedManually && isActive) {
                // The paused icon shows only on the active page, because isPausedManually is one
                // flag shared by all pages.
                Surface(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(68.dp),
                    shape = CircleShape,
                    color = AmethystVoid.copy(alpha = 0.75f),
                    border = BorderStroke(1.5.dp, LuxuryGold)
                ) {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = "Paused",
                        modifier = Modifier.padding(14.dp),
                        tint = LuxuryGold
                    )
                }
            }

            // --- Right sidebar action panel (Save, Inspect, Share) ---
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 14.dp, bottom = 190.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Like / Favorites toggle
                ReelSideActionButton(
                    icon = if (isFavorited) Icons.Filled.Favorite else Icons.Default.FavoriteBorder,
                    tint = if (isFavorited) BotanicalRose else PureIvory,
                    label = if (isFavorited) "Saved" else "Save",
                    onClick = { onToggleWishlistId(reel.productID) }
                )
                // Product details open
                ReelSideActionButton(
                    icon = Icons.Default.Visibility,
                    tint = LuxuryGoldSoft,
                    label = "Inspect",
                    onClick = { onOpenProduct(reel.productID) }
                )
                // Quick Share launcher
                ReelSideActionButton(
                    icon = Icons.Default.Share,
                    tint = PureIvory,
                    label = "Share",
                    onClick = {
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            // The plain-text MIME type makes any app that accepts text a candidate
                            // share target.
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, "${reel.name} — ${reel.productUrl}")
                        }
                        context.startActivity(Intent.createChooser(sendIntent, "Share Boutique Reel"))
                    }
                )
            }

            // --- Tagging Bar Panel down-bottom overlays section ---
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = AmethystCard.copy(alpha = 0.94f)),
                    border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.5f))
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Price Tag Box Cell
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "SHOP THIS PIECE",
                                style = MaterialTheme.typography.labelSmall,
                                color = LuxuryGoldSoft
                            )
                            Text(
                                text = reel.name,
                                style = MaterialTheme.typography.titleMedium,
                                color = PureIvory,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            
                            // The price comes from the catalog product when the map holds its id,
                            // and otherwise falls back to the reel's own price; in the preview
                            // both are 32.0, which formatUsd turns into the displayed amount.
                            val originalProduct = productsById[reel.productID]
                            val priceUsd = originalProduct?.price ?: reel.price
                            Text(
                                text = "${CartCalculator.formatUsd(priceUsd)} • In Stock",
                                style = MaterialTheme.typography.bodySmall,
                                color = LuxuryGold,
                                fontFamily = BoutiqueMono
                            )
                        }
                        // CTA Bag Button Layout
                        OutlinedButton(
                            onClick = { onOpenProduct(reel.productID) },
                            shape = RoundedCornerShape(12.dp),
                            border = BorderStroke(1.dp, AmethystGlassBorder),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)
                        ) {
                            // This button opens the same product view as the Inspect side action.
                            Text("Open Details", color = PureIvory, style = MaterialTheme.typography.labelMedium)
                        }
                        // The whole reel is passed to the caller, so the caller decides which
                        // product and price go into the bag.
                        Button(
                            onClick = { onAddReelToBag(reel) },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = LuxuryGold,
                                contentColor = AmethystVoid
                            ),
                            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp)
                        ) {
                            Text("Add to Bag", style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one round side-action button with its label underneath, and reuses the label as the icon's
 * content description for accessibility.
 */
@Composable
private fun ReelSideActionButton(
    icon: ImageVector,
    tint: Color,
    label: String,
    onClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            shape = CircleShape,
            color = AmethystVoid.copy(alpha = 0.72f),
            border = BorderStroke(1.dp, AmethystGlassBorder)
        ) {
            // The 46 dp touch target is slightly larger than the 44 dp mute button, while the 22
            // dp icon stays small inside it.
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(46.dp)
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = label,
                    tint = tint,
                    modifier = Modifier.size(22.dp)
                )
            }
        }
        // The small spacer separates the circular button from its caption.
        Spacer(Modifier.height(3.dp))
        Text(label, style = MaterialTheme.typography.labelSmall, color = PureIvory)
    }
}

/**
 * The preview renders one reel inside the app theme; inspection mode means no player is created
 * and the gradient placeholder shows instead of the cover image.
 */
@Preview(showBackground = true, name = "Reels Screen Preview")
@Composable
fun ReelsScreenPreview() {
    LandaLorTheme {
        // The callbacks are empty lambdas, so taps in the preview change nothing, and the empty
        // wishlist shows the unsaved heart.
        ReelsScreen(
            reels = listOf(
                VideoReel(
                    name = "Blush Baroque Tiara",
                    slug = "blush-baroque-tiara",
                    price = 32.0,
                    videoUrl = "https://example.com/video1.mp4",
                    coverUrl = "https://example.com/cover1.jpg",
                    productUrl = "https://shop.example/p/1",
                    caption = "Blush Baroque Tiara",
                    productID = 1
                )
            ),
            productsById = mapOf(
                1 to BoutiqueProduct(
                    productID = 1,
                    name = "Blush Baroque Styling Tiara",
                    slug = "blush-baroque-styling-tiara",
                    description = "Handwired Pearl frames",
                    price = 32.0,
                    primaryImageUrl = "https://example.com/cover1.jpg",
                    galleryUrls = emptyList(),
                    categoryIds = emptyList()
                )
            ),
            wishlistIds = emptySet(),
            isTabVisible = true,
            onOpenProduct = {},
            onAddReelToBag = {},
            onToggleWishlistId = {}
        )
    }
}
