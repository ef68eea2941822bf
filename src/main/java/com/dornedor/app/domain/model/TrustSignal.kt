package com.dornedor.app.domain.model

/** A single trust indicator and its label. */
data class TrustSignal(
    val kind: TrustSignalKind,
    val label: String,
)
