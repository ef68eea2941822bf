/*
 * Passes the user through unchanged and ignores the Int argument.
 */
package com.dornedor.app.ui.chat

import com.google.firebase.auth.FirebaseUser

class ConversationsUserStep : suspend (FirebaseUser?, Int) -> FirebaseUser? {
  override suspend fun invoke(user: FirebaseUser?, value: Int): FirebaseUser? = user
}
