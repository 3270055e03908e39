/*
 * Renders a guide's category as a composable label: small soft-gold text with 9dp horizontal and
 * 3dp vertical padding.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.EditorialGuide
import com.landalor.app.ui.theme.LuxuryGoldSoft
import java.util.Locale

private class GuideCategoryLabel(
    private val guide: EditorialGuide,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Uppercasing with Locale.ROOT gives the same letters on every device, whatever language
        // the user has set.
        Text(
            text = guide.category.uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp),
            color = LuxuryGoldSoft,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
