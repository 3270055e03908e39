/*
 * Outlined text-field colours on the boutique palette, shared by the checkout and promo fields:
 * ivory text, a gold border, label and cursor while focused, and a lilac label on the amethyst
 * border otherwise.
 */
package com.landalor.app.ui.screens

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import com.landalor.app.ui.theme.amethystGlassBorder
import com.landalor.app.ui.theme.luxuryGold
import com.landalor.app.ui.theme.mutedLilac
import com.landalor.app.ui.theme.pureIvory

@Composable
fun boutiqueTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = pureIvory,
    unfocusedTextColor = pureIvory,
    focusedBorderColor = luxuryGold,
    unfocusedBorderColor = amethystGlassBorder,
    focusedLabelColor = luxuryGold,
    unfocusedLabelColor = mutedLilac,
    cursorColor = luxuryGold,
)
