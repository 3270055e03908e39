/*
 * Two private composables draw parts of the bag and saved area: a list of completed orders and a
 * checkout bottom sheet. OrderHistoryContent shows either an empty-state prompt that calls
 * onBrowseBoutique, or one card per completed order. CheckoutModalSheet keeps the name, phone and
 * location fields in its own state and passes them, with the payment mode, to onSubmit. The caller
 * owns isProcessing and errorMessage, so the result of a submission reaches the sheet only through
 * those parameters.
 */
package com.landalor.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.landalor.app.data.model.CartTotals
import com.landalor.app.data.model.CompletedOrder
import com.landalor.app.data.model.PaymentMethodMode
import com.landalor.app.ui.theme.AmethystElevated
import com.landalor.app.ui.theme.DeepAmethyst
import com.landalor.app.ui.theme.LuxuryGold
import com.landalor.app.ui.theme.MutedLilac
import com.landalor.app.ui.theme.PureIvory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
private fun OrderHistoryContent(
    completedOrders: List<CompletedOrder>,
    onBrowseBoutique: () -> Unit
) {
    // An empty list takes this branch and returns early, so the LazyColumn and the date formatter
    // below are only set up when there is at least one order.
    if (completedOrders.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("No Completed Orders Yet", style = MaterialTheme.typography.titleLarge, color = PureIvory)
                Text(
                    text = "Confirmed PayPal & Debit/Credit Card orders placed from this device appear here with full itemized receipts.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MutedLilac
                )
                OutlinedButton(
                    onClick = onBrowseBoutique,
                    border = BorderStroke(1.dp, LuxuryGold)
                ) { Text("Browse Boutique") }
            }
        }
        return
    }

    // remember keeps one formatter across recompositions instead of building a new one for every
    // card. Locale.US fixes the month names and the AM/PM marker whatever the device language is,
    // while the time zone stays the device default.
    val format = remember { SimpleDateFormat("MMM d, yyyy • h:mm a", Locale.US) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Keying by orderId lets Compose keep each card's identity when the list changes.
        // LazyColumn requires unique keys, so two orders with the same orderId would throw at
        // layout time.
        items(
            items = completedOrders,
            key = { it.orderId }
        ) { order ->
            Card(
                colors = CardDefaults.cardColors(containerColor = AmethystElevated.copy(alpha = 0.40f)),
                border = BorderStroke(1.dp, LuxuryGold.copy(alpha = 0.26f)),
                shape = RoundedCornerShape(20.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
                    Text(order.orderName, color = LuxuryGold, fontWeight = FontWeight.SemiBold)
                    Text(order.orderId, color = PureIvory, fontWeight = FontWeight.Bold)
                    // completedAtMillis is read as epoch milliseconds through Date and shown after
                    // the payment method, separated by a bullet.
                    Text("${order.paymentMethod} • ${format.format(Date(order.completedAtMillis))}", color = MutedLilac)
                    Text(order.totals.total.formatAed(), color = LuxuryGold, fontWeight = FontWeight.Bold)
                    // ifBlank replaces both an empty and a whitespace-only location with "Not
                    // specified", so the label never ends in empty text.
                    Text("My Place Order Location: ${order.shippingLocation.ifBlank { "Not specified" }}", color = MutedLilac)
                }
            }
        }
    }
}

@Composable
private fun CheckoutModalSheet(
    cartTotals: CartTotals,
    isProcessing: Boolean,
    errorMessage: String,
    onDismiss: () -> Unit,
    onSubmit: (String, String, String, PaymentMethodMode) -> Unit
) {
    // Skipping the partially expanded state makes the sheet open fully, so the whole form and the
    // pay button are visible at once.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // rememberSaveable keeps typed text across configuration changes such as rotation. It is
    // cleared only when the sheet leaves composition. The values are passed to onSubmit as typed,
    // without trimming or validation.
    var fullName by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var location by rememberSaveable { mutableStateOf("") }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AmethystElevated
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text("My Place Order", style = MaterialTheme.typography.headlineMedium, color = LuxuryGold)
            OutlinedTextField(value = fullName, onValueChange = { fullName = it }, label = { Text("My Name On Order") }, singleLine = true, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("My Phone Number") }, singleLine = true, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())
            // Without singleLine and with minLines = 3, the location field starts three lines tall
            // and accepts line breaks for a multi-line address.
            OutlinedTextField(value = location, onValueChange = { location = it }, label = { Text("My Place Order Location") }, minLines = 3, colors = boutiqueTextFieldColors(), modifier = Modifier.fillMaxWidth())

            // An empty or blank errorMessage means there is no error, so no error row is drawn.
            if (errorMessage.isNotBlank()) {
                Text(errorMessage, color = MaterialTheme.colorScheme.error)
            }

            // Every submission uses PaymentMethodMode.PAYPAL. The button is disabled while
            // isProcessing is true, so further taps do nothing until the caller clears that flag.
            Button(
                onClick = { onSubmit(fullName, phone, location, PaymentMethodMode.PAYPAL) },
                enabled = !isProcessing,
                colors = ButtonDefaults.buttonColors(containerColor = LuxuryGold, contentColor = DeepAmethyst),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The label follows isProcessing: it shows the processing message during a
                // submission, otherwise the cart total with the PayPal call to action.
                Text(
                    if (isProcessing) "Processing PayPal Sandbox..."
                    else "Pay ${cartTotals.total.formatAed()} with PayPal"
                )
            }
        }
    }
}
