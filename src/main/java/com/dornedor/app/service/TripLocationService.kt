/*
 * Runs a foreground location service for one live transport request at a time. start and stop in
 * the companion begin and end the service. Each start command carries a request id and posts the
 * ongoing notification. When that id differs from the one being tracked, the service reloads the
 * trip from TransportTripRepository to seed the distance and the last path point, then subscribes
 * to GPS. Every fix updates the accumulator on the main thread and launches repository writes.
 * requestId, accumulator and the last path coordinates are the state that the loader coroutine and
 * the listener share.
 */
package com.dornedor.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.dornedor.app.data.repository.TransportTripRepository
import com.dornedor.app.domain.model.TripDistanceAccumulator
import com.dornedor.app.domain.model.shouldAppendPathPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Foreground service that shares the transporter's GPS position while a trip is live: each fix
 * goes through [TripDistanceAccumulator] and is written with
 * [TransportTripRepository.updateLocation]; a path point is pushed with
 * [TransportTripRepository.appendPathPoint] when [shouldAppendPathPoint] allows it.
 */
class TripLocationService : Service(), LocationListener {

    @Inject
    lateinit var tripRepository: TransportTripRepository

    /**
     * Main.immediate, together with the main looper given to requestLocationUpdates, keeps the
     * listener and the coroutine on the main thread, so the shared vars are never touched
     * concurrently. SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var locationManager: LocationManager? = null
    /**
     * Id of the trip being tracked. The loader coroutine also uses it as its stop check and
     * discards its result if the value has changed.
     */
    private var requestId: String? = null
    /**
     * Null until the trip fetch finishes. Fixes that arrive before then are ignored.
     */
    private var accumulator: TripDistanceAccumulator? = null
    /**
     * Coordinates of the last point sent or loaded as a path point. shouldAppendPathPoint compares
     * each new fix against them.
     */
    private var lastPathLat: Double? = null
    private var lastPathLng: Double? = null

    override fun onCreate() {
        // Hilt's service component comes from the application's singleton component; it fills
        // tripRepository through TripLocationService_MembersInjector.
        (ServiceComponentManager(this).generatedComponent() as TripLocationService_GeneratedInjector)
            .injectTripLocationService(this)
        super.onCreate()
        // as? leaves locationManager null if the system service is not a LocationManager. Every
        // later use is null-safe, so tracking then subscribes to nothing.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    /**
     * Binding returns null; the service is driven only by start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getStringExtra(EXTRA_REQUEST_ID)
        // stopSelf(startId) stops the service only if no later start command has arrived. A bad
        // intent therefore does not end a trip started by a newer command.
        if (id.isNullOrBlank()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // Foreground is entered on every valid command, before any fetch, because a service
        // started with startForegroundService must call startForeground promptly.
        startInForeground()
        // Repeating the current id keeps the existing subscription and accumulator. For example,
        // start("A") followed by start("A") loads once, while a later start("B") switches to B.
        if (id != requestId) beginTracking(id)
        // Redelivery brings the request id back if the process is killed mid-trip.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        // Cancelling the scope also ends a retry loop that is still waiting, and any launched
        // writes that are still running.
        locationManager?.removeUpdates(this)
        scope.cancel()
        super.onDestroy()
    }

    private fun startInForeground() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channel creation runs on every start, and the platform keeps an existing channel that
        // has the same id.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Live trip", NotificationManager.IMPORTANCE_LOW),
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Trip in progress")
            .setContentText("Sharing your live location with the customer")
            .setOngoing(true)
            .build()
        // Below API 29 the type is 0, since the location foreground type constant is not available
        // there.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        } else {
            0
        }
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
    }

    private fun beginTracking(id: String) {
        // The old subscription is removed and the accumulator cleared before the fetch. Fixes for
        // the old trip stop, and fixes for the new one are ignored until the trip is loaded.
        locationManager?.removeUpdates(this)
        requestId = id
        accumulator = null
        scope.launch {
            // A resumed trip continues from the stored distance, position and last path point.
            var result = runCatching { tripRepository.getTrip(id) }
            // Retries every UPDATE_INTERVAL_MS (5,000 ms) while the fetch fails and this id is
            // still current. A newer id ends the loop, and so does cancelling the scope, which
            // interrupts delay.
            while (result.isFailure && requestId == id) {
                Log.w(TAG, "trip fetch failed for $id", result.exceptionOrNull())
                delay(UPDATE_INTERVAL_MS)
                result = runCatching { tripRepository.getTrip(id) }
            }
            // If the loop ended because the id changed, the result may still be a failure and trip
            // may be null. The check below drops that case.
            val trip = result.getOrNull()
            // Stops a fetch that finished late from overwriting the accumulator of a newer
            // beginTracking call.
            if (requestId != id) return@launch
            // With no stored trip, the accumulator starts at 0.0 km with no previous position. A
            // trip stored at 12.4 km resumes counting from 12.4.
            accumulator = TripDistanceAccumulator(
                initialKm = trip?.distanceTraveledKm ?: 0.0,
                initialLatitude = trip?.lastLatitude,
                initialLongitude = trip?.lastLongitude,
            )
            // Seeds the path gate from the last stored point, so the first new fix is compared
            // with it and not with null.
            val lastPoint = trip?.pathPoints?.lastOrNull()
            lastPathLat = lastPoint?.latitude
            lastPathLng = lastPoint?.longitude
            try {
                // Asks for GPS fixes with a minimum interval of 5,000 ms and a minimum movement of
                // 10 m, delivered on the main looper.
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL_MS,
                    UPDATE_MIN_DISTANCE_M,
                    this@TripLocationService,
                    Looper.getMainLooper(),
                )
            } catch (e: SecurityException) {
                // Location permission was not granted: nothing can be shared.
                Log.w(TAG, "location permission missing", e)
                // stopSelf() without a start id stops the service whatever start commands are
                // pending.
                stopSelf()
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // Fixes that arrive with no current id, or before the accumulator exists, are dropped.
        val id = requestId ?: return
        val acc = accumulator ?: return
        val lat = location.latitude
        val lng = location.longitude
        // Accuracy is null when the fix carries none, and it is passed both to the accumulator and
        // to the update.
        val accuracyM = if (location.hasAccuracy()) location.accuracy.toDouble() else null
        // Location reports speed in m/s, and multiplying by 3.6 gives km/h: 10 m/s becomes 36.0
        // km/h. A fix with no speed reports 0.0.
        val speedKmh = if (location.hasSpeed()) location.speed * 3.6 else 0.0
        // onFix returns the running total in km, and that total is what gets sent as totalKm.
        val totalKm = acc.onFix(lat, lng, accuracyM)
        val appendPoint = shouldAppendPathPoint(lastPathLat, lastPathLng, lat, lng)
        // The path position moves forward before the write is launched. The next fix is compared
        // with this point even if the append later fails.
        if (appendPoint) {
            lastPathLat = lat
            lastPathLng = lng
        }
        // Each fix launches its own coroutine. Within it the location update is attempted before
        // the path point, and a failure in either is only logged.
        scope.launch {
            runCatching { tripRepository.updateLocation(id, lat, lng, speedKmh, accuracyM, totalKm) }
                .onFailure { Log.w(TAG, "location update failed for $id", it) }
            if (appendPoint) {
                runCatching { tripRepository.appendPathPoint(id, lat, lng) }
                    .onFailure { Log.w(TAG, "path point failed for $id", it) }
            }
        }
    }

    // Below API 30 these have no default body in LocationListener.
    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}

    companion object {
        private const val TAG = "TripLocationService"
        private const val CHANNEL_ID = "live_trip"
        private const val NOTIFICATION_ID = 4101
        private const val EXTRA_REQUEST_ID = "requestId"
        /**
         * Also the delay between retries of the trip fetch in beginTracking.
         */
        private const val UPDATE_INTERVAL_MS = 5_000L
        private const val UPDATE_MIN_DISTANCE_M = 10f

        /**
         * Goes through startForegroundService, so onStartCommand must reach startInForeground soon
         * after. Calling start again with the same id keeps the current tracking.
         */
        fun start(context: Context, requestId: String) {
            val intent = Intent(context, TripLocationService::class.java)
                .putExtra(EXTRA_REQUEST_ID, requestId)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Ends the service whatever request is being tracked. onDestroy then removes the location
         * updates and cancels pending writes.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, TripLocationService::class.java))
        }
    }
}
