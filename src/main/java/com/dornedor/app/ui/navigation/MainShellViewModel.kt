package com.dornedor.app.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.InAppNotification
import com.dornedor.app.data.repository.NotificationsRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.isTransporter
import com.dornedor.app.domain.model.resolveShellWorkspace
import com.dornedor.app.domain.model.rolesWithTransporterGrant
import com.dornedor.app.domain.model.transportShellActive
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the signed-in shell: the current user, the badges of the top bar, and the
 * Trading/Transport workspace, kept per user in [DataStorePrefs].
 */
@HiltViewModel
class MainShellViewModel @Inject constructor(
    private val notificationsRepository: NotificationsRepository,
    private val chatRepository: ChatRepository,
    private val auth: FirebaseAuthDataSource,
    private val prefs: DataStorePrefs,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val uidFlow: Flow<String?> = auth.authStateFlow().map { it?.uid }

    /** The `users/` profile; without one (a first Google sign-in), the Firebase user alone, as AuthRepository keeps it. */
    val currentUser: StateFlow<User?> = auth.authStateFlow()
        .flatMapLatest { fb ->
            if (fb == null) {
                flowOf(null)
            } else {
                userRepository.observeUser(fb.uid).map {
                    it ?: User(fb.uid, fb.email, fb.displayName.orEmpty(), authProvider = fb.providerData.firstOrNull()?.providerId ?: "email")
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val notifications: StateFlow<List<InAppNotification>> = uidFlow
        .flatMapLatest { uid ->
            if (uid == null) flowOf(emptyList()) else notificationsRepository.observeNotifications(uid)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val unreadNotificationCount: StateFlow<Int> = notifications
        .map { list -> list.count { !it.read } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    val unreadMessageCount: StateFlow<Int> = uidFlow
        .flatMapLatest { uid -> if (uid == null) flowOf(0) else chatRepository.observeUnreadConversationCount(uid) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    private val storedWorkspace: Flow<ShellWorkspace?> = uidFlow.flatMapLatest { uid ->
        if (uid == null) flowOf(null) else prefs.shellWorkspace(uid).map { ShellWorkspace.fromStored(it) }
    }

    private val transient = MutableStateFlow(ShellWorkspaceUi())

    val workspaceUi: StateFlow<ShellWorkspaceUi> = combine(currentUser, storedWorkspace, transient) { user, stored, t ->
        if (user == null) {
            t
        } else {
            t.copy(
                workspace = resolveShellWorkspace(user, stored),
                transportShellActive = transportShellActive(user, stored),
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ShellWorkspaceUi(busy = true))

    /** Transport needs the transporter role: without it, the enable-transport dialog asks first. */
    fun selectWorkspace(workspace: ShellWorkspace) {
        val user = currentUser.value ?: return
        if (workspace == ShellWorkspace.Transport && !user.isTransporter) {
            transient.update { it.copy(pendingEnableTransport = true) }
            return
        }
        viewModelScope.launch { prefs.setShellWorkspace(user.uid, workspace.toStored()) }
    }

    fun confirmEnableTransport() {
        val user = currentUser.value ?: return
        transient.update { it.copy(pendingEnableTransport = false, busy = true) }
        viewModelScope.launch {
            try {
                val roles = rolesWithTransporterGrant(user.roles)
                userRepository.updateUser(
                    user.uid,
                    mapOf("roles" to roles.associate { it.toFirebaseString() to true }),
                )
                prefs.setShellWorkspace(user.uid, ShellWorkspace.Transport.toStored())
                transient.update { it.copy(busy = false) }
            } catch (e: Exception) {
                transient.update { it.copy(busy = false, errorMessage = e.message ?: "Could not enable transport") }
            }
        }
    }

    fun dismissEnableTransport() {
        transient.update { it.copy(pendingEnableTransport = false) }
    }

    fun clearError() {
        transient.update { it.copy(errorMessage = null) }
    }

    fun markNotificationRead(notificationId: String) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch { runCatching { notificationsRepository.markRead(uid, notificationId) } }
    }

    fun deleteNotification(notificationId: String) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch { runCatching { notificationsRepository.delete(uid, notificationId) } }
    }
}
