/*
 * Keys returned by transportResponsibilityForTerms and rendered by transportResponsibilityLabel.
 */
package com.dornedor.app.domain.model

object TransportResponsibility {
    const val SELLER = "seller"
    const val BUYER = "buyer"
    const val NEEDS_HELP = "needsHelp"
}
