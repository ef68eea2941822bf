/*
 * Converts the two shell workspaces to lowercase stored strings and back.
 */
package com.dornedor.app.domain.model

enum class ShellWorkspace {
    Trading,
    Transport,
    ;

    fun toStored(): String = when (this) {
        Trading -> "trading"
        Transport -> "transport"
    }

    companion object {
        /**
         * Matching ignores case, so "TRADING" gives Trading; null or unknown text gives null.
         */
        fun fromStored(value: String?): ShellWorkspace? = when (value?.lowercase()) {
            "trading" -> Trading
            "transport" -> Transport
            else -> null
        }
    }
}
