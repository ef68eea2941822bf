/*
 * Wraps an upstream flow of users so that collecting it emits each user's seller-tools access
 * flag.
 */
package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivationMap6Flow(private val flow: Flow<Any?>) : Flow<Boolean> { override suspend fun collect(collector: FlowCollector<Boolean>) { flow.collect(ActivationMap6Collector(collector)) } }
