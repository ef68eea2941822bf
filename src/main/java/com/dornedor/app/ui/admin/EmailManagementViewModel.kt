/*
 * Keeps an in-memory list of email templates for an admin screen, starting from three built-in
 * templates and exposing them as a StateFlow. Edits go through upsert, which replaces or appends
 * by id. Nothing here is persisted, so changes last only as long as the ViewModel. Sending a test
 * email always returns a failure.
 */
package com.dornedor.app.ui.admin

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class EmailManagementViewModel @Inject constructor() : ViewModel() {
    /**
     * Placeholders appear as double-brace names in subject and body, and variables lists the names
     * each template uses.
     */
    private val seed = listOf(
        EmailTemplate(
            id = "e1",
            name = "Order confirmation",
            subject = "Your DorneDor order {{orderId}}",
            body = "Hi {{userName}},\n\nThanks for your purchase. Total: {{amount}} {{currency}}.\n",
            variables = listOf("userName", "orderId", "amount", "currency"),
        ),
        EmailTemplate(
            id = "e2",
            name = "KYC decision",
            subject = "KYC update for {{userName}}",
            body = "Hello {{userName}}, your submission status is: {{status}}.\n",
            variables = listOf("userName", "status"),
        ),
        EmailTemplate(
            id = "e3",
            name = "Password reset",
            subject = "Reset your password",
            body = "Use this link: {{resetLink}} (expires {{expiry}}).\n",
            variables = listOf("resetLink", "expiry"),
        ),
    )

    private val _templates = MutableStateFlow(seed)
    val templates: StateFlow<List<EmailTemplate>> = _templates.asStateFlow()

    fun upsert(template: EmailTemplate) {
        _templates.update { list ->
            val idx = list.indexOfFirst { it.id == template.id }
            // A matching id replaces that entry in place and keeps its position, while a new id is
            // appended at the end. If ids repeat, only the first match is replaced.
            if (idx >= 0) list.toMutableList().also { it[idx] = template } else list + template
        }
    }

    /** Email delivery is not connected; callers must not treat this as sent. */
    suspend fun previewTestEmail(@Suppress("UNUSED_PARAMETER") template: EmailTemplate): Result<Unit> =
        Result.failure(UnsupportedOperationException("Email delivery is not connected"))
}
