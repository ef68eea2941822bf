/*
 * A serializable handoff record for one transport request, plus pure functions that move it
 * through the phases manifest, pickup, in transit, pending delivery and delivered.
 * newTransportConfirmation seeds the record with two random OTPs. confirmManifest,
 * tryConfirmPickup and tryConfirmDelivery each check the phase and the acting uid, and the two
 * code steps also check the entered code. A wrong code goes through applyWrongCode, which replaces
 * the code after the fifth miss. No function mutates its input; each returns a new copy, so a
 * change persists only if the caller stores that copy.
 */
package com.dornedor.app.domain.model

import java.security.SecureRandom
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
     * The three confirmed flags depend only on whether the timestamp is non-blank, not on phase.
     */
    val isManifestConfirmed: Boolean get() = manifestConfirmedAt.isNotBlank()
    val isPickupConfirmed: Boolean get() = pickupConfirmedAt.isNotBlank()
    val isDeliveryConfirmed: Boolean get() = deliveryConfirmedAt.isNotBlank()
    /**
     * Unlike the flags above, this reads the phase; PHASE_DELIVERED holds the same string as
     * TransportConfirmationPhase.DELIVERED, which tryConfirmDelivery sets.
     */
    val isDelivered: Boolean get() = phase == PHASE_DELIVERED

    /**
     * These repeat two values from TransportConfirmationPhase; the default for phase above uses
     * PHASE_PENDING_MANIFEST.
     */
    companion object {
        const val PHASE_PENDING_MANIFEST = "pending_manifest"
        const val PHASE_DELIVERED = "delivered"
    }
}

/** 4-digit numeric OTP. */
const val TRANSPORT_OTP_LENGTH = 4
/**
 * On the fifth consecutive wrong entry for a step, applyWrongCode replaces that step's code and
 * resets its counter.
 */
const val TRANSPORT_OTP_MAX_ATTEMPTS = 5

/**
 * Cryptographically-random numeric OTP of [length] digits (1..8).
 */
fun generateTransportOtp(
    length: Int = TRANSPORT_OTP_LENGTH,
    random: SecureRandom = SecureRandom(),
): String {
    // Capping the length at 8 keeps pow10's result within Int range, so the bound passed to
    // nextInt stays positive.
    require(length in 1..8) { "OTP length must be 1..8" }
    // For length 4 the bound is 10000, so nextInt yields a value from 0 to 9999.
    val bound = pow10(length)
    val value = random.nextInt(bound)
    // Left padding keeps every code at the full length, for example 42 becomes "0042".
    return value.toString().padStart(length, '0')
}

/**
 * Drops spaces, dashes and other non-digit characters, so "12-34 " becomes "1234"; Char.isDigit
 * also accepts non-ASCII decimal digits.
 */
fun normalizeTransportOtp(raw: String): String = raw.filter { it.isDigit() }

fun otpsMatch(expected: String, entered: String): Boolean {
    val a = normalizeTransportOtp(expected)
    val b = normalizeTransportOtp(entered)
    // The stored code must normalize to exactly four digits, so a blank or malformed stored code
    // never matches, even when the entry is also empty; "0042" against "00 42" matches.
    return a.isNotEmpty() && a.length == TRANSPORT_OTP_LENGTH && a == b
}

/**
 * Creates a new handoff confirmation in the pending-manifest phase.
 * Blank seller, buyer and unit fall back to the requester and "MT".
 */
fun newTransportConfirmation(
    request: TransportRequest,
    bidId: String,
    transporterId: String,
    sellerId: String,
    buyerId: String,
    nowMillis: Long = System.currentTimeMillis(),
    pickupCode: String = generateTransportOtp(),
    deliveryCode: String = generateTransportOtp(),
): TransportConfirmation {
    // Timestamps are stored as decimal strings of epoch milliseconds.
    val now = nowMillis.toString()
    // Attempt counters keep their default of 0, and the manifest fields start as copies of the
    // request's values. Each call draws fresh codes unless fixed ones are passed in.
    return TransportConfirmation(
        requestId = request.id,
        bidId = bidId,
        transporterId = transporterId,
        requesterId = request.userId,
        sellerId = sellerId.ifBlank { request.userId },
        buyerId = buyerId.ifBlank { request.userId },
        phase = TransportConfirmationPhase.PENDING_MANIFEST,
        pickupCode = pickupCode,
        deliveryCode = deliveryCode,
        manifestCommodityName = request.commodityName,
        manifestQuantity = request.quantity,
        manifestUnit = request.unit.ifBlank { "MT" },
        manifestNotes = request.notes,
        createdAt = now,
        updatedAt = now,
    )
}

/**
 * Resolves seller/buyer for a handoff from optional order parties. Falls back
 * to the requester when an order party is missing or blank.
 */
fun resolveTransportHandoffParties(
    requesterId: String,
    orderSellerId: String?,
    orderBuyerId: String?,
): Pair<String, String> = (
    (orderSellerId?.takeIf { it.isNotBlank() } ?: requesterId) to
        (orderBuyerId?.takeIf { it.isNotBlank() } ?: requesterId)
)

/** Pure handoff state transition. */
fun confirmManifest(
    current: TransportConfirmation,
    actorUid: String,
    nowMillis: Long = System.currentTimeMillis(),
): TransportHandoffResult {
    // Unlike the two code steps, this step throws instead of returning a Result. A repeated call
    // reports AlreadyConfirmed, because that check comes before the phase check.
    if (current.isManifestConfirmed) throw TransportHandoffError.AlreadyConfirmed("Manifest")
    if (current.phase != TransportConfirmationPhase.PENDING_MANIFEST) {
        throw TransportHandoffError.WrongPhase(
            expected = TransportConfirmationPhase.PENDING_MANIFEST,
            actual = current.phase,
        )
    }
    // Either party may confirm. When newTransportConfirmation got a blank seller, the seller and
    // requester are the same uid.
    if (actorUid != current.sellerId && actorUid != current.requesterId) {
        throw TransportHandoffError.WrongActor("seller or requester")
    }
    val now = nowMillis.toString()
    // codeRegenerated stays false here because no code is involved.
    return TransportHandoffResult(
        confirmation = current.copy(
            phase = TransportConfirmationPhase.PENDING_PICKUP,
            manifestConfirmedAt = now,
            manifestConfirmedByUid = actorUid,
            updatedAt = now,
        ),
    )
}

/**
 * Failures come back as Result.failure, and the order of checks is already confirmed, phase,
 * actor, code.
 */
fun tryConfirmPickup(
    current: TransportConfirmation,
    actorUid: String,
    enteredCode: String,
    nowMillis: Long = System.currentTimeMillis(),
    regenerateCode: () -> String = { generateTransportOtp() },
): Result<TransportHandoffResult> {
    if (current.isPickupConfirmed) return Result.failure(TransportHandoffError.AlreadyConfirmed("Pickup"))
    if (current.phase != TransportConfirmationPhase.PENDING_PICKUP) {
        return Result.failure(
            TransportHandoffError.WrongPhase(
                expected = TransportConfirmationPhase.PENDING_PICKUP,
                actual = current.phase,
            ),
        )
    }
    // The actor check runs before the code check, so an entry by someone other than the seller or
    // requester does not use up an attempt.
    if (actorUid != current.sellerId && actorUid != current.requesterId) {
        return Result.failure(TransportHandoffError.WrongActor("seller or requester"))
    }
    // A match moves the record to IN_TRANSIT and clears the pickup miss counter.
    if (otpsMatch(current.pickupCode, enteredCode)) {
        val now = nowMillis.toString()
        return Result.success(
            TransportHandoffResult(
                current.copy(
                    phase = TransportConfirmationPhase.IN_TRANSIT,
                    pickupConfirmedAt = now,
                    pickupConfirmedByUid = actorUid,
                    pickupCodeAttempts = 0,
                    updatedAt = now,
                ),
            ),
        )
    }
    // A mismatch is returned as a failure built from the WrongCode error and the updated result.
    // The higher counter, or the new code, exists only in that returned copy.
    val (result, err) = applyWrongCode(current, stepIsPickup = true, nowMillis = nowMillis, regenerateCode = regenerateCode)
    return Result.failure(WrongCodeWithState(err, result))
}

/**
 * Delivery is accepted from IN_TRANSIT or PENDING_DELIVERY, so calling markPendingDelivery first
 * is not required.
 */
fun tryConfirmDelivery(
    current: TransportConfirmation,
    actorUid: String,
    enteredCode: String,
    nowMillis: Long = System.currentTimeMillis(),
    regenerateCode: () -> String = { generateTransportOtp() },
): Result<TransportHandoffResult> {
    if (current.isDeliveryConfirmed) return Result.failure(TransportHandoffError.AlreadyConfirmed("Delivery"))
    if (current.phase != TransportConfirmationPhase.IN_TRANSIT &&
        current.phase != TransportConfirmationPhase.PENDING_DELIVERY
    ) {
        return Result.failure(
            TransportHandoffError.WrongPhase(
                expected = "${TransportConfirmationPhase.IN_TRANSIT}|${TransportConfirmationPhase.PENDING_DELIVERY}",
                actual = current.phase,
            ),
        )
    }
    // Only the transporter confirms delivery, while pickup is confirmed by the seller or the
    // requester.
    if (actorUid != current.transporterId) {
        return Result.failure(TransportHandoffError.WrongActor("transporter"))
    }
    // A match sets DELIVERED, which is what isDelivered tests.
    if (otpsMatch(current.deliveryCode, enteredCode)) {
        val now = nowMillis.toString()
        return Result.success(
            TransportHandoffResult(
                current.copy(
                    phase = TransportConfirmationPhase.DELIVERED,
                    deliveryConfirmedAt = now,
                    deliveryConfirmedByUid = actorUid,
                    deliveryCodeAttempts = 0,
                    updatedAt = now,
                ),
            ),
        )
    }
    val (result, err) = applyWrongCode(current, stepIsPickup = false, nowMillis = nowMillis, regenerateCode = regenerateCode)
    return Result.failure(WrongCodeWithState(err, result))
}

fun markPendingDelivery(
    current: TransportConfirmation,
    nowMillis: Long = System.currentTimeMillis(),
): TransportConfirmation {
    // Any phase other than IN_TRANSIT returns the same instance unchanged, including updatedAt, so
    // repeated or early calls do nothing.
    if (current.phase != TransportConfirmationPhase.IN_TRANSIT) return current
    return current.copy(
        phase = TransportConfirmationPhase.PENDING_DELIVERY,
        updatedAt = nowMillis.toString(),
    )
}

/**
 * Counts a wrong code for the step; at the attempt limit the code is
 * regenerated and the counter reset.
 */
fun applyWrongCode(
    current: TransportConfirmation,
    stepIsPickup: Boolean,
    nowMillis: Long = System.currentTimeMillis(),
    regenerateCode: () -> String = { generateTransportOtp() },
): Pair<TransportHandoffResult, TransportHandoffError.WrongCode> {
    // The miss is counted first. With 3 stored misses the count becomes 4, there is no
    // regeneration and 1 attempt remains. With 4 stored misses the count becomes 5, which reaches
    // the limit, so the counter goes back to 0 and a new code is drawn.
    val attempts = if (stepIsPickup) current.pickupCodeAttempts + 1 else current.deliveryCodeAttempts + 1
    val regenerate = attempts >= TRANSPORT_OTP_MAX_ATTEMPTS
    val now = nowMillis.toString()

    // Only the failing step's counter and code change, and the other step's fields are copied as
    // they are.
    val updated = if (stepIsPickup) {
        current.copy(
            pickupCodeAttempts = if (regenerate) 0 else attempts,
            pickupCode = if (regenerate) regenerateCode() else current.pickupCode,
            updatedAt = now,
        )
    } else {
        current.copy(
            deliveryCodeAttempts = if (regenerate) 0 else attempts,
            deliveryCode = if (regenerate) regenerateCode() else current.deliveryCode,
            updatedAt = now,
        )
    }

    // After a regeneration the reported remaining count is 0, which WrongCode turns into the
    // new-code message, even though the new code allows the full five attempts.
    val remaining = if (regenerate) 0 else TRANSPORT_OTP_MAX_ATTEMPTS - attempts
    return TransportHandoffResult(updated, codeRegenerated = regenerate) to
        TransportHandoffError.WrongCode(attemptsRemaining = remaining)
}

/**
 * Multiplies by ten n times, so n = 4 gives 10000; n = 0 would give 1, but generateTransportOtp
 * rejects that length.
 */
private fun pow10(n: Int): Int {
    var p = 1
    repeat(n) { p *= 10 }
    return p
}
