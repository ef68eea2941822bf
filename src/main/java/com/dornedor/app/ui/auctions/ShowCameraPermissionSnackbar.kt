/*
 * Suspends the calling coroutine until the camera-permission snackbar is dismissed or acted on,
 * because showSnackbar returns only then.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCameraPermissionSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Camera permission is needed to take photos.")
}
