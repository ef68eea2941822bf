package com.dornedor.app.data.repository

// Orders conversations newest first by their "lastMessageAt" value.
internal class ConversationRecencyComparator : Comparator<Map<String, Any?>> {
    /**
     * Strings compare lexically; a missing value becomes empty and sorts last.
     */
    override fun compare(
        a: Map<String, Any?>,
        b: Map<String, Any?>,
    ): Int =
        compareValues(
            b["lastMessageAt"]?.toString().orEmpty(),
            a["lastMessageAt"]?.toString().orEmpty(),
        )
}
