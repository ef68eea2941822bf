/*
 * Emits true for each non-null upstream value and false for each null one.
 */
package com.dornedor.app.ui.chat

import kotlinx.coroutines.flow.FlowCollector

internal class SignedInCollector<T>(
  private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    downstream.emit(value != null)
  }
}
