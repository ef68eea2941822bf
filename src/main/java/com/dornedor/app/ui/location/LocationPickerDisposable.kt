/*
 * Frees an osmdroid map and its my-location overlay when the Compose effect that returned this
 * result leaves composition.
 */
package com.dornedor.app.ui.location

import androidx.compose.runtime.DisposableEffectResult

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class LocationPickerDisposable(
    private val myLocationOverlay: MyLocationNewOverlay,
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        // The overlay's location updates are stopped before the map itself is paused and then
        // detached.
        myLocationOverlay.disableMyLocation()
        mapView.onPause()
        mapView.onDetach()
    }
}
