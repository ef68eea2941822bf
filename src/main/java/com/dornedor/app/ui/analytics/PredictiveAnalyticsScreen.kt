/*
 * Shows AI-generated farming insights for a chosen region and crop in four tabs, plus a list of
 * live prices. The screen reads one uiState from the ViewModel and sends every action back through
 * handlers bound to the ViewModel; each handler is remembered once per ViewModel, so its instance
 * stays the same across recompositions. The selected tab is local and saveable. For that tab the
 * screen shows one of three things: a loading spinner, the tab's data section, or an empty state
 * whose Generate button runs that tab's own generation. Each section turns its data into
 * InsightCards, which drop blank lines, so absent fields can be passed as empty strings.
 */
package com.dornedor.app.ui.analytics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.CropRecommendationsData
import com.dornedor.app.domain.model.DemandAnalysisData
import com.dornedor.app.domain.model.PredictiveAnalyticsCatalog
import com.dornedor.app.domain.model.PriceForecastData
import com.dornedor.app.domain.model.SeasonalCalendarData
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.ui.common.LabeledDropdown
import com.dornedor.app.ui.common.SectionTitle
import com.dornedor.app.util.formatDateTime

/** Crop recommendations, price forecast, seasonal calendar, demand and live prices for a region and crop. */
@Composable
fun PredictiveAnalyticsScreen(
    modifier: Modifier = Modifier,
    viewModel: PredictiveAnalyticsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Survives configuration changes and process recreation as a saved enum value.
    var tab by rememberSaveable { mutableStateOf(InsightsTab.Recommendations) }
    val generateAll = remember(viewModel) { GenerateAllFunction(viewModel) }
    // Each tab's own "Generate" action.
    val generateForTab = remember(viewModel) {
        mapOf(
            InsightsTab.Recommendations to GenerateAllFunction2(viewModel),
            InsightsTab.Forecast to GenerateAllFunction3(viewModel),
            InsightsTab.Calendar to GenerateAllFunction4(viewModel),
            InsightsTab.Demand to GenerateAllFunction5(viewModel),
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag(TestTags.ScreenPredictiveAnalytics),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Predictive analytics", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
        // Subtitle joining whichever of season and update time are present, e.g. both give
        // "<season> · Updated <time>"; with neither, no line is drawn.
        listOfNotNull(state.currentSeason, state.lastUpdated?.let { "Updated ${formatDateTime(it)}" })
            .takeIf { it.isNotEmpty() }
            ?.let { Text(it.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // The all-regions label is offered first, ahead of the province list, and the crop menu
        // below follows the same pattern.
        LabeledDropdown(
            label = "Region",
            value = state.regionLabel,
            options = listOf(PredictiveAnalyticsCatalog.ALL_REGIONS_LABEL) + PredictiveAnalyticsCatalog.PROVINCES,
            onSelected = remember(viewModel) { SetRegionFunction(viewModel) },
            testTag = TestTags.PredictiveAnalyticsRegion,
        )
        LabeledDropdown(
            label = "Crop",
            value = state.cropLabel,
            options = listOf(PredictiveAnalyticsCatalog.ALL_CROPS_LABEL) + PredictiveAnalyticsCatalog.CROPS,
            onSelected = remember(viewModel) { SetCropFunction(viewModel) },
            testTag = TestTags.PredictiveAnalyticsCrop,
        )
        // Disabled while generating, so a second run can't start on top of the first.
        Button(
            onClick = generateAll,
            enabled = !state.generating,
            modifier = Modifier.fillMaxWidth().testTag(TestTags.PredictiveAnalyticsGenerate),
        ) {
            // The leading spaces in the label leave a gap after the spinner.
            if (state.generating) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
            Text(if (state.generating) "  Generating…" else "Generate insights")
        }
        state.banner?.let { banner ->
            Card(
                modifier = Modifier.fillMaxWidth().testTag(TestTags.PredictiveAnalyticsBanner),
                colors = CardDefaults.cardColors(
                    containerColor = if (state.bannerIsError) MaterialTheme.colorScheme.errorContainer
                    else MaterialTheme.colorScheme.secondaryContainer,
                ),
            ) {
                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(banner, Modifier.weight(1f))
                    TextButton(onClick = viewModel::dismissBanner) { Text("Dismiss") }
                }
            }
        }
        // tab.ordinal works as the index because entries are listed in ordinal order.
        TabRow(selectedTabIndex = tab.ordinal) {
            InsightsTab.entries.forEach { t ->
                Tab(selected = tab == t, onClick = { tab = t }, text = { Text(t.label) })
            }
        }
        // Checks only the selected tab's data. When there is no data, the tab's load state picks
        // the empty state's title: Error gives "Couldn't load …" and any other state gives "No …
        // insights yet".
        val hasData = when (tab) {
            InsightsTab.Recommendations -> state.recommendations != null
            InsightsTab.Forecast -> state.priceForecast != null
            InsightsTab.Calendar -> state.seasonalCalendar != null
            InsightsTab.Demand -> state.demandAnalysis != null
        }
        when {
            // Loading is checked first, so during a regeneration the spinner replaces data already
            // on screen.
            state.loadStates[tab.type] == AnalysisLoadState.Loading ->
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            hasData -> when (tab) {
                InsightsTab.Recommendations -> state.recommendations?.let { RecommendationsSection(it) }
                InsightsTab.Forecast -> state.priceForecast?.let { ForecastSection(it) }
                InsightsTab.Calendar -> state.seasonalCalendar?.let { CalendarSection(it) }
                InsightsTab.Demand -> state.demandAnalysis?.let { DemandSection(it) }
            }
            else -> EmptyState(
                title = if (state.loadStates[tab.type] == AnalysisLoadState.Error) "Couldn't load ${tab.label.lowercase()}"
                else "No ${tab.label.lowercase()} insights yet",
                message = "Pick a region and crop, then generate.",
                actionLabel = "Generate",
                onAction = generateForTab.getValue(tab),
            )
        }
        SectionTitle("Live prices") {
            // Disabled while live prices load, so refreshes don't overlap.
            OutlinedButton(
                onClick = remember(viewModel) { RefreshLivePricesFunction(viewModel) },
                enabled = !state.livePricesLoading,
                modifier = Modifier.testTag(TestTags.PredictiveAnalyticsRefreshPrices),
            ) { Text(if (state.livePricesLoading) "Refreshing…" else "Refresh") }
        }
        // This message and the sorted rows below never both appear, since both depend on the same
        // map.
        if (state.livePrices.isEmpty()) {
            Text("No live prices yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // livePrices is a map; only its values are shown, ordered by LivePricesByNameComparator.
        state.livePrices.values.sortedWith(LivePricesByNameComparator()).forEach { p ->
            Row(Modifier.fillMaxWidth()) {
                Text(p.name, Modifier.weight(1f))
                // trim drops only outer spaces: price 12, currency ZMW and a blank unit give "12
                // ZMW " and then "12 ZMW", while a blank currency with a unit leaves a double
                // space inside.
                Text("${p.price} ${p.currency} ${p.unit}".trim())
            }
        }
    }
}

/**
 * Shared card for every section. Blank lines are skipped, so callers use orEmpty for optional
 * parts.
 */
@Composable
private fun InsightCard(title: String, lines: List<String>) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            lines.filter { it.isNotBlank() }.forEach { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

@Composable
private fun RecommendationsSection(data: CropRecommendationsData) {
    // One card per recommendation, titled "crop · variety", or just the crop when variety is null.
    // When profitMargin is blank the margin line is empty and is dropped; action items follow as
    // bullets.
    data.recommendations.forEach { r ->
        InsightCard(
            listOfNotNull(r.crop, r.variety).joinToString(" · "),
            listOf(
                r.reason,
                "Risk: ${r.riskLevel} · ${r.daysToHarvest} days to harvest · Opportunity ${r.marketOpportunityScore}/100",
                r.profitMargin.takeIf { it.isNotBlank() }?.let { "Margin: $it" }.orEmpty(),
            ) + r.actionItems.map { "• $it" },
        )
    }
    // Seasonal advice and market outlook share one closing card, and either one drops out if
    // blank.
    InsightCard("Season and outlook", listOf(data.seasonalAdvice, data.marketOutlook))
}

@Composable
private fun ForecastSection(data: PriceForecastData) {
    // Optional current and global prices come first, then one line per forecast month, e.g. month
    // Jan, 10–14, up, 80 gives "Jan: 10–14 (up, 80%)".
    InsightCard(
        data.crop,
        listOfNotNull(
            data.currentPriceEstimate?.let { "Now: ${it.min}–${it.max} ${it.unit}" },
            data.currentGlobalPrice?.let { "Global: ${it.price} ${it.currency} ${it.unit}" },
        ) + data.forecast.map { "${it.month}: ${it.priceMin}–${it.priceMax} (${it.trend}, ${it.confidence}%)" },
    )
    InsightCard("Advice", listOf(data.tradingAdvice) + data.keyFactors.map { "• $it" })
}

@Composable
private fun CalendarSection(data: SeasonalCalendarData) {
    // One card per calendar month. Task lists join crop names with commas, e.g. maize and beans
    // give "Plant: maize, beans". An empty list yields a blank line, which InsightCard skips.
    data.calendar.forEach { m ->
        InsightCard(
            "${m.monthName} · ${m.season}",
            listOf(
                m.planTasks.takeIf { it.isNotEmpty() }?.joinToString(prefix = "Plant: ") { it.crop }.orEmpty(),
                m.harvestTasks.takeIf { it.isNotEmpty() }?.joinToString(prefix = "Harvest: ") { it.crop }.orEmpty(),
                m.weatherNote,
                m.marketTip,
            ),
        )
    }
}

@Composable
private fun DemandSection(data: DemandAnalysisData) {
    data.topOpportunities.forEach { o ->
        InsightCard("${o.crop} · ${o.region}", listOf("Demand ${o.demandScore}/100", o.reason))
    }
    // The export card appears only when there is at least one export entry, while opportunities
    // get one card each.
    data.exportPotential.takeIf { it.isNotEmpty() }?.let { exports ->
        InsightCard("Export potential", exports.map { "${it.crop}: ${it.targetMarkets.joinToString()} (${it.potential})" })
    }
    // Each region gets one card, with one line per category comparing its demand and supply
    // scores.
    data.demandByRegion.forEach { block ->
        InsightCard(block.region, block.demands.map { "${it.category}: demand ${it.demandScore}, supply ${it.supplyScore} · ${it.opportunity}" })
    }
}
