package com.dornedor.app.ui.common

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Visibility state of the shell bottom-nav bar.
 *
 * Disabling [collapsible] via [enableCollapsible] also clears [hidden]. A [requestHidden] call sets [hidden]
 * regardless of the [collapsible] gate.
 */
@Stable
class ShellBottomNavVisibility {
    /**
     * Private setters route every change through the two methods below.
     */
    var collapsible by mutableStateOf(false)
        private set
    var hidden by mutableStateOf(false)
        private set
    /**
     * Turning collapse off resets hidden, so the bar shows again.
     */
    fun enableCollapsible(value: Boolean) {
        collapsible = value
        if (!value) hidden = false
    }
    fun requestHidden(value: Boolean) {
        hidden = value
    }
}
