/*
 * Holds one dial-code entry: its code, country name and flag string.
 */
package com.dornedor.app.ui.profile

internal data class CountryDialCode(val code: String, val country: String, val flag: String)
