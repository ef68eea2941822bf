/*
 * Returns to dashboard and drops the saved state of every screen popped above it.
 */
package com.dornedor.app.navigation

import androidx.navigation.NavHostController

fun popToDashboardSecond(innerNav: NavHostController) {
    innerNav.popBackStack("dashboard", inclusive = false, saveState = false)
}
