/*
 * Holds a category's demand score, supply score, gap and opportunity text.
 */
package com.dornedor.app.domain.model

data class RegionalDemand(
    val category: String,
    val demandScore: Int,
    val supplyScore: Int,
    val gap: Int,
    val opportunity: String,
)
