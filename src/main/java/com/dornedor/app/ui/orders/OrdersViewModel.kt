package com.dornedor.app.ui.orders

/**
 * Filter sentinel meaning no status restriction; it must differ from every real status string.
 */
const val STATUS_ALL = "All"
