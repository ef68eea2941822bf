/*
 * String constants for LaneRateBenchmark.kind, telling asking-rate benchmarks apart from won-quote
 * ones.
 */
package com.dornedor.app.ui.dashboard

object LaneRateBenchmarkKind {
    const val ASKING_RATES = "askingRates"

    const val WON_QUOTES = "wonQuotes"
}
