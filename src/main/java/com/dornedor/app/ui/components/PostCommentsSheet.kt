/*
 * Shows a post's comments in a modal bottom sheet, with a composer below the list and per-comment
 * report and block menus. Sending is asynchronous. The send button sets a local sending flag and
 * passes the draft to onSubmit with a completion callback, and the caller must call that callback
 * to re-enable the composer. Reporting a comment stores it as reportTarget, which opens
 * ReportReasonSheet outside the main sheet. Submitting clears the target before the report is
 * forwarded.
 */
package com.dornedor.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dornedor.app.data.repository.StorefrontPostComment
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.util.formatPostTimeAgo

/**
 * Bottom sheet listing a post's [comments] with a composer for signed-in users. [onSubmit] gets the
 * text and a callback that reports success; the field is cleared only on success. Comments by
 * others offer report (through [ReportReasonSheet]) and block.
 */
@Composable
fun PostCommentsSheet(
    comments: List<StorefrontPostComment>,
    signedIn: Boolean,
    onSubmit: (String, (Boolean) -> Unit) -> Unit,
    onDismiss: () -> Unit,
    currentUserId: String,
    onReport: (StorefrontPostComment, ReportReason, String) -> Unit,
    onBlock: (StorefrontPostComment) -> Unit,
) {
    // The sheet opens fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The draft uses rememberSaveable, so typed text survives a configuration change. The sending
    // and reportTarget flags below use plain remember and do not.
    var draft by rememberSaveable { mutableStateOf("") }
    // If onSubmit never calls its callback, sending stays true and both the field and the send
    // button stay disabled.
    var sending by remember { mutableStateOf(false) }
    var reportTarget by remember { mutableStateOf<StorefrontPostComment?>(null) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Comments", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            // An empty list shows the prompt text instead of composing an empty LazyColumn.
            if (comments.isEmpty()) {
                Text(
                    "No comments yet. Be the first to comment.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // The list is capped at 360.dp, so a long thread scrolls inside the list instead
                // of pushing the composer further down the sheet.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying on commentId ties each row's state, such as an open menu, to its
                    // comment when the list changes. Two comments with the same id make LazyColumn
                    // throw.
                    items(comments, key = { it.commentId }) { comment ->
                        CommentRow(
                            comment = comment,
                            canModerate = signedIn && comment.userId != currentUserId,
                            onReport = { reportTarget = comment },
                            onBlock = { onBlock(comment) },
                        )
                    }
                }
            }
            if (signedIn) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { draft = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Write a comment") },
                        enabled = !sending,
                        maxLines = 4,
                    )
                    // The click marks the sheet as sending before calling onSubmit, which disables
                    // the field and the button until the callback reports back.
                    IconButton(
                        onClick = {
                            sending = true
                            onSubmit(draft) { ok ->
                                sending = false
                                // The draft is cleared only on success; on failure the text stays
                                // in the field for another try.
                                if (ok) draft = ""
                            }
                        },
                        enabled = !sending && draft.isNotBlank(),
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send comment")
                    }
                }
            } else {
                Text(
                    "Sign in to comment.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }

    // The comment is captured here, so onReport still receives it after reportTarget has been
    // reset to null.
    reportTarget?.let { comment ->
        ReportReasonSheet(
            targetType = ReportTargetType.POST_COMMENT,
            onDismiss = { reportTarget = null },
            onSubmit = { reason, details ->
                reportTarget = null
                onReport(comment, reason, details)
            },
        )
    }
}

/**
 * Draws one comment with its author, optional time and text. The options menu appears only when
 * canModerate is true; its Report item defers to the parent sheet and its Block item forwards at
 * once.
 */
@Composable
private fun CommentRow(
    comment: StorefrontPostComment,
    canModerate: Boolean,
    onReport: () -> Unit,
    onBlock: () -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // A blank user name is shown as "Member", and the Block label below uses "member"
                // in the same case.
                Text(
                    comment.userName.ifBlank { "Member" },
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                val ago = formatPostTimeAgo(comment.createdAt)
                // The time is left out when formatPostTimeAgo returns blank, instead of showing an
                // empty label.
                if (ago.isNotBlank()) {
                    Text(ago, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Text(comment.text, style = MaterialTheme.typography.bodyMedium)
        }
        if (canModerate) {
            Box {
                IconButton(onClick = { menuOpen = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Comment options")
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Report only closes this menu and tells the parent, which opens the reason
                    // sheet by setting reportTarget.
                    DropdownMenuItem(
                        text = { Text("Report comment") },
                        onClick = {
                            menuOpen = false
                            onReport()
                        },
                    )
                    // Block has no confirmation; it closes the menu and calls onBlock straight
                    // away.
                    DropdownMenuItem(
                        text = { Text("Block ${comment.userName.ifBlank { "member" }}") },
                        onClick = {
                            menuOpen = false
                            onBlock()
                        },
                    )
                }
            }
        }
    }
}
