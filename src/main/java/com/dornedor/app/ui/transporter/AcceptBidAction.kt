package com.dornedor.app.ui.transporter

import androidx.compose.runtime.MutableState
import com.dornedor.app.domain.model.TransportBid

/** "Accept" on a bid: marks it as the bid awaiting acceptance. */
class AcceptBidAction(
    private val bid: TransportBid,
    private val acceptTarget: MutableState<TransportBid?>,
) : () -> Unit {
    override fun invoke() {
        // Only records the target, replacing any earlier one; nothing is accepted here.
        acceptTarget.value = bid
    }
}
