/*
 * Fixed unit choices for commodity quantities; the default is "kg".
 */
package com.dornedor.app.domain.model

object CommodityUnits {
    val options = listOf("kg", "tonne", "MT", "g", "litre", "bag", "crate", "unit")
    const val DEFAULT = "kg"
}
