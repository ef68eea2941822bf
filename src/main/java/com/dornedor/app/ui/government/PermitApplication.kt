/*
 * Holds one permit row, whose type and stage drive the list filters.
 */
package com.dornedor.app.ui.government

data class PermitApplication(
    val id: String,
    val title: String,
    val type: PermitType,
    val currentStage: PermitStage,
    val applicant: String,
    val updatedAt: String,
)
