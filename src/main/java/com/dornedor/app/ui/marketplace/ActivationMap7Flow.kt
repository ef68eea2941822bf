/*
 * Upstream values serve only as triggers, so each upstream emission yields one freshly read
 * dismiss count for uid.
 */
package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActivationMap7Flow(private val flow: Flow<Any?>, private val model: MarketplaceViewModel, private val uid: String) : Flow<Int> { override suspend fun collect(collector: FlowCollector<Int>) { flow.collect(ActivationMap7Collector(collector, model, uid)) } }
