/*
 * Maps report statuses between the lowercase strings stored with a report and their display
 * labels; fromWire scans entries in declaration order.
 */
package com.dornedor.app.domain.model

/**
 * Lifecycle of a content report. Keep wire values distinct; fromWire returns the first match.
 */
enum class ReportStatus(val wire: String, val label: String) {
    PENDING("pending", "Pending"),
    REVIEWED("reviewed", "Reviewed"),
    ACTIONED("actioned", "Actioned"),
    DISMISSED("dismissed", "Dismissed"),
    ;

    companion object {
        /**
         * Ignores case and surrounding whitespace; null or unknown input reads as [PENDING], the
         * status a new report starts with.
         */
        fun fromWire(value: String?): ReportStatus = entries.firstOrNull {
            // A null stays null after ?.trim() and matches no wire string, so it ends in the
            // fallback; " Actioned " trims and matches ACTIONED.
            it.wire.equals(value?.trim(), ignoreCase = true)
        } ?: PENDING
    }
}

/** The admin screen's name for [ReportStatus]. */
typealias ContentReportStatus = ReportStatus
