/*
 * Emits whether each upstream value, which must be a list, holds at least one element.
 */
package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.FlowCollector

class ActivationMap5Collector<T>(private val unsafeFlow: FlowCollector<Boolean>) : FlowCollector<T> { override suspend fun emit(value: T) { unsafeFlow.emit((value as List<*>).isNotEmpty()) } }
