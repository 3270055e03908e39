/*
 * Renders the checkout sheet's body inside a caller's ColumnScope: three contact fields, an
 * optional error line, and either a progress row or two payment buttons. The fields write straight
 * into MutableState objects the caller owns, so the typed text lives outside this composable and
 * survives recomposition. Each button reads those states at click time and passes them to
 * onCheckout with a PaymentMethod. The caller owns errorMessage and isProcessing and must update
 * them; this code only displays them. Every amount shown comes from totals.total, formatted by
 * CartCalculator.formatUsd.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartCalculator
import com.landalor.app.data.model.CartTotals
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.LuxuryGoldSoft
import com.landalor.app.ui.theme.PureIvory
import com.landalor.app.ui.theme.SoftLavender

// Checkout sheet content: the contact fields, the error line, the progress state and the payment buttons.
@Composable
private fun ColumnScope.CheckoutModalSheetContent(
    totals: CartTotals,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    shippingAddress: MutableState<String>,
    errorMessage: String?,
    isProcessing: Boolean,
    onCheckout: (PaymentMethod, String, String, String) -> Unit
) {
    // The vertical scroll keeps the lower fields and buttons reachable when the content is taller
    // than the space the sheet gives it. spacedBy puts 12dp between every child, including the
    // optional error line.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Express Encrypted Checkout",
            color = PureIvory,
            style = MaterialTheme.typography.headlineSmall
        )
        // Only the amount comes from totals. The shipping fee and tax wording is fixed text.
        // "$5.95" stays literal because a Kotlin string template needs a name or a brace after the
        // dollar sign.
        Text(
            text = "Total Due: ${CartCalculator.formatUsd(totals.total)} (includes $5.95 Flat-Rate Insured California Shipping & CA tax)",
            color = LuxuryGoldSoft,
            style = MaterialTheme.typography.bodySmall
        )

        // Each keystroke replaces the caller's state value as typed. Nothing here trims or
        // validates it, so empty or padded names reach onCheckout unchanged.
        OutlinedTextField(
            value = customerName.value,
            onValueChange = { customerName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Full Shipper Name") },
            placeholder = { Text("Jane Smith") },
            singleLine = true,
            colors = boutiqueTextFieldColors()
        )

        // The Email keyboard type changes only the soft keyboard layout. The field still accepts
        // any text.
        OutlinedTextField(
            value = customerEmail.value,
            onValueChange = { customerEmail.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Secure Contact Email") },
            placeholder = { Text("jane@example.com") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            colors = boutiqueTextFieldColors()
        )

        // Unlike the other two fields, this one is not singleLine and starts at two lines. An
        // address can therefore contain line breaks, which are passed on as typed.
        OutlinedTextField(
            value = shippingAddress.value,
            onValueChange = { shippingAddress.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Insured Shipping Address") },
            placeholder = { Text("Street name, Apt Suite, State, Postal Code") },
            minLines = 2,
            colors = boutiqueTextFieldColors()
        )

        // Null, empty and whitespace-only messages all show nothing. For example, "  " fails
        // isNotBlank and no Text is composed.
        errorMessage?.takeIf { it.isNotBlank() }?.let { safeError ->
            Text(
                text = safeError,
                color = com.landalor.app.ui.theme.RubyAlert,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // While isProcessing is true, neither payment button is composed, so no further onCheckout
        // call can start until the caller clears the flag. The row's message is the same whichever
        // method was chosen.
        if (isProcessing) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = LuxuryGold
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text("Reserving verified PayPal order...", color = SoftLavender)
            }
        } else {
            // The lambda reads the three states when tapped, not when composed, so it always sends
            // the latest input. The arguments go in name, email, address order after the method.
            Button(
                onClick = { onCheckout(PaymentMethod.PAYPAL, customerName.value, customerEmail.value, shippingAddress.value) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC439),
                    contentColor = Color(0xFF003087)
                )
            ) {
                Text(
                    text = "PayPal Express Checkout • ${CartCalculator.formatUsd(totals.total)}",
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.labelLarge
                )
            }

            // The card button makes the same call as the PayPal button and differs only in the
            // PaymentMethod it sends.
            OutlinedButton(
                onClick = { onCheckout(PaymentMethod.STRIPE_CARD, customerName.value, customerEmail.value, shippingAddress.value) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, LuxuryGold)
            ) {
                Text(
                    text = "Pay ${CartCalculator.formatUsd(totals.total)} with Debit or Credit Card",
                    color = PureIvory,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // This spacer sits inside the scrolling column, so the last button can scroll up past the
        // sheet's bottom edge.
        Spacer(modifier = Modifier.height(18.dp))
    }
}
