/*
 * Binds one feed post to a report callback, and forwards the chosen reason and details string
 * unchanged together with that post.
 */
package com.dornedor.app.ui.community

import com.dornedor.app.data.repository.StorefrontFeedPost
import com.dornedor.app.domain.model.ReportReason

internal class ReportPostAction(private val onReportPost: (StorefrontFeedPost, ReportReason, String) -> Unit, private val feedPost: StorefrontFeedPost) : (ReportReason, String) -> Unit {
    override fun invoke(reason: ReportReason, details: String) {
        onReportPost(feedPost, reason, details)
    }
}
