/*
 * Checks live trip sharing: the hauler starts a trip, a GPS fix reaches the database, the
 * requester sees live tracking, and the hauler ends the trip. The handed-over state is seeded
 * directly, and location permissions are granted through Robolectric so no system prompt appears.
 * The test runs the service the app asked to start and pushes a simulated fix through the shadow
 * LocationManager. It idles the main looper around that fix so the location update is delivered.
 */
package com.dornedor.app.transport

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.MainActivity
import com.dornedor.app.onNodeWithTagOnce
import com.dornedor.app.resetStandIns
import com.dornedor.app.service.TripLocationService
import com.dornedor.app.signInWithEmail
import com.dornedor.app.signUpWithEmail
import com.dornedor.app.testing.TestTags
import com.dornedor.app.uniqueEmail
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class LiveTripTest {
    init {
        resetStandIns()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun transporterSharesTheTripAndTheRequesterWatchesIt() {
        val ownerEmail = uniqueEmail()
        val owner = compose.signUpWithEmail("Ruth Phiri", email = ownerEmail)
        compose.logOut()
        val haulerEmail = uniqueEmail()
        val hauler = compose.signUpWithEmail("Tamara Haulage", email = haulerEmail)
        // The quote was accepted and the load handed over with both codes (HandoffTest).
        val id = seedRequest(owner, status = "transport_arranged")
        // The bid is seeded as accepted, and its id goes into the confirmation record below.
        val bid = seedBid(id, owner, hauler, "Tamara Haulage", 1500.0, status = "accepted")
        db.child("transportConfirmations/$id").setValue(
            mapOf("bidId" to bid, "transporterId" to hauler, "requesterId" to owner, "phase" to "delivered",
                "manifestConfirmedAt" to "1", "pickupConfirmedAt" to "2", "deliveryConfirmedAt" to "3"),
        )
        val app = compose.activity.application
        // Granting these permissions ahead of time lets starting the trip go ahead without any
        // permission dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

        compose.openMyBid()
        compose.onNodeWithTagOnce(TestTags.TripStart).performScrollTo().performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithTagOnce(TestTags.TripEnd)
        // Starting the trip sets its status to live right away, before any location is reported.
        assertEquals("live", stored("transportTrips/$id/status"))

        // The app asked for TripLocationService; run it and let the phone's GPS report a fix.
        val started = shadowOf(app).nextStartedService
        assertEquals(TripLocationService::class.java.name, started.component?.className)
        // The recorded intent is passed in so the service gets the same extras the app sent; 0 is
        // the flags and 1 the start id.
        Robolectric.buildService(TripLocationService::class.java, started).create().startCommand(0, 1)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        compose.waitForIdle()
        // Idling the main looper lets the service finish registering for location updates before
        // the fix is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -13.64; longitude = 32.64; time = System.currentTimeMillis(); accuracy = 5f })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The stored value is compared with the same double literal, so an exact match is
        // expected.
        compose.waitUntil(5_000) { stored("transportTrips/$id/lastLatitude") == -13.64 }
        // One fix gives exactly one entry under path.
        assertEquals(1, (stored("transportTrips/$id/path") as Map<*, *>).size)
        compose.logOut()

        compose.signInWithEmail(ownerEmail)
        compose.openMyRequest()
        compose.waitForText("Live tracking")
        compose.onNodeWithText("Distance left").assertExists()
        compose.logOut()

        compose.signInWithEmail(haulerEmail)
        compose.openMyBid()
        compose.onNodeWithTagOnce(TestTags.TripEnd).performScrollTo().performClick()
        // Ending the trip from the hauler's side sets its status to completed.
        compose.waitUntil(5_000) { stored("transportTrips/$id/status") == "completed" }
    }
}
