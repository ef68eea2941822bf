/*
 * Reports offers as present when either the sent or the received flag is set.
 */
package com.dornedor.app.ui.marketplace

internal class OffersCombiner {
    suspend fun combine(sent: Boolean, received: Boolean): Boolean = sent || received
}
