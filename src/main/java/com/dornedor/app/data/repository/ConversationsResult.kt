/*
 * Bundles string-keyed conversation rows with a flag marking a failed listen.
 */
package com.dornedor.app.data.repository

data class ConversationsResult(
    val rows: List<Map<String, Any?>>,
    val listenFailed: Boolean,
)
