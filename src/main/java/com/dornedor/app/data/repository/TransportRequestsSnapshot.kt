/*
 * Pairs the loaded transport requests with a flag for whether listening failed.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.TransportRequest

data class TransportRequestsSnapshot(
    val requests: List<TransportRequest>,
    val snapshotListenFailed: Boolean,
)
