package com.dornedor.app.domain.model

/** Outcome of a handoff step: the updated confirmation and whether a code was regenerated. */
data class TransportHandoffResult(
    val confirmation: TransportConfirmation,
    val codeRegenerated: Boolean = false,
)
