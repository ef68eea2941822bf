/*
 * Builds the shell's inner navigation graph. ShellNavHost hosts a NavHost on the controller held
 * by ShellNav, registers the menu route itself and hands every other area to a NavGraphBuilder
 * extension in the routes package. Each extension receives the same ShellNav. ShellNav carries the
 * controller together with the shell's current user, route, workspace, search query and callbacks,
 * so most destinations move through go and back, and a few reach innerNav directly. NotInAppYet is
 * a placeholder screen that route files register for destinations that have no screen.
 */
package com.dornedor.app.navigation

import com.dornedor.app.testing.TestTags
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.domain.model.User
import com.dornedor.app.navigation.routes.accountRoutes
import com.dornedor.app.navigation.routes.adminRoutes
import com.dornedor.app.navigation.routes.insightRoutes
import com.dornedor.app.navigation.routes.marketplaceRoutes
import com.dornedor.app.navigation.routes.moneyRoutes
import com.dornedor.app.navigation.routes.sellingRoutes
import com.dornedor.app.navigation.routes.socialRoutes
import com.dornedor.app.navigation.routes.transportRoutes
import com.dornedor.app.ui.menu.MenuScreen

/** What the shell's destinations need from the shell. */
internal class ShellNav(
    val innerNav: NavHostController,
    val user: User?,
    val currentRoute: String,
    val transportShellActive: Boolean,
    val workspace: ShellWorkspace,
    val onSelectWorkspace: (ShellWorkspace) -> Unit,
    val searchQuery: String?,
    val onLogout: () -> Unit,
) {
    /**
     * Navigates with default options, so each call pushes a new entry even when that route is
     * already on top. The route string must match a pattern registered in this graph, or navigate
     * throws.
     */
    fun go(route: String) = innerNav.navigate(route)

    fun back() {
        // The Boolean that tells whether anything was popped is discarded, so callers get no
        // signal when nothing could be popped.
        innerNav.popBackStack()
    }
}

/** The `id` argument of the routes that take one. */
internal val IdArgument = listOf(navArgument("id") { type = NavType.StringType })

/** Every route of [Routes] inside the shell: each area's routes are in `navigation/routes/`. */
@Composable
internal fun ShellNavHost(nav: ShellNav) {
    // Marketplace is the start destination, so the inner stack always begins there. Its composable
    // is registered in marketplaceRoutes, not here.
    NavHost(navController = nav.innerNav, startDestination = Routes.Marketplace) {
        composable(Routes.Menu) {
            // With no signed-in user the Menu destination composes nothing and leaves an empty
            // screen. It does not redirect anywhere.
            if (nav.user != null) {
                MenuScreen(
                    currentUser = nav.user,
                    currentRoute = nav.currentRoute,
                    onNavigate = nav::go,
                    onLogout = nav.onLogout,
                    transportShellActive = nav.transportShellActive,
                    modifier = Modifier.testTag(TestTags.ScreenMenu),
                )
            }
        }
        // Every area adds its destinations to this one graph with the same ShellNav, so all of
        // them share one back stack, one user and one set of shell callbacks.
        accountRoutes(nav)
        marketplaceRoutes(nav)
        sellingRoutes(nav)
        insightRoutes(nav)
        socialRoutes(nav)
        moneyRoutes(nav)
        transportRoutes(nav)
        adminRoutes(nav)
    }
}

/** A route whose screen is not in the app yet (README, "What is not in the app yet"). */
@Composable
internal fun NotInAppYet(label: String) {
    // Fills the available space and centers one line built from the label. For example, "Logistics
    // map" shows "Logistics map is not in this version of the app yet."
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text("$label is not in this version of the app yet.", style = MaterialTheme.typography.bodyLarge)
    }
}
