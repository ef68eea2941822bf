package com.dornedor.app.domain.model

/**
 * One calendar month: [month] is 1..12 (0 when unknown), with the crops to plant and to harvest.
 */
data class SeasonalMonth(
    val month: Int,
    val monthName: String,
    val season: String,
    val planTasks: List<SeasonalTask>,
    val harvestTasks: List<SeasonalTask>,
    val weatherNote: String,
    val marketTip: String
)
