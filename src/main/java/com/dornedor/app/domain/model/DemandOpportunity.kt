/*
 * Pairs a crop and region with an integer demand score and reason.
 */
package com.dornedor.app.domain.model

data class DemandOpportunity(
    val crop: String,
    val region: String,
    val demandScore: Int,
    val reason: String,
)
