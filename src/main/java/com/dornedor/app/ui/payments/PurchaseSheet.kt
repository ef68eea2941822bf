package com.dornedor.app.ui.payments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.Purchase
import com.dornedor.app.domain.model.adjustedOrderTotal
import com.dornedor.app.domain.model.adjustmentFor
import com.dornedor.app.domain.model.offeredTransportTerms
import com.dornedor.app.domain.model.tradeTermsShortLabel
import com.dornedor.app.ui.common.SheetPinnedFooterContent
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * Buy now: quantity, transport term and wallet, then a pending order (stock is reserved by the
 * repository). Payment is made in the wallet app outside this app; nothing here marks it paid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PurchaseSheet(
    listing: Listing,
    buyerName: String,
    onDismiss: () -> Unit,
    viewModel: PurchaseSheetViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val terms = remember(listing) { listing.offeredTransportTerms() }
    var qtyText by remember { mutableStateOf(listing.minimumOrder.coerceAtLeast(1).toString()) }
    var term by remember { mutableStateOf(terms.firstOrNull()?.term) }
    var method by remember { mutableStateOf(SheetPaymentMethod.MTN) }
    var sellerPhone by remember { mutableStateOf<String?>(null) }
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var created by remember { mutableStateOf(false) }

    LaunchedEffect(listing.ownerSellerUid()) {
        viewModel.loadSellerMomoPhone(listing.ownerSellerUid()) { sellerPhone = it }
    }
    val qty = qtyText.toIntOrNull()
    val adjustment = term?.let { terms.adjustmentFor(it) } ?: 0.0
    val total = adjustedOrderTotal(listing.price * (qty ?: 0), adjustment)
    val close: () -> Unit = { scope.launch { hideSheet(sheetState) }.invokeOnCompletion { onDismiss() } }

    ModalBottomSheet(onDismissRequest = { if (!submitting) onDismiss() }, sheetState = sheetState) {
        SheetPinnedFooterContent(
            modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 28.dp),
            content = {
                Text(if (created) "Order created" else "Buy now", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                Text(listing.title)
                if (created) {
                    Text("Pay ${formatZmw(total, listing.currency)} with ${method.label}" + (sellerPhone?.let { " to $it" } ?: "") + ".")
                    Text(
                        "Your order waits for payment; the seller confirms it once paid.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                    OutlinedTextField(
                        value = qtyText,
                        onValueChange = { qtyText = it },
                        label = { Text("Quantity (${listing.unit})") },
                        supportingText = { Text("${listing.quantity} available") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    if (terms.isNotEmpty()) {
                        Text("Transport terms", style = MaterialTheme.typography.labelLarge)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            terms.forEach { t ->
                                FilterChip(selected = term == t.term, onClick = { term = t.term }, label = { Text(tradeTermsShortLabel(t.term)) })
                            }
                        }
                    }
                    Text("Pay with", style = MaterialTheme.typography.labelLarge)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        SheetPaymentMethod.entries.forEach { m ->
                            FilterChip(selected = method == m, onClick = { method = m }, label = { Text(m.label) })
                        }
                    }
                    Text("Total: ${formatZmw(total, listing.currency)}", fontWeight = FontWeight.SemiBold)
                }
            },
            footer = {
                if (created) {
                    Button(
                        onClick = {
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(method.walletStoreUrl)))
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(context, "No app here can open ${method.label}", Toast.LENGTH_SHORT).show()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Open ${method.label}") }
                    TextButton(onClick = close, modifier = Modifier.fillMaxWidth()) { Text("Done") }
                } else {
                    Button(
                        onClick = {
                            val uid = viewModel.currentUid()
                            when {
                                uid.isBlank() -> error = "Sign in to buy"
                                qty == null || qty <= 0 -> error = "Enter a valid quantity"
                                else -> {
                                    submitting = true
                                    error = null
                                    val now = System.currentTimeMillis().toString()
                                    val purchase = Purchase(
                                        listingId = listing.id,
                                        listingTitle = listing.title,
                                        buyerId = uid,
                                        buyerName = buyerName,
                                        sellerId = listing.ownerSellerUid(),
                                        sellerName = listing.sellerName,
                                        quantity = qty,
                                        totalAmount = total,
                                        currency = listing.currency,
                                        status = "pending_payment",
                                        paymentMethod = method.name.lowercase(),
                                        paymentPhone = sellerPhone,
                                        createdAt = now,
                                        updatedAt = now,
                                        selectedTradeTerms = term,
                                        transportPriceAdjustment = adjustment,
                                    )
                                    viewModel.createPendingPurchase(purchase) { e ->
                                        submitting = false
                                        if (e == null) created = true else error = e.message ?: "Could not create the order"
                                    }
                                }
                            }
                        },
                        enabled = !submitting,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(if (submitting) "Creating order…" else "Place order") }
                    TextButton(onClick = close, enabled = !submitting, modifier = Modifier.fillMaxWidth()) { Text("Cancel") }
                }
            },
        )
    }
}
