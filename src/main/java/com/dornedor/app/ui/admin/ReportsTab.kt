/*
 * Admin report tabs, each pairing a `ReportStatus` with its label text, one tab per listed status.
 */
package com.dornedor.app.ui.admin

import com.dornedor.app.domain.model.ReportStatus

enum class ReportsTab(val status: ReportStatus, val label: String) {
    Pending(ReportStatus.PENDING, "Pending"),
    Reviewed(ReportStatus.REVIEWED, "Reviewed"),
    Actioned(ReportStatus.ACTIONED, "Actioned"),
    Dismissed(ReportStatus.DISMISSED, "Dismissed")
}
