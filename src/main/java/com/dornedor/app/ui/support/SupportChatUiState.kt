/*
 * Holds the support screen's immutable state, which the view model replaces whole with copy(),
 * plus flags derived from the current attachment list.
 */
package com.dornedor.app.ui.support

import com.dornedor.app.domain.model.SupportChatMessage
import com.dornedor.app.domain.model.SupportTicketResult

data class SupportChatUiState(
    val messages: List<SupportChatMessage> = emptyList(),
    val isStreaming: Boolean = false,
    val error: String? = null,
    val ticketSubmitting: Boolean = false,
    val ticketResult: SupportTicketResult? = null,
    val notice: String? = null,
    val attachments: List<TicketAttachmentItem> = emptyList()
) {
    val attachmentsProcessing: Boolean get() = attachments.any { it.processing }
    /**
     * An attachment counts as failed once processing has stopped with no base64 data, whether or
     * not an error text was set.
     */
    val attachmentsFailed: Boolean get() = attachments.any { !it.processing && it.base64 == null }
    val canAddMoreAttachments: Boolean get() = attachments.size < MAX_TICKET_ATTACHMENTS
}
