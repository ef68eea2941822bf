/*
 * Pairs a display label with the route string it points to.
 */
package com.dornedor.app.ui.government

data class DepartmentLink(
    val label: String,
    val route: String,
)
