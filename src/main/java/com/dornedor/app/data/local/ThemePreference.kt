/*
 * App theme choice, mapped to and from a lowercase stored string.
 */
package com.dornedor.app.data.local

enum class ThemePreference {
    Light,
    Dark,
    System,
    ;

    fun toStored(): String = when (this) {
        Light -> "light"
        Dark -> "dark"
        System -> "system"
    }

    companion object {
        /**
         * Null or unrecognized text, including differently cased "Light", falls back to System.
         */
        fun fromStored(value: String?): ThemePreference = when (value) {
            "light" -> Light
            "dark" -> Dark
            else -> System
        }
    }
}
