package com.dornedor.app.domain.model

/** Logistics fuel floor vs optional quote total. */
data class FuelGuardrail(
    val breakEvenZmw: Double,
    val estimatedQuoteTotalZmw: Double?,
    val distanceKm: Double,
    val belowBreakEven: Boolean,
)
