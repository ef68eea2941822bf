/*
 * Backs an admin screen that lists users and changes their primary role. A live list of all users
 * is joined with the search query to give filtered display rows. The signed-in user from the auth
 * state flow, held as actor, decides which roles may be assigned. Role updates run in
 * viewModelScope, set busy while they run, and report failures through actionError until
 * clearActionError resets it.
 */
package com.dornedor.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.repository.AuthRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.assignableRolesFor
import com.dornedor.app.domain.model.rolesAfterPrimaryRoleChange
import com.dornedor.app.domain.model.userRoleLabel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class UsersViewModel @Inject constructor(
    private val userRepository: UserRepository,
    authRepository: AuthRepository,
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _actionError = MutableStateFlow<String?>(null)
    val actionError: StateFlow<String?> = _actionError.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /**
     * Stays null until a subscriber starts the auth flow and it emits a user, so updatePrimaryRole
     * treats it as a refusal until then.
     */
    val actor: StateFlow<User?> = authRepository.authStateFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val allUsers: StateFlow<List<User>> = userRepository.observeAllUsers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Recomputes when either the user list or the query changes, mapping every user to a row
     * before any filtering.
     */
    val filteredUsers: StateFlow<List<AdminUserRow>> = combine(
        allUsers,
        _searchQuery,
    ) { users, q ->
        val rows = users.map { it.toAdminRow() }
        // For example, the query "  Admin " becomes "admin", and a blank query returns every row
        // unfiltered; role matching also tries the name with underscores turned to spaces, so a
        // role named X_Y matches "x y".
        val term = q.trim().lowercase()
        if (term.isEmpty()) rows
        else rows.filter { u ->
            u.name.lowercase().contains(term) ||
                u.email.lowercase().contains(term) ||
                u.roles.any { r ->
                    r.name.lowercase().contains(term) ||
                        r.userRoleLabel().lowercase().contains(term) ||
                        r.name.replace('_', ' ').lowercase().contains(term)
                }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun setSearchQuery(q: String) {
        _searchQuery.value = q
    }

    fun clearActionError() {
        _actionError.value = null
    }

    /** Changes the primary role of [userId] to [newRole] when [actor] may assign it. */
    fun updatePrimaryRole(userId: String, existingRoles: List<UserRole>, newRole: UserRole) {
        // A missing actor gives the same message as a forbidden role, and no update is launched.
        val a = actor.value ?: run {
            _actionError.value = "You cannot assign that role."
            return
        }
        // The permission check runs synchronously, before any coroutine starts.
        if (newRole !in assignableRolesFor(a)) {
            _actionError.value = "You cannot assign that role."
            return
        }
        viewModelScope.launch {
            _busy.value = true
            // Clears an error left by an earlier attempt so that only this attempt's result shows.
            _actionError.value = null
            try {
                val nextRoles = rolesAfterPrimaryRoleChange(existingRoles, newRole)
                // Writes the roles as a map from each role's string to true, next to the single
                // primary role field.
                val rolesMap = nextRoles.associate { it.toFirebaseString() to true }
                userRepository.updateUser(
                    userId,
                    mapOf(
                        "role" to newRole.toFirebaseString(),
                        "roles" to rolesMap,
                    ),
                )
            } catch (e: Exception) {
                // A null or blank exception message falls back to the generic text.
                _actionError.value = e.message?.takeIf { it.isNotBlank() }
                    ?: "Could not update role. Check admin permissions."
            } finally {
                // Runs on both success and failure, so busy is always reset.
                _busy.value = false
            }
        }
    }
}

/**
 * A blank display name falls back to the email. Status is Pending while a KYC submission awaits
 * review, Active otherwise.
 */
internal fun User.toAdminRow(): AdminUserRow = AdminUserRow(
    id = uid,
    name = displayName.ifBlank { email.orEmpty() },
    email = email.orEmpty(),
    roles = roles,
    primaryRole = role,
    status = if (kycStatus?.trim().equals("pending", ignoreCase = true)) AdminUserStatus.Pending else AdminUserStatus.Active,
)
