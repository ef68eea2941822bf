/*
 * Runs the signed-in app: the top bar, the bottom tabs and an inner NavHost all use one
 * NavController, and its current route decides whether the search field shows, whether the
 * workspace switch shows and which tab looks selected. MainShellViewModel supplies the user, the
 * workspace state, unread counts and notifications. The shell turns taps into navigation and
 * passes tab reselects to screens through a counter in a composition local. Effects handle
 * workspace changes and pending chat targets, and two dialogs driven by the workspace state sit
 * over everything.
 */
package com.dornedor.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.LocalShellBottomNavVisibility
import com.dornedor.app.ui.common.LocalTabReselectSignal
import com.dornedor.app.ui.common.ShellCreateActions
import com.dornedor.app.ui.common.TradingTransportSwitch
import com.dornedor.app.ui.common.rememberShellBottomNavVisibility
import com.dornedor.app.ui.navigation.MainShellViewModel
import com.dornedor.app.ui.notifications.ShellNotificationsMenuDeleteIcon

/**
 * The signed-in shell (tag `main_shell`): top bar (search, messages, notifications, create menu,
 * workspace switch), the bottom tabs, and the inner NavHost with every route.
 */
@Composable
fun MainShell(onLogout: () -> Unit, viewModel: MainShellViewModel = hiltViewModel()) {
    // Owns the shell's back stack; ShellNavHost and every top bar and tab action navigate through
    // this one controller.
    val innerNav = rememberNavController()
    val backStack by innerNav.currentBackStackEntryAsState()
    // Before the NavHost puts an entry on the stack the route is null, so the shell acts as if on
    // Marketplace: it shows the search field and hides the top bar switch.
    val currentRoute = backStack?.destination?.route ?: Routes.Marketplace
    val user by viewModel.currentUser.collectAsStateWithLifecycle()
    // Kept as a State rather than delegated, so navigateWorkspaceWhenReady gets the holder itself
    // and can read values newer than the one that started the effect.
    val workspaceUi = viewModel.workspaceUi.collectAsState()
    val unreadMessages by viewModel.unreadMessageCount.collectAsStateWithLifecycle()
    // Goes up by one each time the current tab is tapped again; screens read it through
    // LocalTabReselectSignal and react to a change, for example from 2 to 3.
    var reselect by remember { mutableIntStateOf(0) }
    var searchQuery by remember { mutableStateOf("") }
    // Plain remember, not saveable, so both flags start false again whenever MainShell re-enters
    // composition, for example after logging out and back in.
    val workspaceNavReady = remember { mutableStateOf(false) }
    val coldStartRoleHomeDone = remember { mutableStateOf(false) }
    val transportShellActive = workspaceUi.value.transportShellActive
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Restarts whenever the transport flag or the busy state changes, and runs
    // navigateWorkspaceWhenReady before openLoadBoardOnStart; each helper gets its own flag
    // holder.
    LaunchedEffect(transportShellActive, workspaceUi.value.busy) {
        navigateWorkspaceWhenReady(transportShellActive, innerNav, workspaceUi, workspaceNavReady)
        openLoadBoardOnStart(transportShellActive, innerNav, coldStartRoleHomeDone)
    }
    LaunchedEffect(Unit) {
        // The signal keeps its last count: only a target that Messages has not taken yet opens it.
        PendingChatNavigation.signal.collect {
            // Both targets are read from the shared PendingChatNavigation object; launchSingleTop
            // stops a second signal from stacking another Messages screen when Messages is already
            // on top.
            if (PendingChatNavigation.pendingStartChatWithUserId != null || PendingChatNavigation.openConversationId != null) {
                innerNav.navigate(Routes.Messages) { launchSingleTop = true }
            }
        }
    }

    // Three cases, in order: the current tab counts a reselect, a tab already in the stack is
    // popped back to, and any other tab is pushed after clearing back to the start destination.
    val navigateTab: (String) -> Unit = { route ->
        when {
            route == currentRoute -> reselect++
            // A tab whose screen is lower in this stack goes back to it.
            innerNav.popBackStack(route, inclusive = false) -> Unit
            else -> innerNav.navigate(route) {
                // Saves the state of the popped tabs so a tab returns as it was left; Marketplace
                // is the exception, because restoreState false always opens it fresh.
                popUpTo(innerNav.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true
                restoreState = route != Routes.Marketplace
            }
        }
    }
    // Clears the inner stack first, so the shell holds no deeper screens when onLogout swaps to
    // the sign-in graph.
    val logout: () -> Unit = {
        innerNav.clearBackStackToRoot()
        onLogout()
    }
    // Rebuilt on every composition with all five actions set, so every create menu item shows; the
    // top bar reads the newest copy through rememberUpdatedState.
    val createActions = ShellCreateActions(
        onCreateListing = { innerNav.navigate(Routes.CreateListing) },
        onCreateAuction = { innerNav.navigate(Routes.CreateAuction) },
        onAddCommodity = { innerNav.navigate(Routes.AddCommodity) },
        onOpenProductAnalysis = { innerNav.navigate(Routes.ProductAnalysis) },
        onCreateProductRequest = { innerNav.navigate(Routes.RequestsNew) },
    )

    CompositionLocalProvider(
        LocalTabReselectSignal provides reselect,
        LocalShellBottomNavVisibility provides rememberShellBottomNavVisibility(),
    ) {
        // Keyed on Unit, the tap handler starts once and keeps the keyboard controller and focus
        // manager captured in that first composition.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .testTag(TestTags.MainShell)
                .pointerInput(Unit) { detectTapToClearFocus(keyboardController, focusManager) },
            topBar = {
                ShellTopBar(
                    onMarketplace = currentRoute == Routes.Marketplace,
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    unreadMessages = unreadMessages,
                    onOpenMessages = { innerNav.navigate(Routes.Messages) { launchSingleTop = true } },
                    viewModel = viewModel,
                    onOpenNotifications = { innerNav.navigate(Routes.Notifications) { launchSingleTop = true } },
                    createActions = createActions,
                    workspaceUi = workspaceUi.value,
                    onSelectWorkspace = selectWorkspaceHandler(viewModel),
                )
            },
            bottomBar = {
                BottomNavBar(
                    currentRoute = currentRoute,
                    onNavigate = navigateTab,
                    isTransporter = transportShellActive,
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Blank queries such as "   " become null, so screens can tell no search from a
                // typed one; the workspace handler is created anew here and in the top bar on each
                // composition.
                ShellNavHost(
                    ShellNav(
                        innerNav = innerNav,
                        user = user,
                        currentRoute = currentRoute,
                        transportShellActive = transportShellActive,
                        workspace = workspaceUi.value.workspace,
                        onSelectWorkspace = selectWorkspaceHandler(viewModel),
                        searchQuery = searchQuery.takeIf { it.isNotBlank() },
                        onLogout = logout,
                    ),
                )
            }
        }
    }

    // The two dialogs are independent: if a transport prompt and an error are pending together,
    // both are composed at once.
    val ui = workspaceUi.value
    // A tap outside and the Cancel button run the same action, so both paths leave the prompt the
    // same way.
    if (ui.pendingEnableTransport) {
        AlertDialog(
            onDismissRequest = dismissEnableTransportAction(viewModel),
            title = { Text("Enable transport?") },
            text = { Text("Adds the transporter role to your account so you can quote on loads and run trips.") },
            confirmButton = {
                TextButton(
                    onClick = confirmEnableTransportAction(viewModel),
                    modifier = Modifier.testTag(TestTags.EnableTransportConfirm),
                ) { Text("Enable") }
            },
            dismissButton = {
                TextButton(
                    onClick = dismissEnableTransportAction(viewModel),
                    modifier = Modifier.testTag(TestTags.EnableTransportCancel),
                ) { Text("Cancel") }
            },
        )
    }
    // Shows while errorMessage is non-null; OK and a tap outside both clear it through the view
    // model, and that removes the dialog.
    ui.errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = clearErrorAction(viewModel),
            text = { Text(message) },
            confirmButton = { TextButton(onClick = clearErrorAction(viewModel)) { Text("OK") } },
        )
    }
}

/**
 * Draws the bar and the marketplace search field; its menus open and close through local flags,
 * and notification actions go straight to the view model rather than through navigation callbacks.
 */
@Composable
private fun ShellTopBar(
    onMarketplace: Boolean,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    unreadMessages: Int,
    onOpenMessages: () -> Unit,
    viewModel: MainShellViewModel,
    onOpenNotifications: () -> Unit,
    createActions: ShellCreateActions,
    workspaceUi: com.dornedor.app.ui.navigation.ShellWorkspaceUi,
    onSelectWorkspace: (com.dornedor.app.domain.model.ShellWorkspace) -> Unit,
) {
    val notifications by viewModel.notifications.collectAsStateWithLifecycle()
    val unreadNotifications by viewModel.unreadNotificationCount.collectAsStateWithLifecycle()
    var bellOpen by remember { mutableStateOf(false) }
    var createOpen by remember { mutableStateOf(false) }
    // Menu item lambdas read latestCreate when clicked, so a newer ShellCreateActions from the
    // shell is used even while the menu stays open.
    val latestCreate by rememberUpdatedState(createActions)
    Column {
        TopAppBar(
            title = {
                // On the marketplace the hub shows the same switch in its own header.
                if (!onMarketplace) {
                    // Disabled while a workspace change is busy, so a second switch cannot start
                    // in the middle of one.
                    TradingTransportSwitch(
                        workspace = workspaceUi.workspace,
                        onSelect = onSelectWorkspace,
                        enabled = !workspaceUi.busy,
                    )
                }
            },
            actions = {
                IconButton(onClick = onOpenMessages, modifier = Modifier.testTag(TestTags.ShellMessagesButton)) {
                    // No badge at zero; any positive count shows as it is, so 12 reads "12".
                    BadgedBox(badge = { if (unreadMessages > 0) Badge { Text("$unreadMessages") } }) {
                        Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Messages")
                    }
                }
                Box {
                    IconButton(onClick = { bellOpen = true }, modifier = Modifier.testTag(TestTags.NotificationsBell)) {
                        BadgedBox(badge = { if (unreadNotifications > 0) Badge { Text("$unreadNotifications") } }) {
                            Icon(Icons.Filled.Notifications, contentDescription = "Notifications")
                        }
                    }
                    DropdownMenu(
                        expanded = bellOpen,
                        onDismissRequest = { bellOpen = false },
                        modifier = Modifier.testTag(TestTags.NotificationsMenu),
                    ) {
                        // An empty list shows one placeholder row that only closes the menu; "See
                        // all" still follows it.
                        if (notifications.isEmpty()) {
                            DropdownMenuItem(text = { Text("No notifications") }, onClick = { bellOpen = false })
                        }
                        // At most five rows. A title falls back to the message and then to
                        // "Notification", and unread rows use the heavier titleSmall style.
                        notifications.take(5).forEach { n ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        n.title ?: n.message ?: "Notification",
                                        style = if (n.read) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.titleSmall,
                                    )
                                },
                                onClick = {
                                    viewModel.markNotificationRead(n.id)
                                    bellOpen = false
                                },
                                trailingIcon = {
                                    IconButton(onClick = { viewModel.deleteNotification(n.id) }) {
                                        // Deleting leaves the menu open, unlike tapping the row,
                                        // which marks it read and closes the menu.
                                        ShellNotificationsMenuDeleteIcon()
                                    }
                                },
                            )
                        }
                        // Always last; it closes the menu before going to the full notifications
                        // screen.
                        DropdownMenuItem(
                            text = { Text("See all") },
                            onClick = {
                                bellOpen = false
                                onOpenNotifications()
                            },
                        )
                    }
                }
                Box {
                    IconButton(onClick = { createOpen = true }, modifier = Modifier.testTag(TestTags.ShellCreateMenu)) {
                        Icon(Icons.Filled.Add, contentDescription = "Create")
                    }
                    DropdownMenu(expanded = createOpen, onDismissRequest = { createOpen = false }) {
                        // Each item appears only when its action is non-null, and a click closes
                        // the menu before running the action.
                        latestCreate.onCreateListing?.let {
                            DropdownMenuItem(text = { Text("Create listing") }, onClick = { createOpen = false; it() })
                        }
                        latestCreate.onCreateAuction?.let {
                            DropdownMenuItem(text = { Text("Create auction") }, onClick = { createOpen = false; it() })
                        }
                        latestCreate.onAddCommodity?.let {
                            DropdownMenuItem(
                                text = { Text("Add commodity") },
                                onClick = { createOpen = false; it() },
                                modifier = Modifier.testTag(TestTags.ShellCreateAddCommodity),
                            )
                        }
                        latestCreate.onOpenProductAnalysis?.let {
                            DropdownMenuItem(text = { Text("Analyze a product") }, onClick = { createOpen = false; it() })
                        }
                        latestCreate.onCreateProductRequest?.let {
                            DropdownMenuItem(
                                text = { Text("Request a product") },
                                onClick = { createOpen = false; it() },
                                modifier = Modifier.testTag(TestTags.ShellCreateProductRequest),
                            )
                        }
                    }
                }
            },
        )
        // Shown only on Marketplace; onSearchQueryChange passes the text up on every edit, so the
        // keyboard's search key needs no work of its own.
        if (onMarketplace) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {}),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
            )
        }
    }
}
