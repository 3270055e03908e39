/*
 * Renders a promo-code panel driven entirely by caller state: a CartTotals whose applied promo
 * decides the status line, the current input text, and an optional feedback message with a success
 * flag. Nothing here holds state of its own. The chips, text field, Apply button and Remove link
 * only forward to the three callbacks, so the panel reflects a change only after the caller passes
 * back new values. When a status line is shown, an applied promo always takes precedence over
 * feedback.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartTotals
import com.landalor.app.ui.theme.AmethystVoid
import com.landalor.app.ui.theme.BoutiqueMono
import com.landalor.app.ui.theme.EmeraldVerified
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.LuxuryGoldSoft
import com.landalor.app.ui.theme.PureIvory
import com.landalor.app.ui.theme.RubyAlert

// Promo code and boutique privilege section of the bag tab.
@Composable
private fun ColumnScope.PromoCodeSection(
    totals: CartTotals,
    promoCodeInput: String,
    promoFeedbackKey: String?,
    promoSuccess: Boolean,
    onPromoCodeChange: (String) -> Unit,
    onApplyPromo: (String) -> Unit,
    onRemovePromo: () -> Unit,
) {
    // Copied to a local val so the null check in the when below smart-casts it for the code and
    // label reads.
    val appliedPromo = totals.appliedPromo
    Column(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            "Promo Code / Boutique Privilege",
            style = MaterialTheme.typography.titleSmall,
            color = PureIvory,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip calls onPromoCodeChange before onApplyPromo with the same literal. The
            // apply therefore never depends on promoCodeInput having recomposed. Tapping GLAM20
            // applies "GLAM20" even while the field still shows "BEAUTY15".
            listOf("GLAM20", "BEAUTY15", "WELCOME10").forEach { code ->
                AssistChip(
                    onClick = {
                        onPromoCodeChange(code)
                        onApplyPromo(code)
                    },
                    label = {
                        Text(
                            text = code,
                            fontFamily = BoutiqueMono,
                        )
                    },
                    colors = AssistChipDefaults.assistChipColors(
                        containerColor = AmethystVoid,
                        labelColor = LuxuryGoldSoft,
                    ),
                    border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.4f)),
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The field is controlled: each keystroke goes to onPromoCodeChange, and the text
            // shown is only what the caller passes back. Characters capitalization is only a
            // keyboard hint, so typed or pasted text can still arrive in lower case.
            OutlinedTextField(
                value = promoCodeInput,
                onValueChange = onPromoCodeChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text("Enter code (e.g. GLAM20)") },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                colors = boutiqueTextFieldColors(),
            )
            // Apply forwards promoCodeInput exactly as held at the last recomposition, including
            // an empty or blank string, with no trimming or case change here.
            Button(
                onClick = { onApplyPromo(promoCodeInput) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LuxuryGold,
                    contentColor = AmethystVoid,
                ),
                modifier = Modifier.height(52.dp),
            ) {
                Text("Apply")
            }
        }
        when {
            // Branch order sets priority. An active promo hides any feedback message, even a stale
            // one. Feedback appears only when nothing is applied and the key is non-blank. With
            // neither, no status line is drawn.
            appliedPromo != null -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = "Active: ${appliedPromo.code} (${appliedPromo.label})",
                        style = MaterialTheme.typography.bodySmall,
                        color = EmeraldVerified,
                    )
                    // Remove is plain clickable text. It only calls onRemovePromo, and the Active
                    // row stays until the caller clears appliedPromo.
                    Text(
                        "Remove",
                        style = MaterialTheme.typography.labelMedium,
                        color = RubyAlert,
                        modifier = Modifier.clickable(onClick = onRemovePromo),
                    )
                }
            }
            !promoFeedbackKey.isNullOrBlank() -> {
                // The isNullOrBlank check lets promoFeedbackKey smart-cast to String, and it is
                // shown as given, without lookup. Colour depends only on promoSuccess: a message
                // with promoSuccess false renders in RubyAlert.
                Text(
                    text = promoFeedbackKey,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (promoSuccess) EmeraldVerified else RubyAlert,
                )
            }
        }
    }
}
