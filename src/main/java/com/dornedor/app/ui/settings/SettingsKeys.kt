/*
 * Defines typed DataStore keys for language, currency and three notification toggles, each with
 * its own name.
 */
package com.dornedor.app.ui.settings

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * DataStore preference keys for settings.
 */
object SettingsKeys {
    // Display settings.
    val LANGUAGE = stringPreferencesKey("settings_language")
    val CURRENCY = stringPreferencesKey("settings_currency")

    // Notification preferences.
    val NOTIF_ORDERS = booleanPreferencesKey("settings_notif_orders")
    /**
     * Values are looked up by key name, so renaming one leaves earlier stored values unread.
     */
    val NOTIF_CHAT = booleanPreferencesKey("settings_notif_chat")
    val NOTIF_MARKETING = booleanPreferencesKey("settings_notif_marketing")
}
