/*
 * Builds a transporter's dashboard figures from their bids, trips and profile together with the
 * request market. buildTransporterDashboardStats indexes every request by id once and uses that
 * map to join bids and trips to their loads. From those joins it derives counts, win rate, won
 * value, averages and per-km economics. It then hands lane benchmarks, the demand trend and the
 * lane rate trend to the builders below, all of which match lanes through regionLaneOrNull. Bid
 * and request status strings such as "accepted" and "declined" drive most filters, and nowMillis
 * is taken as a parameter so the demand windows are reproducible.
 */
package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.TransportBid
import com.dornedor.app.domain.model.TransportRequest
import com.dornedor.app.domain.model.TransportTrip
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.ZambianProvince
import com.dornedor.app.domain.model.deliveryCreditTotals
import com.dornedor.app.domain.model.estimatedQuoteTotalZmw
import com.dornedor.app.domain.model.quantityInMetricTonnes
import com.dornedor.app.domain.model.quotedTripTotalZmw
import com.dornedor.app.domain.model.resolvedDeliveryProvince
import com.dornedor.app.domain.model.resolvedPickupProvince
import com.dornedor.app.domain.model.shortLoadSummary
import com.dornedor.app.util.haversineKm
import com.dornedor.app.util.parseTimestampMillis

/**
 * Result of buildTransporterDashboardStats; the defaults describe an empty dashboard, and the
 * nullable fields stay null when there is no data to compute them from.
 */
data class TransporterDashboardStats(
    val openLoads: Int = 0,
    val pendingQuotes: Int = 0,
    val wonLoads: Int = 0,
    val declinedQuotes: Int = 0,
    val notSelectedQuotes: Int = 0,
    val withdrawnQuotes: Int = 0,
    val winRatePercent: Double = 0.0,
    val wonValueZmw: Double = 0.0,
    val wonValueUsesEstimatedTotals: Boolean = false,
    val avgQuoteZmw: Double = 0.0,
    val avgDecisionHours: Double? = null,
    val tonnageWonMt: Double = 0.0,
    val estimatedKm: Double = 0.0,
    val kmDrivenTotal: Double = 0.0,
    val revenuePerKmZmw: Double? = null,
    val fuelCostPerKmZmw: Double? = null,
    val marginPerKmZmw: Double? = null,
    val estimatedFuelCostZmw: Double? = null,
    val verifiedDeliveries: Int = 0,
    val verifiedKm: Double = 0.0,
    val completedLoads: Int = 0,
    val loadsNearBase: Int = 0,
    val baseProvinceLabel: String? = null,
    val topRoute: String? = null,
    val laneRateInsights: List<LaneRateInsight> = emptyList(),
    val demandTrend: DemandTrend? = null,
    val laneRateTrend: LaneRateTrend? = null,
    val recentQuotes: List<TransporterRecentQuote> = emptyList(),
    val activeLoads: List<TransporterRecentQuote> = emptyList(),
    val wonValueHistory: List<SalesHistoryEntry> = emptyList(),
    val tripHistory: List<TransporterTripHistoryEntry> = emptyList(),
    val needsBaseLocation: Boolean = false,
    val needsContactPhone: Boolean = false
)

/**
 * Fewest dated accepted bids on a lane that buildLaneRateTrend needs before it returns a trend.
 */
const val MIN_TREND_POINTS = 3

fun buildTransporterDashboardStats(
    uid: String,
    openRequests: List<TransportRequest>,
    allRequests: List<TransportRequest>,
    myBids: List<TransportBid>,
    profile: User?,
    myTrips: List<TransportTrip> = emptyList(),
    allBids: List<TransportBid> = emptyList(),
    fuelCostPerKmZmw: Double? = null,
    nowMillis: Long = System.currentTimeMillis(),
): TransporterDashboardStats {
    // If ids repeat, associateBy keeps the last request for each id. Bids or trips whose request
    // is absent get null from this map, and each step below handles that null on its own terms.
    val requestById = allRequests.associateBy { it.id }
    // Newest first by createdAt; a bid whose timestamp can't be parsed sorts as 0 and so falls to
    // the end.
    val recentQuotes = myBids
        .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        .take(MAX_RECENT_QUOTES)
        .map { it.toRecentQuote(requestById) }

    val acceptedBids = myBids.filter { it.status == "accepted" }
    val acceptedBidsCount = acceptedBids.size
    val pendingBidsCount = myBids.count { it.status == "pending" }

    // Only accepted and declined bids count as decided, so not_selected and withdrawn quotes leave
    // the win rate unchanged; 3 accepted, 1 declined and 2 not_selected gives 3 / 4 = 75%.
    val decidedBidsCount = acceptedBidsCount + myBids.count { it.status == "declined" }
    val winRatePercent = if (decidedBidsCount > 0) {
        acceptedBidsCount.toDouble() / decidedBidsCount.toDouble() * 100.0
    } else {
        0.0
    }

    // Each accepted bid adds the estimated quote total (rate basis × tonnage × trucks) when its
    // request is known; otherwise it adds the raw bid amount. The pair's second value records
    // which of the two was used, and a missing tonnage is passed in as 0.0.
    val wonValueContributions = acceptedBids.map { bid ->
        val request = requestById[bid.requestId]
        val estimated =
            if (request == null) null
            else estimatedQuoteTotalZmw(
                bid.amount,
                bid.rateBasis,
                quantityInMetricTonnes(request) ?: 0.0,
                request.numberOfTrucks,
            )
        (estimated ?: bid.amount) to (estimated != null)
    }
    val wonValueZmw = wonValueContributions.sumOf { it.first }
    // The "uses estimated totals" flag is set as soon as any single won bid was priced from its
    // cargo.
    val wonValueUsedCargoEstimate = wonValueContributions.any { it.second }

    // Covers bids of every status; non-positive amounts and non-positive computed totals are
    // dropped so they can't pull the average down.
    val quotedTripTotals = myBids.mapNotNull { bid ->
        if (bid.amount <= 0) return@mapNotNull null
        quotedTripTotalZmw(bid, requestById[bid.requestId]).takeIf { it > 0.0 }
    }
    val averageQuoteValueZmw = if (quotedTripTotals.isNotEmpty()) {
        quotedTripTotals.average()
    } else {
        0.0
    }

    // Decision time is updatedAt minus createdAt for accepted or declined bids. A bid missing
    // either timestamp, or with updatedAt before createdAt, is skipped; created 10:00 and updated
    // 16:00 gives 21,600,000 ms, which is 6.0 hours.
    val decisionTimesMillis = myBids
        .filter { it.status == "accepted" || it.status == "declined" }
        .mapNotNull { bid ->
            val created = parseTimestampMillis(bid.createdAt) ?: return@mapNotNull null
            val updated = parseTimestampMillis(bid.updatedAt) ?: return@mapNotNull null
            if (updated < created) null else updated - created
        }
    val averageDecisionHours =
        if (decisionTimesMillis.isNotEmpty()) {
            decisionTimesMillis.average() / MILLIS_PER_HOUR
        } else {
            null
        }

    // Accepted bids whose request is unknown drop out here, so tonnage, straight-line km and
    // completed counts cover known requests only; a missing tonnage adds 0.
    val wonRequests = acceptedBids.mapNotNull { requestById[it.requestId] }
    val wonTonnage = wonRequests.sumOf { quantityInMetricTonnes(it) ?: 0.0 }
    val estimatedTradeKm = wonRequests.mapNotNull { it.straightLineKm() }.sum()
    val completedTradeLoads = wonRequests.count { it.status == "completed" }

    // Sorting happens before filtering, so the five kept loads are the newest accepted bids whose
    // request is in transport_arranged.
    val activeLoads = acceptedBids
        .sortedByDescending { parseTimestampMillis(it.createdAt) ?: 0L }
        .filter { requestById[it.requestId]?.status == "transport_arranged" }
        .take(MAX_ACTIVE_LOADS)
        .map { it.toRecentQuote(requestById) }

    // One history point per accepted bid with a positive parsed createdAt. Its revenue comes from
    // quotedTripTotalZmw rather than the cargo estimate, so these totals need not sum to
    // wonValueZmw.
    val wonHistory = acceptedBids.mapNotNull { bid ->
        val at = parseTimestampMillis(bid.createdAt)?.takeIf { it > 0L } ?: return@mapNotNull null
        SalesHistoryEntry(
            timestampMillis = at,
            revenueZmw = quotedTripTotalZmw(bid, requestById[bid.requestId]),
            orders = 1,
        )
    }

    // Built only from the caller's own bids, so trips can be joined to revenue only through bids
    // that are theirs.
    val bidsById = myBids.associateBy { it.id }
    // Keeps trips that have covered distance or are still live, newest start first, at most five.
    // Unknown requests are labelled "Load".
    val tripHistory = myTrips
        .filter { it.distanceTraveledKm > 0.0 || it.status == "live" }
        .sortedByDescending { parseTimestampMillis(it.startedAt) ?: 0L }
        .take(MAX_TRIP_HISTORY)
        .map { trip ->
            val request = requestById[trip.requestId]
            TransporterTripHistoryEntry(
                requestId = trip.requestId,
                loadSummary = request?.shortLoadSummary() ?: "Load",
                kmDriven = trip.distanceTraveledKm,
                status = trip.status,
                sortKey = parseTimestampMillis(trip.startedAt) ?: 0L,
            )
        }

    // Verified deliveries and kilometres are read directly from the newCompletedDeliveries and
    // newVerifiedKm totals.
    val trustCredit = deliveryCreditTotals(myTrips)
    val verifiedCompletedLoads = trustCredit.newCompletedDeliveries
    val verifiedDeliveredKm = trustCredit.newVerifiedKm

    // Revenue per tracked km = accepted-quote value ÷ kilometres actually covered.
    val trackedRevenue = myTrips.mapNotNull { trip ->
        val bid = bidsById[trip.bidId] ?: return@mapNotNull null
        val request = requestById[bid.requestId]
        // A trip earns revenue only when its linked bid is accepted with a positive amount and the
        // trip has positive distance. Trips of 5000 ZMW over 200 km and 3000 ZMW over 120 km give
        // 8000 / 320 = 25 ZMW per km.
        if (bid.status != "accepted" || bid.amount <= 0 || trip.distanceTraveledKm <= 0.0) {
            return@mapNotNull null
        }
        quotedTripTotalZmw(bid, request) to trip.distanceTraveledKm
    }
    val trackedRevenueKm = trackedRevenue.sumOf { it.second }
    val revenuePerKmZmw =
        if (trackedRevenueKm > 0.0) trackedRevenue.sumOf { it.first } / trackedRevenueKm else null
    // A non-positive fuel rate is treated as absent, which leaves margin and fuel spend null.
    val fuelRate = fuelCostPerKmZmw?.takeIf { it > 0.0 }
    // Sums every trip, not just the revenue-linked ones, so fuel spend can cover kilometres that
    // add nothing to revenue per km; 320 km at 4 ZMW per km gives 1280 ZMW.
    val totalTrackedKm = myTrips.sumOf { it.distanceTraveledKm }
    // Margin is revenue per km minus fuel per km, for example 25 − 4 = 21 ZMW per km; it is null
    // unless both sides are known.
    val marginPerKmZmw = if (revenuePerKmZmw != null && fuelRate != null) {
        revenuePerKmZmw - fuelRate
    } else {
        null
    }
    val estimatedFuelSpendZmw =
        if (fuelRate != null && totalTrackedKm > 0.0) totalTrackedKm * fuelRate else null

    // The hauler's own posted requests are left out of the open market count, near-base count, top
    // route and asking-rate fallback.
    val marketRequests = openRequests.filter { it.userId != uid }

    // The province key stored on the profile wins; the nearest province to the base coordinates is
    // the fallback, and with neither there is no near-base count.
    val baseProvince = ZambianProvince.fromKey(profile?.transportBaseProvince)
        ?: ZambianProvince.nearestProvince(profile?.transportBaseLatitude, profile?.transportBaseLongitude)
    val loadsNearBase = if (baseProvince != null) {
        marketRequests.count { it.resolvedPickupProvince() == baseProvince }
    } else {
        0
    }

    // The most frequent route label among market requests, or null when no request yields a label.
    val topRoute = marketRequests
        .mapNotNull { it.routeLabelOrNull() }
        .groupingBy { it }
        .eachCount()
        .maxByOrNull { it.value }
        ?.key

    // Lane insights compare against market requests, while the demand trend counts every request,
    // including the hauler's own.
    val laneRateInsights = buildLaneRateInsights(uid, myBids, allBids, requestById, marketRequests)
    val demandTrend = buildDemandTrend(allRequests, nowMillis)
    val laneRateTrend = buildLaneRateTrend(myBids, allBids, requestById)

    // This is true only when a profile exists with no province key and at least one coordinate
    // missing.
    val needsBaseLocation = profile != null &&
        ((profile.transportBaseProvince.isNullOrBlank()) &&
            (profile.transportBaseLatitude == null || profile.transportBaseLongitude == null))
    // This is true only when a profile exists and both phone fields are blank.
    val needsContactPhone = profile != null &&
        profile.transportContactPhone.isNullOrBlank() &&
        profile.phoneNumber.isNullOrBlank()

    // Declined quotes are counted again here instead of reusing the count inside decidedBidsCount.
    return TransporterDashboardStats(
        openLoads = marketRequests.size,
        pendingQuotes = pendingBidsCount,
        wonLoads = acceptedBidsCount,
        declinedQuotes = myBids.count { it.status == "declined" },
        notSelectedQuotes = myBids.count { it.status == "not_selected" },
        withdrawnQuotes = myBids.count { it.status == "withdrawn" },
        winRatePercent = winRatePercent,
        wonValueZmw = wonValueZmw,
        wonValueUsesEstimatedTotals = wonValueUsedCargoEstimate,
        avgQuoteZmw = averageQuoteValueZmw,
        avgDecisionHours = averageDecisionHours,
        tonnageWonMt = wonTonnage,
        estimatedKm = estimatedTradeKm,
        kmDrivenTotal = totalTrackedKm,
        revenuePerKmZmw = revenuePerKmZmw,
        fuelCostPerKmZmw = fuelRate,
        marginPerKmZmw = marginPerKmZmw,
        estimatedFuelCostZmw = estimatedFuelSpendZmw,
        verifiedDeliveries = verifiedCompletedLoads,
        verifiedKm = verifiedDeliveredKm,
        completedLoads = completedTradeLoads,
        loadsNearBase = loadsNearBase,
        baseProvinceLabel = baseProvince?.label,
        topRoute = topRoute,
        laneRateInsights = laneRateInsights,
        demandTrend = demandTrend,
        laneRateTrend = laneRateTrend,
        recentQuotes = recentQuotes,
        activeLoads = activeLoads,
        wonValueHistory = wonHistory,
        tripHistory = tripHistory,
        needsBaseLocation = needsBaseLocation,
        needsContactPhone = needsContactPhone,
    )
}

/**
 * The caps below limit list lengths on the dashboard; lane insights are capped after unbenchmarked
 * lanes have been dropped.
 */
private const val MAX_RECENT_QUOTES = 5
private const val MAX_ACTIVE_LOADS = 5
private const val MAX_TRIP_HISTORY = 5
private const val MAX_LANE_INSIGHTS = 3
/**
 * A Double, so dividing an average in milliseconds gives fractional hours.
 */
private const val MILLIS_PER_HOUR = 3_600_000.0

/**
 * Plain-language label for a load corridor — `"Copperbelt → Lusaka"` — falling back to the
 * trimmed location text for an end that can't be placed in a known region; null when either
 * end has neither.
 */
private fun TransportRequest.routeLabelOrNull(): String? {
    val from = resolvedPickupProvince()?.label ?: pickupLocationText.trim().takeIf { it.isNotBlank() }
    val to = resolvedDeliveryProvince()?.label ?: deliveryLocationText.trim().takeIf { it.isNotBlank() }
    return if (from != null && to != null) "$from → $to" else null
}

/**
 * A load's lane with the endpoints pinned to known regions — `"Copperbelt → Lusaka"`,
 * derived from the resolved provinces — or null when either end can't be placed.
 * Unlike [routeLabelOrNull] there is no free-text fallback.
 */
private fun TransportRequest.regionLaneOrNull(): String? {
    val from = resolvedPickupProvince()?.label ?: return null
    val to = resolvedDeliveryProvince()?.label ?: return null
    return "$from → $to"
}

/**
 * Market rate for [request]'s lane, per [rateBasis]: what haulers have *won* on that
 * corridor, falling back to open asking rates when nothing on that corridor has been
 * won yet.
 *
 * [excludeTransporterId] keeps a hauler's own wins out of their own benchmark.
 */
fun laneRateBenchmarkFor(
    request: TransportRequest,
    rateBasis: String,
    allBids: List<TransportBid>,
    requestById: Map<String, TransportRequest>,
    openRequests: List<TransportRequest>,
    excludeTransporterId: String?,
): LaneRateBenchmark? {
    // Both ends must resolve to provinces; free-text routes get no benchmark.
    val lane = request.regionLaneOrNull() ?: return null

    // Won rates are accepted bids with a positive amount on the same basis and lane, minus the
    // excluded transporter's bids. Bids whose request is unknown never match the lane and drop
    // out.
    val wonRates = allBids.asSequence()
        .filter { it.status == "accepted" && it.amount > 0 && it.rateBasis == rateBasis }
        .filter { (excludeTransporterId == null || it.transporterId != excludeTransporterId) }
        .filter { requestById[it.requestId]?.regionLaneOrNull() == lane }
        .map { it.amount }
        .toList()
    if (wonRates.isNotEmpty()) {
        return LaneRateBenchmark(lane, rateBasis, wonRates.average(), wonRates.size, "wonQuotes")
    }

    // The fallback skips the request being priced so that its own asking rate can't benchmark
    // itself. Asks with a null or non-positive rate are ignored.
    val askingRates = openRequests.asSequence()
        .filter { it.id != request.id }
        .filter { it.rateBasis == rateBasis && (it.rateAmount ?: 0.0) > 0 }
        .filter { it.regionLaneOrNull() == lane }
        .mapNotNull { it.rateAmount }
        .toList()
    if (askingRates.isNotEmpty()) {
        return LaneRateBenchmark(lane, rateBasis, askingRates.average(), askingRates.size, "askingRates")
    }

    return null
}

/**
 * Which way accepted rates are heading on the lane a hauler bids most; null with fewer
 * than [MIN_TREND_POINTS] dated accepted bids on that lane.
 */
fun buildLaneRateTrend(
    myBids: List<TransportBid>,
    allBids: List<TransportBid>,
    requestById: Map<String, TransportRequest>,
): LaneRateTrend? {
    // Bids whose request is unknown or can't be placed in provinces are dropped before the lane is
    // chosen.
    val myLaneBids = myBids.mapNotNull { bid ->
        requestById[bid.requestId]?.regionLaneOrNull()?.let { it to bid }
    }
    if (myLaneBids.isEmpty()) return null

    // The lane they bid on most — that's the trend worth showing them.
    val lane = myLaneBids
        .groupingBy { (laneOf, _) -> laneOf }
        .eachCount()
        .maxByOrNull { it.value }
        ?.key
        ?: return null

    // Trend the rate basis they quote on most for that lane.
    val rateBasis = myLaneBids
        .filter { (laneOf, _) -> laneOf == lane }
        .groupingBy { (_, bid) -> bid.rateBasis }
        .eachCount()
        .maxByOrNull { it.value }
        ?.key
        ?: return null

    // Trend points come from every hauler's accepted bids on the chosen lane and basis; undated
    // bids drop out, and the rest are ordered oldest first.
    val points = allBids.asSequence()
        .filter { it.status == "accepted" && it.amount > 0 && it.rateBasis == rateBasis }
        .filter { requestById[it.requestId]?.regionLaneOrNull() == lane }
        .mapNotNull { bid ->
            val at = parseTimestampMillis(bid.createdAt) ?: return@mapNotNull null
            LaneRatePoint(timestampMillis = at, amountZmw = bid.amount)
        }
        .sortedBy { it.timestampMillis }
        .toList()

    if (points.size < MIN_TREND_POINTS) return null

    // First half vs second half of the dated wins: a direction, not a regression.
    val half = points.size / 2
    val firstAvg = points.take(half).map { it.amountZmw }.average()
    val secondAvg = points.takeLast(half).map { it.amountZmw }.average()
    val changePercent =
        if (firstAvg > 0) ((secondAvg - firstAvg) / firstAvg) * 100.0 else null

    return LaneRateTrend(lane, rateBasis, points, changePercent)
}

/**
 * Per-lane rate benchmarks. The headline comparison is against rates other haulers have
 * actually *won* on that lane (bid amounts); where a lane has no such accepted bids yet,
 * the fallback is open asking rates — surfaced explicitly via [LaneRateInsight.benchmarkKind]
 * rather than passed off as market rate.
 */
fun buildLaneRateInsights(
    uid: String,
    myBids: List<TransportBid>,
    allBids: List<TransportBid>,
    requestById: Map<String, TransportRequest>,
    openRequests: List<TransportRequest>,
): List<LaneRateInsight> {
    // Keyed by (lane, rate basis) so quotes on different bases are never averaged together; bids
    // of every status with a positive amount count.
    val myLaneRates = myBids
        .filter { it.amount > 0 }
        .mapNotNull { bid ->
            laneKeyFor(requestById, bid)?.let { it to bid.amount }
        }
    val myByLane = myLaneRates.groupBy({ it.first }, { it.second })

    // Only other haulers' accepted bids form the won benchmark.
    val wonByLane = allBids
        .filter { it.transporterId != uid && it.status == "accepted" && it.amount > 0 }
        .mapNotNull { bid ->
            laneKeyFor(requestById, bid)?.let { it to bid.amount }
        }
        .groupBy({ it.first }, { it.second })

    // Asks are keyed by the request's own rate basis and are skipped when the amount or basis is
    // missing, the amount is non-positive, or the lane can't be placed.
    val openAsksByLane = openRequests.mapNotNull { request ->
        val amount = request.rateAmount ?: return@mapNotNull null
        val basis = request.rateBasis ?: return@mapNotNull null
        if (amount <= 0) return@mapNotNull null
        val lane = request.regionLaneOrNull() ?: return@mapNotNull null
        (lane to basis) to amount
    }.groupBy({ it.first }, { it.second })

    // Lanes are ordered by how many quotes the hauler made there. Lanes with no benchmark are
    // removed before take, so up to three benchmarked lanes come back.
    return myByLane.entries
        .sortedByDescending { it.value.size }
        .mapNotNull { (laneKey, myRates) ->
            val wonRates = wonByLane[laneKey].orEmpty()
            val askRates = openAsksByLane[laneKey].orEmpty()
            // Won rates take precedence; asking rates are used only when the lane and basis have
            // no won rates.
            when {
                wonRates.isNotEmpty() -> LaneRateInsight(
                    laneLabel = laneKey.first,
                    rateBasis = laneKey.second,
                    myAvgQuoteZmw = myRates.average(),
                    myQuoteCount = myRates.size,
                    benchmarkAvgZmw = wonRates.average(),
                    benchmarkSampleSize = wonRates.size,
                    benchmarkKind = "wonQuotes",
                )
                askRates.isNotEmpty() -> LaneRateInsight(
                    laneLabel = laneKey.first,
                    rateBasis = laneKey.second,
                    myAvgQuoteZmw = myRates.average(),
                    myQuoteCount = myRates.size,
                    benchmarkAvgZmw = askRates.average(),
                    benchmarkSampleSize = askRates.size,
                    benchmarkKind = "askingRates",
                )
                else -> null
            }
        }
        .take(MAX_LANE_INSIGHTS)
}

/**
 * Recent-vs-previous window comparison of order flow (splits the last 60 days into
 * two 30-day windows). Returns null when neither window has any requests.
 */
fun buildDemandTrend(
    allRequests: List<TransportRequest>,
    nowMillis: Long,
): DemandTrend? {
    // Recent means after now minus 30 days, including future timestamps; previous means after now
    // minus 60 days up to and including the recent cutoff.
    val windowMillis = MILLIS_PER_30_DAYS
    val recentCutoff = nowMillis - windowMillis
    val previousCutoff = recentCutoff - windowMillis

    var recent = 0
    var previous = 0
    val laneCounts = HashMap<String, IntArray>()

    for (request in allRequests) {
        // Requests with unparseable dates, or older than both windows, are skipped before any lane
        // is counted.
        val at = parseTimestampMillis(request.createdAt) ?: continue
        if (at > recentCutoff) {
            recent++
        } else if (at > previousCutoff) {
            previous++
        } else {
            continue
        }
        // Window totals include every dated request, but lane counts only include those whose ends
        // resolve to provinces.
        val lane = request.regionLaneOrNull() ?: continue
        // Index 0 counts the recent window and index 1 the previous one.
        val bucket = laneCounts.getOrPut(lane) { intArrayOf(0, 0) }
        if (at > recentCutoff) bucket[0]++ else bucket[1]++
    }

    if (recent == 0 && previous == 0) return null

    // Recent 12 against previous 8 gives +50%; the change is null when the previous window is
    // empty, to avoid dividing by zero.
    val changePercent = if (previous > 0) {
        ((recent - previous).toDouble() / previous) * 100.0
    } else {
        null
    }
    // Only lanes that grew qualify. The largest increase wins, and a tie goes to the lane with
    // more recent loads, so 5 vs 2 beats 4 vs 1. There is no rising lane when the previous window
    // is empty.
    val riseLane = if (previous == 0) {
        null
    } else {
        laneCounts.entries
            .filter { (_, counts) -> counts[0] > counts[1] }
            .maxWithOrNull(
                compareBy<Map.Entry<String, IntArray>>({ it.value[0] - it.value[1] }).thenBy { it.value[0] },
            )
    }

    // With no rising lane, its label is null and both of its counts are 0.
    return DemandTrend(
        loadsLast30Days = recent,
        loadsPrev30Days = previous,
        changePercent = changePercent,
        topRisingLane = riseLane?.key,
        topRisingLaneLast30 = riseLane?.value?.get(0) ?: 0,
        topRisingLanePrev30 = riseLane?.value?.get(1) ?: 0,
    )
}

/**
 * Shared by recent quotes and active loads; an unknown request shows "Load", and an unparseable
 * createdAt gives sortKey 0.
 */
private fun TransportBid.toRecentQuote(requestById: Map<String, TransportRequest>): TransporterRecentQuote =
    TransporterRecentQuote(
        bidId = id,
        requestId = requestId,
        loadSummary = requestById[requestId]?.shortLoadSummary() ?: "Load",
        amount = amount,
        currency = currency,
        rateBasis = rateBasis,
        status = status,
        sortKey = parseTimestampMillis(createdAt) ?: 0L,
    )

/**
 * Great-circle distance between pickup and delivery; null if any of the four coordinates is
 * missing, so such loads add nothing to estimatedKm.
 */
private fun TransportRequest.straightLineKm(): Double? {
    val pl = pickupLatitude ?: return null
    val plo = pickupLongitude ?: return null
    val dl = deliveryLatitude ?: return null
    val dlo = deliveryLongitude ?: return null
    return haversineKm(pl, plo, dl, dlo)
}

/**
 * Null when the bid's request is unknown or either end can't be placed in a province.
 */
private fun laneKeyFor(requestById: Map<String, TransportRequest>, bid: TransportBid): Pair<String, String>? {
    val request = requestById[bid.requestId] ?: return null
    val lane = request.regionLaneOrNull() ?: return null
    return lane to bid.rateBasis
}

/**
 * The L suffixes matter because 2,592,000,000 ms is larger than Int can hold.
 */
private const val MILLIS_PER_30_DAYS = 30L * 24L * 60L * 60L * 1000L
