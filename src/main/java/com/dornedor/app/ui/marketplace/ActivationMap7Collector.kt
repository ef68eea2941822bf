package com.dornedor.app.ui.marketplace

import kotlinx.coroutines.flow.FlowCollector

// Each upstream emission re-reads the stored checklist dismiss count for the user.
class ActivationMap7Collector<T>(private val unsafeFlow: FlowCollector<Int>, private val model: MarketplaceViewModel, private val uid: String) : FlowCollector<T> { override suspend fun emit(value: T) { unsafeFlow.emit( model.dataStorePrefs.activationChecklistDismissCount(uid)) } }
