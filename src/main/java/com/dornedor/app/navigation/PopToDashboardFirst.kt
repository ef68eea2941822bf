/*
 * Pops back to dashboard, keeping it on top and discarding the popped screens' state.
 */
package com.dornedor.app.navigation

import androidx.navigation.NavHostController

fun popToDashboardFirst(innerNav: NavHostController) {
    innerNav.popBackStack("dashboard", inclusive = false, saveState = false)
}
