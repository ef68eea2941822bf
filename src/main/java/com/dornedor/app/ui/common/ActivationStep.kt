package com.dornedor.app.ui.common

/** One activation checklist row. */
data class ActivationStep(
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
    val done: Boolean = false,
)
