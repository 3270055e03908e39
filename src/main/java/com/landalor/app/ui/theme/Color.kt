/*
 * The boutique palette: near-black amethyst surfaces from the void behind every screen up to the
 * brighter fill of a selected tab, gold accents for prices and primary actions, and ivory and
 * lilac text that stays readable on the dark surfaces. Each colour is declared once; the
 * capitalised second spellings that some screens import are in Aliases.kt.
 */
package com.landalor.app.ui.theme

import androidx.compose.ui.graphics.Color

val amethystVoid = Color(0xFF070611)
val amethystElevated = Color(0xFF120E22)
val amethystSurface = Color(0xFF181230)
val amethystCard = Color(0xFF1C1536)
val amethystSurfaceBright = Color(0xFF3E3070)
val amethystGlassBorder = Color(0xFF4A3C75)
val amethystOrchid = Color(0xFFC58AF0)
val DeepAmethyst = Color(0xFF2A1745)

val luxuryGold = Color(0xFFD4AF37)
val luxuryGoldSoft = Color(0xFFEBD58F)
val luxuryGoldDeep = Color(0xFFB8892E)

val pureIvory = Color(0xFFFBF7EC)
val pureSilverText = Color(0xFFD9D9E3)
val softLavender = Color(0xFFCBBFE8)
val mutedLilac = Color(0xFFA99BC4)

val emeraldVerified = Color(0xFF4CC38A)
val RubyAlert = Color(0xFFFF6B81)
val BotanicalRose = Color(0xFFF08CA8)
