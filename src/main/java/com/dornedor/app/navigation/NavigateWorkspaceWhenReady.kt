/*
 * Switches the inner navigation host to the workspace home for the active shell: load_board when
 * transport is active, marketplace otherwise. It does nothing while workspace data is busy. The
 * first call that is not busy only sets workspaceNavReady, so navigation starts with the next
 * call.
 */
package com.dornedor.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dornedor.app.ui.navigation.ShellWorkspaceUi

fun navigateWorkspaceWhenReady(
    transportShellActive: Boolean,
    innerNav: NavHostController,
    workspaceUi: State<ShellWorkspaceUi>,
    workspaceNavReady: MutableState<Boolean>,
) {
    if (workspaceUi.value.busy) return
    if (!workspaceNavReady.value) {
        workspaceNavReady.value = true
        return
    }
    val targetRoute =
        if (transportShellActive) "load_board" else "marketplace"
    val current = innerNav.currentBackStackEntry?.destination?.route
    if (current == targetRoute) return
    // Any other current route is a deeper screen, so it is left alone and only the two home routes
    // are swapped.
    if (current != "marketplace" && current != "load_board") return
    innerNav.navigate(targetRoute) {
        popUpTo(innerNav.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        // Not for the start screen: a stack saved under it (the Load Board's) would come back.
        restoreState = transportShellActive
    }
}
