/*
 * Fixed list of commodity grade choices, from Premium to Ungraded.
 */
package com.dornedor.app.domain.model

object CommodityGrades {
    val options = listOf("Premium", "Grade A", "Grade B", "Grade C", "Standard", "Ungraded")
}
