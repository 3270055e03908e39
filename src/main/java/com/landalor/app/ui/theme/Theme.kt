/*
 * The app theme: a dark Material 3 colour scheme built on the boutique palette, used whatever the
 * system setting. Screens sit on the amethyst void, primary actions are gold with dark text, and
 * selected chips take the deep gold container so they stand apart from unselected ones. Also holds
 * the monospace family used for prices, codes and order numbers.
 */
package com.landalor.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

val boutiqueMono = FontFamily.Monospace

private val BoutiqueColorScheme = darkColorScheme(
    primary = luxuryGold,
    onPrimary = amethystVoid,
    primaryContainer = DeepAmethyst,
    onPrimaryContainer = luxuryGoldSoft,
    secondary = softLavender,
    onSecondary = amethystVoid,
    secondaryContainer = luxuryGoldDeep,
    onSecondaryContainer = amethystVoid,
    tertiary = amethystOrchid,
    onTertiary = amethystVoid,
    background = amethystVoid,
    onBackground = pureIvory,
    surface = amethystElevated,
    onSurface = pureIvory,
    surfaceVariant = amethystSurface,
    onSurfaceVariant = softLavender,
    surfaceContainerLowest = amethystVoid,
    surfaceContainerLow = amethystElevated,
    surfaceContainer = amethystElevated,
    surfaceContainerHigh = amethystSurface,
    surfaceContainerHighest = amethystCard,
    outline = amethystGlassBorder,
    outlineVariant = amethystGlassBorder,
    error = RubyAlert,
    onError = amethystVoid,
)

@Composable
fun LandaLorTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = BoutiqueColorScheme, content = content)
}
