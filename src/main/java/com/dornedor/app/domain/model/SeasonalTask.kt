package com.dornedor.app.domain.model

/**
 * A crop task in a [SeasonalMonth]: planting tasks carry [activity], harvest tasks [expectedYield].
 */
data class SeasonalTask(
    val crop: String,
    val activity: String = "",
    val expectedYield: String = ""
)
