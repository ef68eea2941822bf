/*
 * Post ages reuse formatRelativeTime, so they share its unit thresholds.
 */
package com.dornedor.app.util

fun formatPostTimeAgo(createdAt: String, nowMillis: Long = System.currentTimeMillis()): String =
    formatRelativeTime(createdAt, nowMillis)
