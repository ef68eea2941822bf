/*
 * One finished image analysis for display: two scores, summary text, creation timestamp.
 */
package com.dornedor.app.ui.analytics

data class ProductAnalysisResult(
    val id: String,
    val imageUri: String?,
    val qualityScore: Float,
    val authenticityScore: Float,
    val summary: String,
    val createdAt: String,
)
