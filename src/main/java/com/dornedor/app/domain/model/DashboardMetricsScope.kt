package com.dornedor.app.domain.model

/** Scope inputs for dashboard business-metric filtering (no Firebase imports in domain). */
data class DashboardMetricsScope(
    val uid: String,
    val role: String = "",
    val companyId: String? = null
)
