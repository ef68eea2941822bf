package com.dornedor.app.ui.auth

/**
 * One entry of [COUNTRY_CODES]: [code] is the dialing code ("+260"), [id] the ISO 3166 alpha-2
 * code ("ZM"), which, unlike [code], is unique.
 */
data class CountryCode(
    val name: String,
    val code: String,
    val flag: String,
    val id: String,
)
