/*
 * Supplies the contact list for starting a chat and opens a direct conversation with a chosen
 * contact. `contacts` follows the sign-in state: each auth change makes `flatMapLatest` drop the
 * previous user query and start one that leaves out the newly signed-in user. `startConversation`
 * reads the current uid at call time and passes both ids to the chat repository.
 */
package com.dornedor.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.ChatRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class NewMessageViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Read fresh from auth on every access, so it holds no cached id; it is empty while signed
     * out.
     */
    private val uid: String get() = auth.currentUser?.uid.orEmpty()

    /**
     * All registered users except the current user.
     * Sharing stops 5s after the last subscriber leaves.
     */
    val contacts: StateFlow<List<User>> = auth.authStateFlow()
        .flatMapLatest { user ->
            val id = user?.uid.orEmpty()
            // When signed out, emit an empty list instead of querying users.
            if (id.isEmpty()) flowOf(emptyList())
            else userRepository.observeAllUsers().map { all ->
                all.filter { it.uid != id }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Returns the id of the direct conversation between the current user and [otherUid].
     */
    suspend fun startConversation(otherUid: String): String {
        // Throws `IllegalStateException` through `error` before any repository call when no user
        // is signed in.
        if (uid.isEmpty()) {
            error("Not signed in")
        }
        return chatRepository.ensureDirectConversation(uid, otherUid)
    }
}
