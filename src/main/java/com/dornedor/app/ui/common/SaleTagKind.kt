/*
 * Lists the four kinds of sale tag as enum constants.
 */
package com.dornedor.app.ui.common

enum class SaleTagKind {
    PercentOff,

    Hot,

    New,

    LimitedTime,
}
