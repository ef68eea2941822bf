/*
 * Shows the MoMo balance, linked wallets and transactions from MoMoPayViewModel's state, with
 * forms to link a wallet and to send or request money. The form fields live in local remembered
 * state; the view model only receives values when a button is pressed. Each call reports back
 * through a callback, and the shared report lambda turns it into a snackbar from the composition's
 * coroutine scope. Send and request share one phone and amount pair and one enabling rule.
 */
package com.dornedor.app.ui.payments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.MoMoTransaction
import com.dornedor.app.ui.common.SectionTitle
import com.dornedor.app.ui.common.shellBottomNavHeight
import com.dornedor.app.util.formatDateTime
import com.dornedor.app.util.formatPaymentMethod
import com.dornedor.app.util.formatZmw
import kotlinx.coroutines.launch

/**
 * MoMo Pay: balance, linked wallets (a wallet is linked only once the provider validates the
 * account), send or request money (queued as pending transactions), and the transaction list.
 */
@Composable
fun MoMoPayScreen(
    modifier: Modifier = Modifier,
    viewModel: MoMoPayViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    var walletPhone by remember { mutableStateOf("") }
    // The provider starts at "mtn". This key is passed to linkWallet unchanged, and the chips
    // below only switch between "mtn" and "airtel".
    var provider by remember { mutableStateOf("mtn") }
    var linking by remember { mutableStateOf(false) }
    var linkError by remember { mutableStateOf<String?>(null) }
    var otherPhone by remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("") }
    // The amount is parsed again on every recomposition: "12.5" gives 12.5, while "abc" or a blank
    // field gives null.
    val amount = amountText.trim().toDoubleOrNull()
    // Send and request need a phone, a parsed amount above zero, and no send in flight. For
    // example, "0" parses to 0.0 and keeps both buttons disabled.
    val canMove = otherPhone.isNotBlank() && amount != null && amount > 0.0 && !state.isSending
    // The snackbar shows the error's message when there is one, otherwise the given success text.
    // The launch lets view-model callbacks show snackbars without being composables.
    val report: (Throwable?, String) -> Unit = { err, ok ->
        scope.launch { snackbarHostState.showSnackbar(err?.message ?: ok) }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .padding(bottom = shellBottomNavHeight()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(2.dp)) {
                Column(Modifier.padding(16.dp)) {
                    Text("MoMo balance", style = MaterialTheme.typography.labelLarge)
                    // A null balance reads "Not available" rather than a zero amount.
                    Text(
                        state.balance?.let { formatZmw(it) } ?: "Not available",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            SectionTitle("Wallets")
            if (state.wallets.isEmpty()) {
                Text("No wallet linked yet.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Each wallet gets one line: provider label, phone, the account name only when
            // non-null, then its verified flag.
            state.wallets.forEach { wallet ->
                Text(
                    "${formatPaymentMethod(wallet.provider)} · ${wallet.phoneNumber}" +
                        (wallet.accountName?.let { " · $it" } ?: "") +
                        if (wallet.verified) " · Verified" else " · Not verified",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("mtn", "airtel").forEach { p ->
                    FilterChip(selected = provider == p, onClick = { provider = p }, label = { Text(formatPaymentMethod(p)) })
                }
            }
            OutlinedTextField(
                value = walletPhone,
                onValueChange = { walletPhone = it; linkError = null },
                label = { Text("Wallet phone number") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                isError = linkError != null,
                supportingText = linkError?.let { { Text(it) } },
                modifier = Modifier.fillMaxWidth(),
            )
            // linking disables the button until the callback arrives. The callback clears linking
            // and sets linkError to the error message, which is null on success and so clears any
            // old error.
            Button(
                onClick = {
                    linking = true
                    viewModel.linkWallet(walletPhone, provider) { err ->
                        linking = false
                        linkError = err?.message
                        report(err, "Wallet linked")
                    }
                },
                enabled = walletPhone.isNotBlank() && !linking,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Link wallet") }

            SectionTitle("Send or request money")
            OutlinedTextField(
                value = otherPhone,
                onValueChange = { otherPhone = it },
                label = { Text("Other party's phone number") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = amountText,
                onValueChange = { amountText = it },
                label = { Text("Amount (ZMW)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { viewModel.sendP2p(otherPhone, amount ?: 0.0) { report(it, "Transfer queued") } },
                    enabled = canMove,
                    modifier = Modifier.weight(1f),
                ) { Text("Send money") }
                OutlinedButton(
                    onClick = { viewModel.requestMoney(otherPhone, amount ?: 0.0) { report(it, "Request queued") } },
                    enabled = canMove,
                    modifier = Modifier.weight(1f),
                ) { Text("Request money") }
            }

            SectionTitle("Transactions")
            if (state.transactions.isEmpty()) {
                Text("No transactions yet.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            state.transactions.forEach { MoMoTransactionRow(it) }
        }
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter).padding(bottom = shellBottomNavHeight()))
    }
}

/**
 * Draws one transaction with its direction inferred from the type: only "p2p" reads as money sent
 * to toPhone with a minus sign. Every other type reads as a request from fromPhone with a plus
 * sign.
 */
@Composable
private fun MoMoTransactionRow(tx: MoMoTransaction) {
    val outgoing = tx.type == "p2p"
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    if (outgoing) "Sent to ${tx.toPhone.ifBlank { "—" }}" else "Requested from ${tx.fromPhone.ifBlank { "—" }}",
                    style = MaterialTheme.typography.titleSmall,
                )
                // The status is capitalised and joined with the formatted date. Blank parts are
                // dropped, so status "pending" with no date gives just "Pending".
                Text(
                    listOf(tx.status.replaceFirstChar { it.uppercase() }, formatDateTime(tx.createdAt)).filter { it.isNotBlank() }.joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Text(
                (if (outgoing) "− " else "+ ") + formatZmw(tx.amount, tx.currency),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
