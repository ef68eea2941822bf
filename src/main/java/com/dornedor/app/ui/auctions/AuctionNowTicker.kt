/*
 * Updates a shared clock state every second for a countdown.
 */
package com.dornedor.app.ui.auctions

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

suspend fun tickNowMs(endMs: Long?, nowMs: MutableLongState) {
    // A null end skips the loop; otherwise ticking continues until one second past the end.
    while (endMs != null && System.currentTimeMillis() < endMs + 1_000L) {
        delay(1_000)
        nowMs.longValue = System.currentTimeMillis()
    }
    nowMs.longValue = System.currentTimeMillis()
}
