package com.dornedor.app.ui.settings

/**
 * Currencies offered in settings, each with its code and display label.
 */
enum class SupportedCurrency(val code: String, val label: String) {
    /**
     * Declaration order is the values() order; each code is an ISO 4217 code.
     */
    ZMW("ZMW", "Zambian Kwacha"),
    USD("USD", "US Dollar"),
    EUR("EUR", "Euro"),
    GBP("GBP", "British Pound"),
    ZAR("ZAR", "South African Rand"),
}
