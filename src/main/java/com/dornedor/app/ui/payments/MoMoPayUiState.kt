/*
 * Holds the MoMo payment UI's state, defaulting to no wallets, no transactions and no send
 * running.
 */
package com.dornedor.app.ui.payments

import com.dornedor.app.domain.model.MoMoTransaction
import com.dornedor.app.domain.model.MoMoWallet

/**
 * The nullable balance keeps an unset value distinct from a zero balance.
 */
data class MoMoPayUiState(
    val wallets: List<MoMoWallet> = emptyList(),
    val balance: Double? = null,
    val transactions: List<MoMoTransaction> = emptyList(),
    val isSending: Boolean = false,
)
