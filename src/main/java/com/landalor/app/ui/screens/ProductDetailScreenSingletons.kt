/*
 * Holds fixed composable blocks for the product detail screen as stored lambda values, so each
 * block is created once and reused rather than rebuilt. They cover the back and share icons, the
 * add-to-bag button row, a bundle discount badge, the review form's field labels and a publish
 * button row. None of them take parameters or read state, which lets them live once in a singleton
 * object. The RowScope blocks must be called inside a row scope, such as button content.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.landalor.app.data.model.PreviewSeedCatalog
import com.landalor.app.data.model.ProductReview
import com.landalor.app.ui.theme.amethystVoid
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.pureIvory

public object ProductDetailScreenSingletons {
  /**
   * The content descriptions here are what screen readers announce, since these icons have no
   * visible text.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back to Boutique",
      tint = pureIvory
    )
  }

  internal val shareIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Share,
      contentDescription = "Share Piece",
      tint = luxuryGold
    )
  }

  /**
   * The icon's contentDescription is null because the Text beside it already names the action, so
   * accessibility services read it only once.
   */
  internal val addToBagButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null
    )
    Spacer(modifier = Modifier.width(width = 6.dp))
    Text(
      text = "Add Piece to Bag",
      style = MaterialTheme.typography.labelLarge,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * No background is set here, so the badge's contrast depends on the surface that hosts it.
   */
  internal val bundleBadge: @Composable () -> Unit = {
    Text(
      text = "BUNDLE & SAVE 15%",
      modifier = Modifier.padding(
      horizontal = 8.dp,
      vertical = 3.dp
      ),
      color = amethystVoid,
      style = MaterialTheme.typography.labelSmall
    )
  }

  /**
   * These three field labels hold no state, so typed values live with the fields that use them.
   */
  internal val yourNameLabel: @Composable () -> Unit = {
    Text(text = "Your Name")
  }

  internal val reviewHeadlineLabel: @Composable () -> Unit = {
    Text(text = "Review Headline")
  }

  internal val yourExperienceLabel: @Composable () -> Unit = {
    Text(text = "Your Experience")
  }

  internal val publishReviewButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = "Publish Review",
      fontWeight = FontWeight.Bold
    )
  }

  // Preview content: first seed product, no reviews and no-op callbacks.
  internal val productDetailScreenPreview: @Composable () -> Unit = {
    ProductDetailScreen(
      PreviewSeedCatalog.products.first(),
      true,
      emptyList<ProductReview>(),
      remember {
        { }
      },
      remember {
        { }
      },
      remember {
        { }
      },
      remember {
        { }
      },
      remember {
        { _: String, _: Int, _: String, _: String ->
          Unit
        }
      }
    )
  }
}
