/*
 * Lists users for an admin and lets them search and change a user's primary role. The search field
 * writes to the ViewModel's query, and the screen draws filteredUsers as given, so all filtering
 * happens in the ViewModel. The roles offered in each card's menu come from assignableRolesFor
 * applied to the signed-in actor. A chosen role is sent to updatePrimaryRole with the user's id
 * and current roles. One busy flag disables every Role button while a change runs, and action
 * errors are shown in a snackbar and then cleared.
 */
package com.dornedor.app.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.assignableRolesFor
import com.dornedor.app.domain.model.userRoleLabel
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.shellBottomNavHeight

/** Admin user list: search by name, email or role, and change a user's primary role. */
@Composable
fun UsersScreen(viewModel: UsersViewModel = hiltViewModel()) {
    val users by viewModel.filteredUsers.collectAsStateWithLifecycle()
    val query by viewModel.searchQuery.collectAsStateWithLifecycle()
    // Collected so the ViewModel holds the signed-in admin when a role change is asked for.
    val actor by viewModel.actor.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val actionError by viewModel.actionError.collectAsStateWithLifecycle()
    // Empty until the actor is known, which leaves every Role button disabled; it is recomputed
    // only when the actor changes.
    val assignable = remember(actor) { actor?.let { assignableRolesFor(it) }.orEmpty() }
    val snackbar = remember { SnackbarHostState() }
    // Shows each new action error once: showSnackbar suspends until the snackbar is gone, then the
    // error is cleared, and the rerun on null returns early.
    LaunchedEffect(actionError) {
        val msg = actionError ?: return@LaunchedEffect
        snackbar.showSnackbar(msg)
        viewModel.clearActionError()
    }
    Scaffold(
        modifier = Modifier.testTag("screen_admin_users"),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The field shows the ViewModel's query, so each keystroke goes through setSearchQuery
            // before it appears.
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::setSearchQuery,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .testTag("admin_users_search"),
                placeholder = { Text("Search name, email or role") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
            )
            // An empty user list and a search with no matches look the same here.
            if (users.isEmpty()) {
                EmptyState(icon = Icons.Default.People, title = "No users", subtitle = "No user matches this search.")
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp + shellBottomNavHeight()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keyed by user id so each card's menuOpen state stays with its user when the
                    // filtered list changes. The current roles go along with the new primary role,
                    // and the ViewModel builds the update from them.
                    items(users, key = { it.id }) { row ->
                        UserCard(
                            row = row,
                            assignable = assignable,
                            enabled = !busy,
                            onRoleSelected = { viewModel.updatePrimaryRole(row.id, row.roles, it) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun UserCard(
    row: AdminUserRow,
    assignable: List<UserRole>,
    enabled: Boolean,
    onRoleSelected: (UserRole) -> Unit,
) {
    // Each card owns the open state of its own menu.
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        Modifier.fillMaxWidth().testTag("admin_user_row_${row.id}"),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(row.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                if (row.email.isNotBlank()) Text(row.email, style = MaterialTheme.typography.bodySmall)
                // Shows the primary role, then every role joined by joinToString's default comma,
                // then the status name; e.g. two roles give "<primary> · <role1>, <role2> ·
                // <status>".
                Text(
                    "${userRoleLabel(row.primaryRole)} · ${row.roles.joinToString { userRoleLabel(it) }} · ${row.status.name}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Box {
                // Disabled while any change is running, or when the actor may assign no roles.
                OutlinedButton(
                    onClick = { menuOpen = true },
                    enabled = enabled && assignable.isNotEmpty(),
                    modifier = Modifier.testTag("admin_user_role_${row.id}"),
                ) { Text("Role") }
                // The Box anchors the menu to the button. The menu closes before the callback
                // runs, so it doesn't stay open during the update.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    assignable.forEach { role ->
                        DropdownMenuItem(
                            text = { Text(userRoleLabel(role)) },
                            onClick = {
                                menuOpen = false
                                onRoleSelected(role)
                            },
                        )
                    }
                }
            }
        }
    }
}
