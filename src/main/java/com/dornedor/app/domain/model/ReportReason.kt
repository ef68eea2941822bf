/*
 * Lists report reasons, each pairing a wire code with a user-facing label.
 */
package com.dornedor.app.domain.model

enum class ReportReason(val wire: String, val label: String) {
    SCAM_FRAUD("scam_fraud", "Scam or fraud"),
    PROHIBITED_ITEM("prohibited_item", "Prohibited or illegal item"),
    HARASSMENT("harassment", "Harassment or hate"),
    SPAM("spam", "Spam or misleading"),
    SEXUAL_CONTENT("sexual_content", "Sexual or inappropriate content"),
    OTHER("other", "Something else"),
    ;

    companion object {
        /**
         * Trims the input and ignores case, so " Spam " gives SPAM; null or unknown codes give
         * null.
         */
        fun fromWire(value: String?): ReportReason? = entries.firstOrNull {
            it.wire.equals(value?.trim(), ignoreCase = true)
        }
    }
}
