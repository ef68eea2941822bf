/*
 * Groups crop recommendations with shared seasonal advice and market outlook text.
 */
package com.dornedor.app.domain.model

data class CropRecommendationsData(
    val recommendations: List<CropRecommendation>,
    val seasonalAdvice: String,
    val marketOutlook: String
)
