package com.dornedor.app.ui.marketplace

/** One transport term with its enabled flag and adjustment text. */
data class TransportTermInput(
    val term: String,
    val enabled: Boolean,
    val adjustmentText: String,
)
