/*
 * Pairs one region name with the demand entries listed for it.
 */
package com.dornedor.app.domain.model

data class RegionDemandBlock(
    val region: String,
    val demands: List<RegionalDemand>,
)
