/*
 * Lists the six kinds of indicator that a TrustSignal carries with its label.
 */
package com.dornedor.app.domain.model

enum class TrustSignalKind {
    VERIFIED,
    ACCOUNT_AGE,
    COMPLETED_SALES,
    ACTIVE_LISTINGS,
    FOLLOWERS,
    RATING,
}
