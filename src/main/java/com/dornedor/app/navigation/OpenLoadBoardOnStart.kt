/*
 * When the transport shell is active on a cold start, sends the user from marketplace (or an empty
 * stack) to load_board, at most once.
 */
package com.dornedor.app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

fun openLoadBoardOnStart(
    transportShellActive: Boolean,
    innerNav: NavHostController,
    coldStartRoleHomeDone: MutableState<Boolean>,
) {
    if (coldStartRoleHomeDone.value) return
    if (!transportShellActive) return
    // Set before the route check, so a start on another screen also uses up the single redirect.
    coldStartRoleHomeDone.value = true
    if (innerNav.currentBackStackEntry?.destination?.route == "marketplace" ||
        innerNav.currentBackStackEntry?.destination?.route == null
    ) {
        innerNav.navigate("load_board") {
            popUpTo("marketplace") { inclusive = true }
            launchSingleTop = true
        }
    }
}
