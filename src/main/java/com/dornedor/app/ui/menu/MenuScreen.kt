/*
 * Shows the menu by putting MenuBody inside a Material3 Scaffold. Every user, route and callback
 * parameter is passed through unchanged, and the Scaffold's content padding keeps the body clear
 * of its insets.
 */
package com.dornedor.app.ui.menu

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dornedor.app.domain.model.User
import com.dornedor.app.navigation.MenuBody

/**
 * The caller's modifier goes on the Scaffold, not on MenuBody. transportShellActive is false when
 * it is left out.
 */
@Composable
fun MenuScreen(
    currentUser: User,
    currentRoute: String,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    transportShellActive: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The padding lambda gives the Scaffold's content insets, which MenuBody takes after
    // fillMaxSize.
    Scaffold(modifier = modifier) { padding ->
        MenuBody(
            currentUser = currentUser,
            currentRoute = currentRoute,
            onNavigate = onNavigate,
            onLogout = onLogout,
            transportShellActive = transportShellActive,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        )
    }
}
