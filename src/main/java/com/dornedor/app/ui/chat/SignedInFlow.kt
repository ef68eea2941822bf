/*
 * Maps the user flow to signed-in flags via SignedInCollector: true for each non-null user, false
 * for each null.
 */
package com.dornedor.app.ui.chat

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SignedInFlow(
  private val upstream: Flow<FirebaseUser?>,
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(SignedInCollector(collector))
  }
}
