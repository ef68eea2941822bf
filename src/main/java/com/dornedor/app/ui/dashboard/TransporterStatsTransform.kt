package com.dornedor.app.ui.dashboard

import com.dornedor.app.domain.model.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

/**
 * Transporter stats for [uid] with one [profile] (base location, fuel cost): rebuilt from the load
 * board, the hauler's own and everyone's quotes, and their trips whenever any of them changes.
 */
internal class TransporterStatsTransform(
    private val model: DashboardViewModel,
    private val uid: String
) {
    suspend operator fun FlowCollector<Any?>.invoke(profile: User?) {
        emitAll(
            combine(
                model.transportRequestRepository.observeOpenRequests(),
                model.transportRequestRepository.observeAllRequests(),
                model.transportBidRepository.observeBidsForTransporter(uid),
                model.transportBidRepository.observeAllBids(),
                model.transportTripRepository.observeTripsForTransporter(uid),
            ) { openRequests, allRequests, myBids, allBids, myTrips ->
                buildTransporterDashboardStats(
                    uid = uid,
                    openRequests = openRequests,
                    allRequests = allRequests,
                    myBids = myBids,
                    profile = profile,
                    myTrips = myTrips,
                    allBids = allBids,
                    fuelCostPerKmZmw = profile?.transportFuelCostPerKmZmw,
                )
            }
        )
    }
}
