package com.dornedor.app.ui.orders

/**
 * Display label for a purchase status key (chips, filters, snackbars). Unknown keys are shown with
 * underscores as spaces and the first letter capitalised, e.g. "on_hold" becomes "On hold".
 */
fun purchaseStatusLabel(status: String): String = when (status.trim().lowercase()) {
    "pending_payment" -> "Awaiting payment"
    "pending" -> "Pending"
    "processing" -> "Processing"
    "paid" -> "Paid"
    "shipped" -> "Shipped"
    "in_transit" -> "In transit"
    "delivered" -> "Delivered"
    "completed" -> "Completed"
    "cancelled" -> "Cancelled"
    else -> status.replace('_', ' ').trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }.ifBlank { "Unknown" }
}

/**
 * What the seller should do next for an order in this status; null when nothing is left to do.
 */
fun sellerNextStepText(status: String): String? = when (status.trim().lowercase()) {
    "pending_payment", "pending" -> "Waiting for the buyer's payment. Confirm it once it reaches you."
    "paid", "processing" -> "Payment received. Ship the order and add a tracking number."
    "shipped", "in_transit" -> "On its way. Mark the order delivered once the buyer has it."
    else -> null
}

/**
 * What the buyer should do next for an order in this status; null when nothing is left to do.
 */
fun buyerNextStepText(status: String): String? = when (status.trim().lowercase()) {
    "pending_payment", "pending" -> "Pay the seller, then open the order and report the payment as sent."
    "paid", "processing" -> "The seller is preparing your order."
    "shipped", "in_transit" -> "Your order is on its way. Open it to see the tracking number."
    "delivered" -> "Delivered. Let others know how it went by rating the seller."
    else -> null
}
