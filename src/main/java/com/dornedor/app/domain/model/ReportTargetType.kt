/*
 * Names what a content report targets and converts wire strings back. Unlike the status lookup,
 * fromWire has no default, so callers must handle a target it cannot read.
 */
package com.dornedor.app.domain.model

/**
 * What a content report points at. Keep wire values distinct; fromWire returns the first match.
 */
enum class ReportTargetType(val wire: String, val label: String) {
    LISTING("listing", "Listing"),
    SELLER("seller", "Seller"),
    FEED_POST("feed_post", "Feed post"),
    POST_COMMENT("post_comment", "Post comment"),
    CHAT_MESSAGE("chat_message", "Chat message"),
    MEMBER_PROFILE("member_profile", "Member profile"),
    ;

    companion object {
        /**
         * Ignores case and surrounding whitespace; null or unknown input gives null.
         */
        fun fromWire(value: String?): ReportTargetType? = entries.firstOrNull {
            // For example, "FEED_POST" matches feed_post once case is ignored.
            it.wire.equals(value?.trim(), ignoreCase = true)
        }
    }
}
