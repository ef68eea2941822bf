package com.dornedor.app.domain.model

import kotlinx.serialization.Serializable

/**
 * Tracks the transport confirmation checkpoints (manifest, pickup, delivery)
 * for a transport request.
 *
 * Manifest fields:
 *   - [manifestQuantity] / [manifestUnit]: quantity captured at manifest time.
 *   - [manifestNotes]: optional free-text additional terms.
 *
 * Code-based confirmation:
 *   - [pickupCode] / [deliveryCode]: codes checked at pickup and delivery.
 *   - A confirmed step sets [pickupConfirmedAt] / [deliveryConfirmedAt]
 *     and the corresponding [pickupConfirmedByUid] / [deliveryConfirmedByUid].
 *   - [pickupCodeAttempts] / [deliveryCodeAttempts]: entered-code attempt counters.
 */
@Serializable
data class TransportConfirmation(
    val requestId: String = "",

    val bidId: String = "",
    val transporterId: String = "",
    val requesterId: String = "",
    val sellerId: String = "",
    val buyerId: String = "",

    // ── Phase tracking ──
    val phase: String = PHASE_PENDING_MANIFEST,

    // ── Confirmation codes ──
    /** Code checked at pickup. */
    val pickupCode: String = "",
    /** Code checked at delivery. */
    val deliveryCode: String = "",
    /** Attempt counter for [pickupCode]. */
    val pickupCodeAttempts: Int = 0,
    /** Attempt counter for [deliveryCode]. */
    val deliveryCodeAttempts: Int = 0,

    // ── Manifest (pre-move) ──
    /** Commodity name on the manifest. */
    val manifestCommodityName: String = "",
    /** Numeric manifest quantity. */
    val manifestQuantity: Double = 0.0,
    val manifestUnit: String = "MT",
    /** Optional free-text notes from the manifest. */
    val manifestNotes: String = "",
    val manifestConfirmedAt: String = "",
    val manifestConfirmedByUid: String = "",

    // ── Pickup ──
    val pickupConfirmedAt: String = "",
    val pickupConfirmedByUid: String = "",

    // ── Delivery ──
    val deliveryConfirmedAt: String = "",
    val deliveryConfirmedByUid: String = "",

    // ── Timestamps ──
    val createdAt: String = "",
    val updatedAt: String = ""
) {
    /**
     * A checkpoint counts as confirmed only when its timestamp holds a non-blank value. The empty
     * default, or a whitespace-only string, reads as unconfirmed, so a record decoded without
     * these fields starts with no step confirmed.
     */
    val isManifestConfirmed: Boolean get() = manifestConfirmedAt.isNotBlank()
    val isPickupConfirmed: Boolean get() = pickupConfirmedAt.isNotBlank()
    val isDeliveryConfirmed: Boolean get() = deliveryConfirmedAt.isNotBlank()
    /**
     * Reads only [phase], not [deliveryConfirmedAt], so it can disagree with isDeliveryConfirmed
     * when one field is written without the other.
     */
    val isDelivered: Boolean get() = phase == PHASE_DELIVERED

    companion object {
        /**
         * Default [phase] for new records. Phase checks use exact, case-sensitive string equality.
         */
        const val PHASE_PENDING_MANIFEST = "pending_manifest"
        const val PHASE_DELIVERED = "delivered"
    }
}
