/*
 * String constants for truck types; ALL lists all six in declaration order, so a new constant must
 * be added there too.
 */
package com.dornedor.app.domain.model

object TruckType {
    const val FLATBED = "flatbed"
    const val TIPPER = "tipper"
    const val TANKER = "tanker"
    const val BOX = "box"
    const val CONTAINER = "container"
    const val LOWBED = "lowbed"

    val ALL = listOf(FLATBED, TIPPER, TANKER, BOX, CONTAINER, LOWBED)
}
