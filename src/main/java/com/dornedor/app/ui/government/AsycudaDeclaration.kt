/*
 * Holds one declaration row, with its value and date kept as preformatted display strings.
 */
package com.dornedor.app.ui.government

data class AsycudaDeclaration(
    val id: String,
    val reference: String,
    val importer: String,
    val valueUsd: String,
    val status: AsycudaStatus,
    val lastUpdated: String,
)
