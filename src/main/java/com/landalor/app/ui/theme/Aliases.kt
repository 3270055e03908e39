/*
 * The second spellings that some screens import for the palette's colours and the mono font: plain
 * aliases, kept in their own file so that their JVM getters do not clash with the first spellings'.
 */
package com.landalor.app.ui.theme

val AmethystVoid = amethystVoid
val AmethystElevated = amethystElevated
val AmethystCard = amethystCard
val AmethystSurfaceBright = amethystSurfaceBright
val AmethystGlassBorder = amethystGlassBorder
val LuxuryGold = luxuryGold
val LuxuryGoldSoft = luxuryGoldSoft
val PureIvory = pureIvory
val SoftLavender = softLavender
val MutedLilac = mutedLilac
val EmeraldVerified = emeraldVerified
val BoutiqueMono = boutiqueMono
