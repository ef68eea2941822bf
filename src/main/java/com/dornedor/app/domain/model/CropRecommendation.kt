/*
 * Holds one crop suggestion: an optional variety, reasoning, profit and risk text, days to
 * harvest, market score and action steps.
 */
package com.dornedor.app.domain.model

data class CropRecommendation(
    val crop: String,
    val variety: String?,
    val reason: String,
    val profitMargin: String,
    val riskLevel: String,
    val riskExplanation: String,
    val daysToHarvest: Int,
    val marketOpportunityScore: Int,
    val actionItems: List<String>
)
