/*
 * Holds the predictive analytics screen state in one StateFlow and fills it from the repository.
 * generateAll starts one fetch per type in AnalysisType.GENERATE_ALL in parallel and waits for all
 * of them. It then folds the results into a single state update that carries per-type load states
 * and a banner. refreshLivePrices runs one live-price fetch behind its own busy flag. The region
 * and crop labels set by the setters are read once, after a generation run starts.
 */
package com.dornedor.app.ui.analytics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dornedor.app.data.repository.PredictiveAnalyticsRepository
import com.dornedor.app.domain.model.AnalysisType

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class PredictiveAnalyticsViewModel @Inject constructor(
    private val repository: PredictiveAnalyticsRepository,
) : ViewModel() {

    /**
     * All writes go through update, so the setters and the loaders never overwrite each other's
     * fields.
     */
    private val _uiState = MutableStateFlow(PredictiveAnalyticsUiState())
    val uiState: StateFlow<PredictiveAnalyticsUiState> = _uiState.asStateFlow()

    fun setRegion(label: String) = _uiState.update { it.copy(regionLabel = label) }

    fun setCrop(label: String) = _uiState.update { it.copy(cropLabel = label) }

    fun dismissBanner() = _uiState.update { it.copy(banner = null) }

    fun generateAll() {
        // Calls are ignored while a run is active; the flag is set in the coroutine's first update
        // and cleared in its last.
        if (_uiState.value.generating) return
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    generating = true,
                    banner = null,
                    loadStates = AnalysisType.GENERATE_ALL.associateWith { AnalysisLoadState.Loading },
                )
            }
            // The "all" labels mean no filter is sent
            val region = _uiState.value.regionLabel.takeIf { it != "All Zambia" }
            // For example, region "All Zambia" and crop "Maize" send a null region and the crop
            // "Maize".
            val crop = _uiState.value.cropLabel.takeIf { it != "Any crop" }

            // awaitAll returns results in GENERATE_ALL order, so the loop below and the "first
            // error" follow that order.
            val results = AnalysisType.GENERATE_ALL.map { type ->
                async { type to repository.fetch(type, region, crop) }
            }.awaitAll()

            var successCount = 0
            var firstError: String? = null
            var timestamp: String? = null
            var season: String? = null
            // These start from the current data, so a failed or null section keeps what was shown
            // before.
            var recommendations = _uiState.value.recommendations
            var forecast = _uiState.value.priceForecast
            var liveMap = _uiState.value.livePrices
            var calendar = _uiState.value.seasonalCalendar
            var demand = _uiState.value.demandAnalysis
            // This copy already marks every GENERATE_ALL type as Loading, and each type below is
            // overwritten with Done or Error.
            val states = _uiState.value.loadStates.toMutableMap()

            for ((type, result) in results) {
                // On success, lastUpdated takes the generatedAt of the last successful result in
                // order, even if that value is null.
                if (result.success) {
                    successCount++
                    timestamp = result.generatedAt
                    // Only a non-blank season replaces the value, and the last such season wins.
                    result.currentSeason?.takeIf { it.isNotBlank() }?.let { season = it }
                    states[type] = AnalysisLoadState.Done
                    when (type) {
                        AnalysisType.RECOMMENDATIONS -> recommendations = result.recommendations ?: recommendations
                        AnalysisType.PRICE_FORECAST -> {
                            forecast = result.priceForecast ?: forecast
                            // Live prices come from the price forecast and replace the old map
                            // only when that list is non-empty.
                            val fromForecast = result.priceForecast?.livePrices.orEmpty()
                            if (fromForecast.isNotEmpty()) liveMap = fromForecast
                        }
                        // A LIVE_PRICES result in this batch changes no data here;
                        // refreshLivePrices is what stores it.
                        AnalysisType.LIVE_PRICES -> Unit
                        AnalysisType.SEASONAL_CALENDAR -> calendar = result.seasonalCalendar ?: calendar
                        AnalysisType.DEMAND_ANALYSIS -> demand = result.demandAnalysis ?: demand
                    }
                } else {
                    states[type] = AnalysisLoadState.Error
                    // Only the first failure's message is kept, with a fallback built from the
                    // type's wire name.
                    if (firstError == null) firstError = result.error ?: "Failed to generate ${type.wire}"
                }
            }

            // For example, if 3 of 4 types succeed, the banner reads "Generated 3/4 insights…" and
            // is not flagged as an error. Only a total failure sets bannerIsError.
            val (banner, bannerIsError) = when {
                successCount == AnalysisType.GENERATE_ALL.size -> "All insights generated" to false
                successCount > 0 -> "Generated $successCount/${AnalysisType.GENERATE_ALL.size} insights. Some analyses failed." to false
                // Configuration errors are shown as-is
                firstError != null && Regex("not configured|API key|secret", RegexOption.IGNORE_CASE)
                    .containsMatchIn(firstError) -> firstError to true
                // Any other error message is shown with a generic prefix.
                firstError != null -> "Failed to generate insights: $firstError" to true
                else -> "Failed to generate insights. Please try again." to true
            }

            // All results land in one update, and a missing timestamp or season keeps the previous
            // value.
            _uiState.update {
                it.copy(
                    generating = false,
                    loadStates = states,
                    recommendations = recommendations,
                    priceForecast = forecast,
                    livePrices = liveMap,
                    seasonalCalendar = calendar,
                    demandAnalysis = demand,
                    lastUpdated = timestamp ?: it.lastUpdated,
                    currentSeason = season ?: it.currentSeason,
                    banner = banner,
                    bannerIsError = bannerIsError,
                )
            }
        }
    }

    /**
     * This has its own busy flag, so it can run while generateAll is in progress.
     */
    fun refreshLivePrices() {
        if (_uiState.value.livePricesLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(livePricesLoading = true, banner = null) }
            // The fetch is called without a region or crop filter.
            val result = repository.fetch(AnalysisType.LIVE_PRICES)
            val prices = result.livePrices?.prices.orEmpty()
            // A success that returns no prices is treated as a failure, and the old prices stay.
            if (result.success && prices.isNotEmpty()) {
                _uiState.update {
                    it.copy(
                        livePricesLoading = false,
                        livePrices = prices,
                        lastUpdated = result.generatedAt,
                        banner = "Live prices updated",
                        bannerIsError = false,
                    )
                }
            } else {
                // Only the loading flag and the error banner change; the prices and lastUpdated
                // stay as they were.
                _uiState.update {
                    it.copy(
                        livePricesLoading = false,
                        banner = result.error ?: "Failed to fetch live prices",
                        bannerIsError = true,
                    )
                }
            }
        }
    }
}
