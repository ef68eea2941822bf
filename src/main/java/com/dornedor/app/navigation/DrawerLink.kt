/*
 * Pairs a drawer entry's display label with its navigation route.
 */
package com.dornedor.app.navigation

internal data class DrawerLink(val label: String, val route: String)
