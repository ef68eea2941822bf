/*
 * Wraps a flow so that each collection passes its values through ActivationMap4Collector and
 * yields non-empty flags.
 */
package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivationMap4Flow(private val flow: Flow<Any?>) : Flow<Boolean> { override suspend fun collect(collector: FlowCollector<Boolean>) { flow.collect(ActivationMap4Collector(collector)) } }
