/*
 * Renders the transport-trip UI for both sides of a load: a transporter card that starts or ends
 * location sharing, and a requester card that shows the live position, distance left, distance
 * driven and ETA. Starting a trip passes two gates in order. First a consent dialog appears, then
 * a runtime permission request, and onStartTrip runs only when precise location is granted. The
 * requester card refreshes its relative "updated" label on a 10-second tick and hands the last
 * coordinates and path to a private osmdroid map. That map keeps one remembered MapView and
 * rebuilds its markers and polyline whenever it is updated.
 */
package com.dornedor.app.ui.transporter

import android.graphics.Color
import android.os.Build
import android.text.format.DateUtils
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.dornedor.app.domain.model.TransportTrip
import com.dornedor.app.domain.model.TripPathPoint
import com.dornedor.app.domain.model.distanceRemainingKm
import com.dornedor.app.domain.model.etaMinutes
import com.dornedor.app.domain.model.formatEtaMinutes
import com.dornedor.app.domain.model.isLive
import com.dornedor.app.domain.model.isLocationStale
import com.dornedor.app.util.formatDistanceKm
import kotlinx.coroutines.delay
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/**
 * Transporter-side card whose content depends on the trip state: ending a live trip, a note for a
 * completed trip, or starting and restarting otherwise. The busy flag disables both action buttons
 * and swaps their labels while a request is in flight.
 */
@Composable
fun TripControlCard(
    trip: TransportTrip?,
    onStartTrip: () -> Unit,
    onEndTrip: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    // Set by the start button and cleared by both dialog buttons and by dismissal, so the consent
    // dialog only appears after an explicit tap.
    var showConsent by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val fineLocation = android.Manifest.permission.ACCESS_FINE_LOCATION
    // The launcher is registered during composition and then used from the dialog's Continue
    // button. Its callback checks only the fine-location grant, so denied coarse or notification
    // permissions do not block starting the trip.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants[fineLocation] == true) {
            // Example: grants of FINE=true, COARSE=true and POST_NOTIFICATIONS=false still reach
            // onStartTrip. A missing or false FINE entry (a null map lookup is not true) shows the
            // Toast and leaves the trip unstarted.
            onStartTrip()
        } else {
            Toast.makeText(
                context,
                "Precise location permission is needed to share your trip. " +
                    "Enable it in Settings → Apps → DorneDor → Permissions.",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.NearMe,
                    null,
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    if (trip != null && trip.isLive()) "Sharing live location" else "You won this load",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            when {
                // Branch order matters. A live trip is checked first, then a completed one, and
                // anything else falls through to the start button. That includes a null trip or
                // any other status.
                trip != null && trip.isLive() -> {
                    Text(
                        "The requester can see your position and ETA. End the trip when you've delivered.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    OutlinedButton(
                        onClick = onEndTrip,
                        enabled = !busy,
                        modifier = Modifier.fillMaxWidth().testTag("trip_end"),
                    ) {
                        // While busy the button stays visible but disabled, so a second end
                        // request cannot be sent from here until busy clears.
                        Text(if (busy) "Ending…" else "End trip")
                    }
                }
                // No button is rendered for a completed trip, so this card offers no way to start
                // sharing again on it.
                trip?.status == "completed" -> {
                    Text(
                        "This trip is completed. Verified delivery is already recorded — " +
                            "start sharing again only on a new won load.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                else -> {
                    Text(
                        "Start the trip when you set off — the requester can then follow your " +
                            "live position and ETA using this phone's GPS.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // This button only opens the consent dialog. The permission request and
                    // onStartTrip happen later, after Continue.
                    Button(
                        onClick = { showConsent = true },
                        enabled = !busy,
                        modifier = Modifier.fillMaxWidth().testTag("trip_start"),
                    ) {
                        // Example: a trip that exists but is neither live nor completed shows
                        // "Restart trip", while no trip at all shows "Start trip".
                        Text(
                            if (busy) "Starting…"
                            else if (trip == null) "Start trip" else "Restart trip",
                        )
                    }
                }
            }
        }
    }

    // Shown after the start tap. Continue closes the dialog and launches the permission request.
    // "Not now" and dismissal only close it, so nothing is requested.
    if (showConsent) {
        AlertDialog(
            onDismissRequest = { showConsent = false },
            confirmButton = {
                Button(onClick = {
                    showConsent = false
                    val perms = buildList {
                        // Fine and coarse location are requested together, and the callback then
                        // looks only at the fine result.
                        add(fineLocation)
                        add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        // POST_NOTIFICATIONS is a runtime permission only from Android 13
                        // (TIRAMISU), so it is added to the request only on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            add(android.Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }
                    permissionLauncher.launch(perms.toTypedArray())
                }) { Text("Continue") }
            },
            dismissButton = { TextButton(onClick = { showConsent = false }) { Text("Not now") } },
            title = { Text("Share your location for this trip?") },
            text = {
                Text(
                    "While the trip is active, this phone reports its GPS position to " +
                        "DorneDor so the requester can track you. Sharing stops " +
                        "the moment you end the trip.",
                )
            },
        )
    }
}

/**
 * Requester-side live trip block: map, distance left and ETA, with the relative
 * "updated" time refreshed every 10 s.
 */
@Composable
fun LiveTripSection(trip: TransportTrip, modifier: Modifier = Modifier) {
    // A trip that is not live gets a short "ended" card and an early return. The ticker, derived
    // values and map below are then never composed for it.
    if (!trip.isLive()) {
        Card(
            modifier = modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        ) {
            Text(
                text = if (trip.status == "completed")
                    "Live tracking ended — the transporter completed the trip."
                else "Live tracking ended.",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(16.dp),
            )
        }
        return
    }
    // Wall-clock time shared by the relative "updated" label and the staleness check, so both
    // change together on each tick.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Recompose relative-time labels ("3 min ago") every 10 s.
    LaunchedEffect(trip.lastLocationAt) {
        // The loop runs until the effect leaves composition. A new lastLocationAt cancels it and
        // restarts it with an immediate refresh of now.
        while (true) {
            now = System.currentTimeMillis()
            delay(10_000)
        }
    }
    val latitude = trip.lastLatitude
    val longitude = trip.lastLongitude
    // These values are recomputed on every recomposition, including each 10-second tick.
    val remainingKm = trip.distanceRemainingKm()
    // The ETA is derived from the remaining distance and the last reported speed, which matches
    // the "straight-line distance and current speed" caveat shown below.
    val eta = etaMinutes(remainingKm, trip.lastSpeedKmh)
    // Staleness is judged against the ticking now rather than against new data, so a position can
    // turn stale while no update arrives.
    val stale = trip.isLocationStale(now)

    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.LocationOn,
                    null,
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Live tracking",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                // A null latitude gives "Waiting for GPS…". Otherwise lastLocationAt is parsed as
                // epoch milliseconds, and an unparsable value yields an empty label. Example: a
                // timestamp 30 000 ms before now gives "Updated 30 seconds ago" at second
                // granularity.
                val updated = when {
                    latitude == null -> "Waiting for GPS…"
                    else -> {
                        val ms = trip.lastLocationAt.toLongOrNull()
                        if (ms == null) "" else "Updated ${DateUtils.getRelativeTimeSpanString(ms, now, DateUtils.SECOND_IN_MILLIS)}"
                    }
                }
                // The label turns to the error color when the location is stale, matching the
                // warning text under the map.
                Text(
                    updated,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (stale) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The map and figures need both coordinates. Without them the card shows the waiting
            // message instead.
            if (latitude != null && longitude != null) {
                LiveTripMap(
                    transporterLat = latitude,
                    transporterLng = longitude,
                    destinationLat = trip.destinationLatitude,
                    destinationLng = trip.destinationLongitude,
                    pathPoints = trip.pathPoints,
                    modifier = Modifier.fillMaxWidth().height(220.dp),
                )
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column {
                        Text(
                            "Distance left",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        // A null remaining distance is shown as an em dash instead of a formatted
                        // value.
                        Text(
                            remainingKm?.let(::formatDistanceKm) ?: "—",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // The "Driven" column is hidden while the distance is zero, so the row then
                    // holds only the distance-left and arrival columns.
                    if (trip.distanceTraveledKm > 0.0) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                "Driven",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            Text(
                                formatDistanceKm(trip.distanceTraveledKm),
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text(
                            "Estimated arrival",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Text(
                            formatEtaMinutes(eta),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                // A stale position swaps the usual estimate caveat for a signal-lost warning in
                // the error color.
                Text(
                    if (stale) "Location signal lost — showing the last known position."
                    else "Rough estimate from straight-line distance and current speed — roads and stops will add time.",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (stale) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                Text(
                    "The transporter started the trip. Their position will appear after the " +
                        "first GPS fix.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/** Osmdroid map of the transporter's position, travelled path and destination. */
@Composable
private fun LiveTripMap(
    transporterLat: Double,
    transporterLng: Double,
    destinationLat: Double?,
    destinationLng: Double?,
    pathPoints: List<TripPathPoint>,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The MapView is remembered, so one instance survives recompositions. Tile source, controls
    // and the initial zoom of 11 are set only here, and later updates only recenter it, which
    // keeps any zoom the user applied.
    val mapView = remember {
        MapView(context).apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            controller.setZoom(11.0)
        }
    }
    // Keyed on Unit, so it fires once when the map leaves composition and calls onDetach on the
    // remembered view.
    DisposableEffect(Unit) { onDispose { mapView.onDetach() } }
    // Each update first removes every Marker and Polyline, leaving other overlays in place. It
    // then re-adds the line before the markers so the line draws underneath them, recenters on the
    // transporter and invalidates the view to redraw.
    AndroidView(
        factory = { mapView },
        update = { view ->
            view.overlays.removeAll { it is Marker || it is Polyline }
            val carPoint = GeoPoint(transporterLat, transporterLng)
            // Optional breadcrumb line behind the markers; the last point connects to the
            // live car position so the line never visibly trails the car.
            if (pathPoints.isNotEmpty()) {
                val line = Polyline(view).apply {
                    // The live car point is appended after the stored path. Example: stored points
                    // A and B with car position C draw A→B→C, so the line always reaches the
                    // marker.
                    setPoints(pathPoints.map { GeoPoint(it.latitude, it.longitude) } + carPoint)
                    outlinePaint.color = Color.parseColor("#10B981")
                    outlinePaint.strokeWidth = 8f
                }
                view.overlays.add(line)
            }
            val car = Marker(view).apply {
                position = carPoint
                // Anchoring at the bottom centre puts the pin's tip on the coordinate instead of
                // the icon's middle.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                title = "Transporter"
            }
            view.overlays.add(car)
            if (destinationLat != null && destinationLng != null) {
                // The delivery marker is added only when both destination coordinates are known.
                // Otherwise the map shows just the transporter and the path.
                val dest = Marker(view).apply {
                    position = GeoPoint(destinationLat, destinationLng)
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    title = "Delivery"
                }
                view.overlays.add(dest)
            }
            view.controller.setCenter(GeoPoint(transporterLat, transporterLng))
            view.invalidate()
        },
    )
}
