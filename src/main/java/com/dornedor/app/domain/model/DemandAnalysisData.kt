/*
 * Groups regional demand blocks, top crop opportunities and export potential together.
 */
package com.dornedor.app.domain.model

data class DemandAnalysisData(
    val demandByRegion: List<RegionDemandBlock>,
    val topOpportunities: List<DemandOpportunity>,
    val exportPotential: List<ExportPotential>,
)
