/*
 * Converts each upstream nullable User into a seller-tools flag, so a null user yields false
 * rather than null.
 */
package com.dornedor.app.ui.marketplace

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.canAccessSellerTools
import kotlinx.coroutines.flow.FlowCollector

class ActivationMap6Collector<T>(private val unsafeFlow: FlowCollector<Boolean>) : FlowCollector<T> { override suspend fun emit(value: T) { unsafeFlow.emit((value as User?)?.canAccessSellerTools() == true) } }
