package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

// Linked mobile money wallet.
@Serializable
data class MoMoWallet(
    val provider: String = "mtn",
    val phoneNumber: String = "",
    val accountName: String? = null,
    val verified: Boolean = false,
    val linkedAt: String = "",
)
