/*
 * Exposes five user settings from a Preferences DataStore as StateFlows and writes changes back to
 * it. Each flow maps the DataStore data stream to one key and substitutes a default when that key
 * is absent. Setters only edit the DataStore, and the flows pick up each new value when the data
 * stream re-emits after the edit.
 */
package com.dornedor.app.ui.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val dataStore: DataStore<Preferences>
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream read alive for five seconds after the last
     * collector leaves, so a brief gap does not restart it; the initial "en" matches the
     * missing-key default.
     */
    val language: StateFlow<String> = dataStore.data.map { it[SettingsKeys.LANGUAGE] ?: "en" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "en")

    val currency: StateFlow<String> = dataStore.data.map { it[SettingsKeys.CURRENCY] ?: "ZMW" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "ZMW")

    /**
     * Orders and chat notifications default to on and marketing to off, both before the first read
     * and when the key is unset.
     */
    val notifOrders: StateFlow<Boolean> = dataStore.data.map { it[SettingsKeys.NOTIF_ORDERS] ?: true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    val notifChat: StateFlow<Boolean> = dataStore.data.map { it[SettingsKeys.NOTIF_CHAT] ?: true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    val notifMarketing: StateFlow<Boolean> = dataStore.data.map { it[SettingsKeys.NOTIF_MARKETING] ?: false }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Returns at once, because the edit runs in a viewModelScope coroutine that is cancelled if
     * the ViewModel is cleared first.
     */
    fun setLanguage(tag: String) {
        viewModelScope.launch {
            dataStore.edit { it[SettingsKeys.LANGUAGE] = tag }
        }
    }

    fun setCurrency(code: String) {
        viewModelScope.launch {
            dataStore.edit { it[SettingsKeys.CURRENCY] = code }
        }
    }

    fun setNotifOrders(value: Boolean) {
        viewModelScope.launch {
            dataStore.edit { it[SettingsKeys.NOTIF_ORDERS] = value }
        }
    }

    fun setNotifChat(value: Boolean) {
        viewModelScope.launch {
            dataStore.edit { it[SettingsKeys.NOTIF_CHAT] = value }
        }
    }

    fun setNotifMarketing(value: Boolean) {
        viewModelScope.launch {
            dataStore.edit { it[SettingsKeys.NOTIF_MARKETING] = value }
        }
    }
}
