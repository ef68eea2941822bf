/*
 * Links a crop to its target markets and a textual potential rating.
 */
package com.dornedor.app.domain.model

data class ExportPotential(
    val crop: String,
    val targetMarkets: List<String>,
    val potential: String,
)
