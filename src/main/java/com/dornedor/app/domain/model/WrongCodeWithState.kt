package com.dornedor.app.domain.model

/**
 * Thrown when a wrong code is entered, carrying the updated [TransportHandoffResult].
 */
class WrongCodeWithState(
    val error: TransportHandoffError.WrongCode,
    val handoff: TransportHandoffResult,
) : Exception(error.message ?: "Wrong code")
