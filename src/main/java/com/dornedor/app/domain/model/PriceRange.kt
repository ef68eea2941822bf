/*
 * A min-max price with its unit, plus optional zmwMin and zmwMax bounds defaulting to null.
 */
package com.dornedor.app.domain.model

data class PriceRange(
    val min: Double,
    val max: Double,
    val unit: String,
    val zmwMin: Double? = null,
    val zmwMax: Double? = null
)
