/*
 * Requests one kind of crop analysis from the predictive-analytics edge function and turns its
 * loosely typed JSON reply into a PredictiveAnalyticsResponse. fetch builds the request body,
 * calls SupabaseClient, and hands the returned object to parseResponse. parseResponse reads the
 * shared header fields and then fills exactly one data slot through a per-type parser. Those
 * parsers rely on small helpers that treat missing, JSON null, blank or wrongly shaped fields as
 * absent, substitute defaults, and drop list entries that lack their key field. Within fetch, a
 * reply whose success is not true or a thrown exception both end as a response with success false
 * and an error text.
 */
package com.dornedor.app.data.repository

import com.dornedor.app.data.remote.supabase.EdgeFunctionException
import com.dornedor.app.data.remote.supabase.SupabaseClient
import com.dornedor.app.domain.model.AnalysisType
import com.dornedor.app.domain.model.CropRecommendation
import com.dornedor.app.domain.model.CropRecommendationsData
import com.dornedor.app.domain.model.DemandAnalysisData
import com.dornedor.app.domain.model.DemandOpportunity
import com.dornedor.app.domain.model.ExportPotential
import com.dornedor.app.domain.model.LivePriceData
import com.dornedor.app.domain.model.LivePricesData
import com.dornedor.app.domain.model.MonthForecast
import com.dornedor.app.domain.model.PredictiveAnalyticsResponse
import com.dornedor.app.domain.model.PriceForecastData
import com.dornedor.app.domain.model.PriceRange
import com.dornedor.app.domain.model.RegionDemandBlock
import com.dornedor.app.domain.model.RegionalDemand
import com.dornedor.app.domain.model.SeasonalCalendarData
import com.dornedor.app.domain.model.SeasonalMonth
import com.dornedor.app.domain.model.SeasonalTask

import java.time.Instant
import java.util.Calendar

import javax.inject.Inject

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Fetches predictive analytics from the `predictive-analytics` Supabase Edge Function.
 *
 * Failures of the edge call ([EdgeFunctionException]) and any other error are returned
 * to the caller as an error [PredictiveAnalyticsResponse] instead of being thrown.
 */
class PredictiveAnalyticsRepository @Inject constructor(
    private val supabase: SupabaseClient,
) {

    /**
     * @param analysisType which analysis to generate.
     * @param region optional region; left out of the request when null/blank.
     * @param crop optional crop focus; left out of the request when null/blank.
     */
    suspend fun fetch(
        analysisType: AnalysisType,
        region: String? = null,
        crop: String? = null,
    ): PredictiveAnalyticsResponse {
        // A blank region or crop is left out of the request, but the caller's raw region is still
        // passed to parseResponse below. So an empty-string region becomes the fallback region as
        // it stands, because the elvis checks only for null.
        val payload = buildJsonObject {
            // Only the wire form of the type goes to the server; parseResponse maps it back with
            // AnalysisType.fromWire.
            put("analysisType", analysisType.wire)
            if (!region.isNullOrBlank()) put("region", region)
            if (!crop.isNullOrBlank()) put("crop", crop)
        }
        // The EdgeFunctionException catch must stay before the generic one; otherwise the server's
        // error body would never be read and the plain exception message would be shown instead.
        return try {
            // Passes the requested region as the fallback, so a reply that omits region still
            // reports what was asked for.
            val raw = supabase.callEdgeFunctionJson(EDGE_FUNCTION, payload)
            parseResponse(raw, analysisType, region)
        } catch (e: EdgeFunctionException) {
            // Prefer the message carried in the failed call's body.
            PredictiveAnalyticsResponse(
                success = false,
                analysisType = analysisType,
                region = region ?: "All Zambia",
                currentSeason = "",
                currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1,
                livePricesAvailable = false,
                generatedAt = Instant.now().toString(),
                error = extractEdgeError(e),
            )
        } catch (e: Exception) {
            // Also catches exceptions thrown inside parseResponse, for example when a header field
            // such as success holds an object or array and jsonPrimitive throws. Calendar.MONTH is
            // zero-based, so adding 1 makes January 1 and December 12, matching currentMonth from
            // the server.
            PredictiveAnalyticsResponse(
                success = false,
                analysisType = analysisType,
                region = region ?: "All Zambia",
                currentSeason = "",
                currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1,
                livePricesAvailable = false,
                generatedAt = Instant.now().toString(),
                error = e.message?.takeIf { it.isNotBlank() } ?: "Failed to generate analysis",
            )
        }
    }

    /**
     * parseResponse and extractEdgeError are public here so they can be called on raw JSON without
     * a repository instance; the helpers below are private.
     */
    companion object {
        private const val EDGE_FUNCTION = "predictive-analytics"

        /** Lenient parser used to read the body of a failed edge-function call. */
        private val jsonParser = Json {
            // Used only through parseToJsonElement in extractEdgeError, where isLenient lets
            // loosely formatted error bodies still parse.
            ignoreUnknownKeys = true
            isLenient = true
        }

        /**
         * Maps the edge function's JSON body onto a [PredictiveAnalyticsResponse], filling
         * only the data slot that belongs to the resolved [AnalysisType].
         */
        fun parseResponse(
            json: JsonObject,
            fallbackType: AnalysisType,
            fallbackRegion: String? = null,
        ): PredictiveAnalyticsResponse {
            // An unknown or missing analysisType in the reply falls back to the requested type, so
            // the when below always has a branch to take.
            val type = AnalysisType.fromWire(json.str("analysisType")) ?: fallbackType
            // Resolution order is reply region, then caller region, then the literal default; for
            // example, no region in the reply and a null caller region yields "All Zambia".
            val region = json.str("region") ?: fallbackRegion ?: "All Zambia"
            val season = json.str("currentSeason").orEmpty()
            // currentMonth may arrive as an integer, a decimal or a numeric string, because int()
            // tries each form in turn.
            val month = json.int("currentMonth") ?: Calendar.getInstance().get(Calendar.MONTH) + 1
            val generatedAt = json.str("generatedAt") ?: Instant.now().toString()
            // Comparing with true turns a missing or non-boolean value into false instead of null.
            val liveAvailable = json["livePricesAvailable"]?.jsonPrimitive?.booleanOrNull == true
            val errorField = json.str("error")
            // success is true only when the field parses as boolean true; if the field is absent,
            // the reply is treated as a failure even when data is present.
            val success = json["success"]?.jsonPrimitive?.booleanOrNull == true

            // Failure keeps the parsed header fields, so the screen can still show region and
            // season; a blank or missing error becomes the generic message.
            if (!success) {
                return PredictiveAnalyticsResponse(
                    success = false,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    livePricesAvailable = liveAvailable,
                    generatedAt = generatedAt,
                    error = errorField?.takeIf { it.isNotBlank() }
                        ?: "Failed to generate analysis",
                )
            }

            // If data is missing or not an object, success stays true but the type's data slot is
            // null, so callers must handle a null slot on a successful response.
            val data = json["data"].asObjectOrNull()
            // The when has no else branch, so every AnalysisType constant needs its own branch
            // here.
            return when (type) {
                // Each branch fills only its own slot and leaves the other data fields at their
                // defaults in PredictiveAnalyticsResponse.
                AnalysisType.RECOMMENDATIONS -> PredictiveAnalyticsResponse(
                    success = true,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    livePricesAvailable = liveAvailable,
                    generatedAt = generatedAt,
                    recommendations = data?.toRecommendations(),
                )
                // Forecast data carries its own livePrices map, which is separate from the
                // top-level livePricesAvailable flag.
                AnalysisType.PRICE_FORECAST -> PredictiveAnalyticsResponse(
                    success = true,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    livePricesAvailable = liveAvailable,
                    generatedAt = generatedAt,
                    priceForecast = data?.toPriceForecast(),
                )
                // The resolved header region is passed down so the calendar has a region even when
                // data.region is absent.
                AnalysisType.SEASONAL_CALENDAR -> PredictiveAnalyticsResponse(
                    success = true,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    livePricesAvailable = liveAvailable,
                    generatedAt = generatedAt,
                    seasonalCalendar = data?.toSeasonalCalendar(region),
                )
                // Demand data is parsed as given; gap and the scores are read, not computed from
                // each other.
                AnalysisType.DEMAND_ANALYSIS -> PredictiveAnalyticsResponse(
                    success = true,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    livePricesAvailable = liveAvailable,
                    generatedAt = generatedAt,
                    demandAnalysis = data?.toDemandAnalysis(),
                )
                // toLivePrices runs twice here, once for the flag and once for the slot. With the
                // flag false and prices holding one named entry, the response still reports
                // livePricesAvailable true.
                AnalysisType.LIVE_PRICES -> PredictiveAnalyticsResponse(
                    success = true,
                    analysisType = type,
                    region = region,
                    currentSeason = season,
                    currentMonth = month,
                    // Live prices count as available when the payload actually carries some.
                    livePricesAvailable = liveAvailable || !data?.toLivePrices()?.prices.isNullOrEmpty(),
                    generatedAt = generatedAt,
                    livePrices = data?.toLivePrices(),
                )
            }
        }

        /** Extracts the human-readable `{ "error": "..." }` message from a failed edge call. */
        fun extractEdgeError(e: EdgeFunctionException): String {
            // The body is trimmed so that whitespace-only bodies skip parsing and go straight to
            // the message fallback.
            val body = e.errorBody.trim()
            if (body.isNotBlank()) {
                // runCatching swallows both malformed JSON and a body that is not an object. The
                // return inside let leaves extractEdgeError directly, because runCatching is
                // inline, and error takes priority over message.
                runCatching {
                    val parsed = jsonParser.parseToJsonElement(body).jsonObject
                    (parsed.str("error") ?: parsed.str("message"))?.let { return it }
                }
            }
            // Fall back to the exception's own message when the body is opaque.
            return e.message?.substringBefore(": {")?.takeIf { it.isNotBlank() }
                ?: "Failed to generate analysis"
        }

        // ------------------------------------------------------------------
        // Per-analysis-type data parsers
        // ------------------------------------------------------------------

        private fun JsonObject.toRecommendations(): CropRecommendationsData =
            CropRecommendationsData(
                recommendations = this["recommendations"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    // Entries with a blank crop are dropped. Missing numbers default to 0, so a
                    // days-to-harvest of 0 can mean either absent or zero. variety stays nullable,
                    // unlike the other text fields.
                    CropRecommendation(
                        crop = o.str("crop").orEmpty(),
                        variety = o.str("variety"),
                        reason = o.str("reason").orEmpty(),
                        profitMargin = o.str("profitMargin").orEmpty(),
                        riskLevel = o.str("riskLevel").orEmpty(),
                        riskExplanation = o.str("riskExplanation").orEmpty(),
                        daysToHarvest = o.int("daysToHarvest") ?: 0,
                        marketOpportunityScore = o.int("marketOpportunityScore") ?: 0,
                        actionItems = o["actionItems"].asArray().mapNotNull { it.str() },
                    ).takeIf { it.crop.isNotBlank() }
                },
                seasonalAdvice = this.str("seasonalAdvice").orEmpty(),
                marketOutlook = this.str("marketOutlook").orEmpty(),
            )

        /**
         * zmwEquivalent is read from inside currentPriceEstimate, not from the top level, so its
         * min and max are null whenever the estimate object is absent.
         */
        private fun JsonObject.toPriceForecast(): PriceForecastData {
            val estimate = this["currentPriceEstimate"].asObjectOrNull()
            val zmwEq = estimate?.get("zmwEquivalent").asObjectOrNull()
            return PriceForecastData(
                crop = this.str("crop").orEmpty(),
                currentGlobalPrice = this["currentGlobalPrice"].asObjectOrNull()?.toLivePrice(),
                currentPriceEstimate = estimate?.let {
                    // min and max default to 0.0, while zmwMin and zmwMax stay null, so a
                    // converted price can be told apart from a missing one.
                    PriceRange(
                        min = it.dbl("min") ?: 0.0,
                        max = it.dbl("max") ?: 0.0,
                        unit = it.str("unit").orEmpty(),
                        zmwMin = zmwEq?.dbl("min"),
                        zmwMax = zmwEq?.dbl("max"),
                    )
                },
                forecast = this["forecast"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    // Forecast months are dropped when their month label is blank; here month is a
                    // text label, whereas the calendar uses a number.
                    MonthForecast(
                        month = o.str("month").orEmpty(),
                        priceMin = o.dbl("priceMin") ?: 0.0,
                        priceMax = o.dbl("priceMax") ?: 0.0,
                        trend = o.str("trend").orEmpty(),
                        confidence = o.int("confidence") ?: 0,
                        zmwMin = o.dbl("zmwMin"),
                        zmwMax = o.dbl("zmwMax"),
                    ).takeIf { it.month.isNotBlank() }
                },
                keyFactors = this["keyFactors"].asArray().mapNotNull { it.str() },
                tradingAdvice = this.str("tradingAdvice").orEmpty(),
                livePrices = this["livePrices"].asObjectOrNull()?.toLivePriceMap().orEmpty(),
            )
        }

        /**
         * The fallback is the response-level region already resolved in parseResponse.
         */
        private fun JsonObject.toSeasonalCalendar(fallbackRegion: String): SeasonalCalendarData =
            SeasonalCalendarData(
                region = this.str("region") ?: fallbackRegion,
                calendar = this["calendar"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    // A month survives if it has either a name or a positive number. For example,
                    // {month: 3} is kept, while {month: 0, monthName: ""} is dropped.
                    SeasonalMonth(
                        month = o.int("month") ?: 0,
                        monthName = o.str("monthName").orEmpty(),
                        season = o.str("season").orEmpty(),
                        planTasks = o["planTasks"].asArray().mapNotNull { t ->
                            val task = t.asObjectOrNull() ?: return@mapNotNull null
                            // Plan tasks read only crop and activity; harvest tasks below read
                            // only crop and expectedYield, each leaving the other field at its
                            // constructor default.
                            SeasonalTask(
                                crop = task.str("crop").orEmpty(),
                                activity = task.str("activity").orEmpty(),
                            ).takeIf { it.crop.isNotBlank() }
                        },
                        harvestTasks = o["harvestTasks"].asArray().mapNotNull { t ->
                            val task = t.asObjectOrNull() ?: return@mapNotNull null
                            SeasonalTask(
                                crop = task.str("crop").orEmpty(),
                                expectedYield = task.str("expectedYield").orEmpty(),
                            ).takeIf { it.crop.isNotBlank() }
                        },
                        weatherNote = o.str("weatherNote").orEmpty(),
                        marketTip = o.str("marketTip").orEmpty(),
                    ).takeIf { it.monthName.isNotBlank() || it.month > 0 }
                },
            )

        /**
         * Filtering happens at two levels: inner demands with a blank category are dropped first,
         * then whole region blocks with a blank region, even if they had valid demands.
         */
        private fun JsonObject.toDemandAnalysis(): DemandAnalysisData =
            DemandAnalysisData(
                demandByRegion = this["demandByRegion"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    // A region block whose demands all get filtered out is still kept, with an
                    // empty list.
                    RegionDemandBlock(
                        region = o.str("region").orEmpty(),
                        demands = o["demands"].asArray().mapNotNull { d ->
                            val demand = d.asObjectOrNull() ?: return@mapNotNull null
                            RegionalDemand(
                                category = demand.str("category").orEmpty(),
                                demandScore = demand.int("demandScore") ?: 0,
                                supplyScore = demand.int("supplyScore") ?: 0,
                                gap = demand.int("gap") ?: 0,
                                opportunity = demand.str("opportunity").orEmpty(),
                            ).takeIf { it.category.isNotBlank() }
                        },
                    ).takeIf { it.region.isNotBlank() }
                },
                topOpportunities = this["topOpportunities"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    // Opportunities and export entries are each kept only when crop is non-blank;
                    // targetMarkets drops blank or JSON-null items.
                    DemandOpportunity(
                        crop = o.str("crop").orEmpty(),
                        region = o.str("region").orEmpty(),
                        demandScore = o.int("demandScore") ?: 0,
                        reason = o.str("reason").orEmpty(),
                    ).takeIf { it.crop.isNotBlank() }
                },
                exportPotential = this["exportPotential"].asArray().mapNotNull { el ->
                    val o = el.asObjectOrNull() ?: return@mapNotNull null
                    ExportPotential(
                        crop = o.str("crop").orEmpty(),
                        targetMarkets = o["targetMarkets"].asArray().mapNotNull { it.str() },
                        potential = o.str("potential").orEmpty(),
                    ).takeIf { it.crop.isNotBlank() }
                },
            )

        /**
         * Prices are keyed by the JSON object's field names, not by each entry's name field.
         */
        private fun JsonObject.toLivePrices(): LivePricesData {
            val prices = this["prices"].asObjectOrNull()?.toLivePriceMap().orEmpty()
            val available = this["availableCommodities"].asArray().mapNotNull { it.str() }
            // With availableCommodities empty or absent and prices keyed by maize and wheat, the
            // list becomes [maize, wheat] in map order.
            return LivePricesData(
                prices = prices,
                // Fall back to the price map's keys when no commodities are listed.
                availableCommodities = available.ifEmpty { prices.keys.toList() },
                fetchedAt = this.str("fetchedAt").orEmpty(),
            )
        }

        /**
         * toMap keeps the order of the JSON entries. Entries that are not objects, or that lack a
         * non-blank name, are left out.
         */
        private fun JsonObject.toLivePriceMap(): Map<String, LivePriceData> =
            entries.mapNotNull { (key, value) ->
                value.asObjectOrNull()?.toLivePrice()?.let { key to it }
            }.toMap()

        /**
         * name is the only required field; without it the whole price entry is discarded.
         */
        private fun JsonObject.toLivePrice(): LivePriceData? {
            val name = this.str("name") ?: return null
            // Because str() already turns blank into null, orEmpty().ifBlank yields "USD" both for
            // a missing currency and for a blank one.
            return LivePriceData(
                name = name,
                price = this.dbl("price") ?: 0.0,
                currency = this.str("currency").orEmpty().ifBlank { "USD" },
                unit = this.str("unit").orEmpty(),
                exchange = this.str("exchange").orEmpty(),
                updatedAt = this.str("updatedAt").orEmpty(),
            )
        }

        // ------------------------------------------------------------------
        // Small JSON helpers
        // ------------------------------------------------------------------
        private fun JsonElement?.asObjectOrNull(): JsonObject? = this as? JsonObject
        /**
         * Any non-array value, including null or an object, reads as an empty list, so the parsers
         * above never fail on a wrongly typed list field.
         */
        private fun JsonElement?.asArray(): List<JsonElement> = (this as? JsonArray) ?: emptyList()
        /**
         * Used on array items; jsonPrimitive throws if an item is an object or array. Unlike the
         * field version, it keeps the literal text "null".
         */
        private fun JsonElement.str(): String? = jsonPrimitive.contentOrNull?.takeIf { it.isNotBlank() }

        /**
         * Treats a missing key, JSON null, blank text and the literal string "null" all as absent.
         */
        private fun JsonObject.str(field: String): String? =
            this[field]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() && it != "null" }

        /**
         * Tried in order: exact integer, then a decimal truncated toward zero, then text parsed as
         * an integer. For example, 87.9 gives 87, and non-numeric text gives null.
         */
        private fun JsonObject.int(field: String): Int? =
            this[field]?.jsonPrimitive?.let { it.intOrNull ?: it.doubleOrNull?.toInt() ?: it.contentOrNull?.toIntOrNull() }

        /**
         * Accepts a JSON number or numeric text; anything else yields null, which callers usually
         * replace with 0.0.
         */
        private fun JsonObject.dbl(field: String): Double? =
            this[field]?.jsonPrimitive?.let { it.doubleOrNull ?: it.contentOrNull?.toDoubleOrNull() }
    }
}
