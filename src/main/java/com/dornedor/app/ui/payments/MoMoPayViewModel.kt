/*
 * Combines the user's linked MoMo wallets, balance, transactions and a sending flag into one UI
 * state, and offers three actions that report through a callback taking null on success or the
 * error. Linking checks the trimmed phone with the repository before storing a verified wallet.
 * Sends and requests each enqueue a pending transaction whose own-side phone is the first wallet
 * in the current state, and they share one flag so only one runs at a time.
 */
package com.dornedor.app.ui.payments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.MoMoRepository
import com.dornedor.app.domain.model.MoMoTransaction
import com.dornedor.app.domain.model.MoMoWallet
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * MoMo wallet linking, P2P sends and payment requests.
 */
@HiltViewModel
class MoMoPayViewModel @Inject constructor(
    private val momoRepository: MoMoRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Read fresh on each access; every action checks it before doing any work.
     */
    private val uid: String get() = auth.currentUser?.uid.orEmpty()

    /**
     * Shared guard for sendP2p and requestMoney, also exposed in uiState so the screen can show an
     * in-flight request.
     */
    private val isSending = MutableStateFlow(false)

    /**
     * The repository flows are keyed by the uid read once, when the view model is created.
     * Upstream collection continues for 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<MoMoPayUiState> = combine(
        momoRepository.observeWallets(uid),
        momoRepository.observeMomoBalance(uid),
        momoRepository.observeTransactions(uid),
        isSending,
    ) { wallets, balance, txns, sending ->
        MoMoPayUiState(
            wallets = wallets,
            balance = balance,
            transactions = txns.sortedByDescending { it.createdAt },
            isSending = sending,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MoMoPayUiState())

    /**
     * A false validation result ends the call with IllegalArgumentException and nothing is linked;
     * repository exceptions go to onResult instead of being thrown.
     */
    fun linkWallet(phone: String, provider: String, onResult: (Throwable?) -> Unit) {
        if (uid.isEmpty()) {
            onResult(IllegalStateException("Not signed in"))
            return
        }
        viewModelScope.launch {
            try {
                val p = phone.trim()
                val ok = momoRepository.validateMoMoAccount(p)
                if (!ok) {
                    onResult(IllegalArgumentException("Could not validate wallet"))
                    return@launch
                }
                // Provider is lowercased with Locale.US so the stored value does not depend on the
                // device language; linkedAt holds epoch milliseconds as a string.
                momoRepository.linkWallet(
                    uid,
                    MoMoWallet(
                        provider = provider.lowercase(Locale.US),
                        phoneNumber = p,
                        verified = true,
                        linkedAt = System.currentTimeMillis().toString(),
                    ),
                )
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }

    /** Queues a pending p2p transaction record. */
    fun sendP2p(toPhone: String, amount: Double, onResult: (Throwable?) -> Unit) {
        if (uid.isEmpty()) {
            onResult(IllegalStateException("Not signed in"))
            return
        }
        // A call made while another send or request is running returns here without invoking
        // onResult.
        if (isSending.value) return
        isSending.value = true
        viewModelScope.launch {
            try {
                // With no linked wallet, fromPhone becomes an empty string.
                val first = uiState.value.wallets.firstOrNull()
                val from = first?.phoneNumber.orEmpty()
                momoRepository.enqueueTransaction(
                    uid,
                    MoMoTransaction(
                        type = "p2p",
                        amount = amount,
                        fromPhone = from,
                        toPhone = toPhone.trim(),
                        status = "pending",
                        idempotencyKey = "p2p-${System.currentTimeMillis()}",
                        narrative = "Send money",
                    ),
                )
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            } finally {
                // Cleared in finally so a failed enqueue does not leave the flag set.
                isSending.value = false
            }
        }
    }

    /**
     * Mirrors sendP2p with the direction reversed: the given phone is the payer, the user's first
     * wallet is the payee, and the record is type collect with a "req-" key prefix.
     */
    fun requestMoney(fromHintPhone: String, amount: Double, onResult: (Throwable?) -> Unit) {
        if (uid.isEmpty()) {
            onResult(IllegalStateException("Not signed in"))
            return
        }
        if (isSending.value) return
        isSending.value = true
        viewModelScope.launch {
            try {
                val first = uiState.value.wallets.firstOrNull()
                val myPhone = first?.phoneNumber.orEmpty()
                momoRepository.enqueueTransaction(
                    uid,
                    MoMoTransaction(
                        type = "collect",
                        amount = amount,
                        fromPhone = fromHintPhone.trim(),
                        toPhone = myPhone,
                        status = "pending",
                        idempotencyKey = "req-${System.currentTimeMillis()}",
                        narrative = "Payment request",
                    ),
                )
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            } finally {
                isSending.value = false
            }
        }
    }
}
