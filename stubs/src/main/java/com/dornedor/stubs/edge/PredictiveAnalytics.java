// Stand-in for the `predictive-analytics` edge function (an AI farm-market analyst): fills each
// analysisType's data from the requested region and crop, the current month and a small crop table
// it holds (Zambian planting and harvest months, indicative prices, demand and supply scores).
package com.dornedor.stubs.edge;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PredictiveAnalytics implements EdgeFunction {
    private static final String ALL_REGIONS = "All Zambia";
    private static final double ZMW_PER_USD = 26.5;

    private static final class Crop {
        final String name;
        final double usdPerTonne;
        final List<Integer> plantMonths;
        final List<Integer> harvestMonths;
        final int daysToHarvest;
        final String yield;
        final int demand;
        final int supply;
        final String risk;
        final List<String> exportMarkets;

        Crop(String name, double usdPerTonne, List<Integer> plantMonths, List<Integer> harvestMonths,
             int daysToHarvest, String yield, int demand, int supply, String risk, List<String> exportMarkets) {
            this.name = name;
            this.usdPerTonne = usdPerTonne;
            this.plantMonths = plantMonths;
            this.harvestMonths = harvestMonths;
            this.daysToHarvest = daysToHarvest;
            this.yield = yield;
            this.demand = demand;
            this.supply = supply;
            this.risk = risk;
            this.exportMarkets = exportMarkets;
        }

        String key() {
            return name.toLowerCase(Locale.ROOT);
        }
    }

    private static final List<Crop> CROPS = List.of(
            new Crop("Maize", 210, List.of(11, 12), List.of(4, 5, 6), 120, "3-5 t/ha", 90, 75, "Low",
                    List.of("DR Congo", "Zimbabwe", "Malawi")),
            new Crop("Soybeans", 480, List.of(11, 12), List.of(4, 5), 110, "2-3 t/ha", 80, 55, "Medium",
                    List.of("Zimbabwe", "South Africa")),
            new Crop("Wheat", 300, List.of(5, 6), List.of(9, 10), 120, "5-7 t/ha", 75, 45, "Medium",
                    List.of("DR Congo")),
            new Crop("Groundnuts", 1100, List.of(11, 12), List.of(3, 4), 120, "1-2 t/ha", 70, 50, "Medium",
                    List.of("South Africa", "DR Congo")),
            new Crop("Cotton", 1650, List.of(11, 12), List.of(5, 6, 7), 160, "0.8-1.5 t/ha", 55, 40, "High",
                    List.of("China", "South Africa")),
            new Crop("Tobacco", 3500, List.of(9, 10), List.of(2, 3, 4), 150, "1.5-2.5 t/ha", 60, 45, "High",
                    List.of("China", "Belgium")),
            new Crop("Sunflower", 450, List.of(12, 1), List.of(4, 5), 110, "1-1.5 t/ha", 65, 40, "Medium",
                    List.of()),
            new Crop("Rice", 450, List.of(12), List.of(4, 5), 140, "2-4 t/ha", 70, 35, "Medium", List.of()),
            new Crop("Beans", 900, List.of(2, 3), List.of(5, 6), 90, "0.8-1.2 t/ha", 75, 50, "Low",
                    List.of("DR Congo")),
            new Crop("Tomatoes", 600, List.of(3, 4, 8), List.of(6, 7, 11), 90, "20-40 t/ha", 85, 60, "High",
                    List.of()),
            new Crop("Cassava", 150, List.of(11, 12, 1), List.of(10, 11), 300, "10-20 t/ha", 60, 65, "Low",
                    List.of()),
            new Crop("Sorghum", 280, List.of(11, 12), List.of(4, 5), 120, "1-3 t/ha", 50, 40, "Low",
                    List.of("Botswana")));

    private static final List<String> PROVINCES = List.of(
            "Central Province", "Copperbelt Province", "Eastern Province", "Luapula Province",
            "Lusaka Province", "Muchinga Province", "Northern Province", "North-Western Province",
            "Southern Province", "Western Province");

    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String type = EdgeJson.str(body, "analysisType");
        String regionIn = EdgeJson.str(body, "region");
        String region = regionIn == null || regionIn.isBlank() ? ALL_REGIONS : regionIn.trim();
        String cropIn = EdgeJson.str(body, "crop");
        Crop crop = null;
        if (cropIn != null && !cropIn.isBlank()) {
            crop = find(cropIn);
            if (crop == null) {
                return EdgeReply.status(404, EdgeJson.obj(
                        "success", false, "analysisType", type, "error", "No data for crop: " + cropIn.trim()));
            }
        }
        int month = LocalDate.now().getMonthValue();
        Map<String, Object> data;
        if ("recommendations".equals(type)) data = recommendations(region, crop, month);
        else if ("priceForecast".equals(type)) data = priceForecast(region, crop == null ? find("Maize") : crop, month);
        else if ("seasonalCalendar".equals(type)) data = seasonalCalendar(region, crop);
        else if ("demandAnalysis".equals(type)) data = demandAnalysis(region, crop);
        else if ("livePrices".equals(type)) data = livePrices();
        else return EdgeReply.status(400, EdgeJson.obj("success", false, "error", "Unknown analysisType: " + type));
        return EdgeReply.ok(EdgeJson.obj(
                "success", true,
                "analysisType", type,
                "region", region,
                "currentSeason", season(month),
                "currentMonth", month,
                "livePricesAvailable", false,
                "generatedAt", Instant.now().toString(),
                "data", data));
    }

    private static Crop find(String name) {
        for (Crop c : CROPS) {
            if (c.name.equalsIgnoreCase(name.trim())) return c;
        }
        return null;
    }

    private static String season(int month) {
        if (month == 12 || month <= 4) return "Rainy season";
        if (month <= 8) return "Cool dry season";
        return "Hot dry season";
    }

    private static String monthName(int month) {
        return Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** Months from [from] until the first of [months] (0 when [from] is one of them). */
    private static int monthsUntil(int from, List<Integer> months) {
        int best = 12;
        for (int m : months) best = Math.min(best, Math.floorMod(m - from, 12));
        return best;
    }

    private static List<String> monthNames(List<Integer> months) {
        List<String> names = new ArrayList<>();
        for (int m : months) names.add(monthName(m));
        return names;
    }

    private static Map<String, Object> recommendations(String region, Crop only, int month) {
        List<Crop> pool = new ArrayList<>(only == null ? CROPS : List.of(only));
        pool.sort(Comparator.comparingInt((Crop c) -> monthsUntil(month, c.plantMonths))
                .thenComparing(c -> -(c.demand - c.supply)));
        List<Object> recs = new ArrayList<>();
        for (Crop c : pool.subList(0, Math.min(3, pool.size()))) {
            int wait = monthsUntil(month, c.plantMonths);
            int plant = Math.floorMod(month - 1 + wait, 12) + 1;
            int harvest = Math.floorMod(plant - 1 + Math.round(c.daysToHarvest / 30f), 12) + 1;
            String when = wait == 0 ? "Planting is in season now" : "Planting opens in " + monthName(plant);
            recs.add(EdgeJson.obj(
                    "crop", c.name,
                    "reason", when + " in " + region + "; demand " + c.demand + " against supply " + c.supply
                            + ", at about $" + (long) c.usdPerTonne + " per tonne.",
                    "riskLevel", c.risk,
                    "daysToHarvest", c.daysToHarvest,
                    "marketOpportunityScore", Math.max(0, Math.min(100, 50 + c.demand - c.supply)),
                    "actionItems", List.of(
                            "Prepare land before " + monthName(plant),
                            "Plant in " + monthName(plant),
                            "Plan sales around " + monthName(harvest))));
        }
        return EdgeJson.obj(
                "recommendations", recs,
                "seasonalAdvice", seasonalAdvice(month),
                "marketOutlook", "Widest demand gaps: " + topGapNames(2) + ".");
    }

    private static String seasonalAdvice(int month) {
        String season = season(month);
        if (season.startsWith("Rainy")) return "Rainy season: keep weeding and top-dressing planted fields.";
        if (season.startsWith("Cool")) return "Cool dry season: harvest, dry and store; irrigated winter crops go in now.";
        return "Hot dry season: prepare land and inputs ahead of the rains.";
    }

    private static String topGapNames(int n) {
        List<Crop> byGap = new ArrayList<>(CROPS);
        byGap.sort(Comparator.comparingInt((Crop c) -> -(c.demand - c.supply)));
        List<String> names = new ArrayList<>();
        for (Crop c : byGap.subList(0, n)) names.add(c.name);
        return String.join(", ", names);
    }

    private static Map<String, Object> livePrice(Crop c) {
        return EdgeJson.obj(
                "name", c.name,
                "price", c.usdPerTonne,
                "currency", "USD",
                "unit", "per tonne",
                "exchange", "stand-in price table",
                "updatedAt", Instant.now().toString());
    }

    private static Map<String, Object> priceForecast(String region, Crop c, int month) {
        double min = EdgeJson.round2(c.usdPerTonne * 0.95);
        double max = EdgeJson.round2(c.usdPerTonne * 1.05);
        List<Object> forecast = new ArrayList<>();
        double factor = 1.0;
        String nextTrend = null;
        for (int step = 1; step <= 3; step++) {
            int m = Math.floorMod(month - 1 + step, 12) + 1;
            // Prices dip while the harvest comes in and climb in the lean months before it.
            String trend = c.harvestMonths.contains(m) ? "down"
                    : monthsUntil(m, c.harvestMonths) <= 3 ? "up" : "stable";
            if (nextTrend == null) nextTrend = trend;
            factor *= trend.equals("down") ? 0.97 : trend.equals("up") ? 1.03 : 1.0;
            double lo = EdgeJson.round2(min * factor);
            double hi = EdgeJson.round2(max * factor);
            forecast.add(EdgeJson.obj(
                    "month", monthName(m),
                    "priceMin", lo,
                    "priceMax", hi,
                    "trend", trend,
                    "confidence", 80 - 10 * step,
                    "zmwMin", EdgeJson.round2(lo * ZMW_PER_USD),
                    "zmwMax", EdgeJson.round2(hi * ZMW_PER_USD)));
        }
        Map<String, Object> live = new LinkedHashMap<>();
        for (Crop other : CROPS) live.put(other.key(), livePrice(other));
        return EdgeJson.obj(
                "crop", c.name,
                "currentGlobalPrice", livePrice(c),
                "currentPriceEstimate", EdgeJson.obj(
                        "min", min, "max", max, "unit", "USD per tonne",
                        "zmwEquivalent", EdgeJson.obj(
                                "min", EdgeJson.round2(min * ZMW_PER_USD),
                                "max", EdgeJson.round2(max * ZMW_PER_USD))),
                "forecast", forecast,
                "keyFactors", List.of(
                        "Harvest months: " + String.join(", ", monthNames(c.harvestMonths)),
                        "Region: " + region,
                        "Exchange rate used: 1 USD = " + ZMW_PER_USD + " ZMW"),
                "tradingAdvice", "up".equals(nextTrend) ? "Prices are expected to rise: hold stock if you can store it."
                        : "down".equals(nextTrend) ? "Harvest supply is coming in: sell early or store for later."
                        : "Prices are expected to hold: sell as buyers come.",
                "livePrices", live);
    }

    private static Map<String, Object> seasonalCalendar(String region, Crop only) {
        List<Crop> pool = only == null ? CROPS : List.of(only);
        List<Object> calendar = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            List<Object> plant = new ArrayList<>();
            List<Object> harvest = new ArrayList<>();
            for (Crop c : pool) {
                if (c.plantMonths.contains(m)) plant.add(EdgeJson.obj("crop", c.name, "activity", "Plant"));
                if (c.harvestMonths.contains(m)) harvest.add(EdgeJson.obj("crop", c.name, "expectedYield", c.yield));
            }
            String season = season(m);
            calendar.add(EdgeJson.obj(
                    "month", m,
                    "monthName", monthName(m),
                    "season", season,
                    "planTasks", plant,
                    "harvestTasks", harvest,
                    "weatherNote", season.startsWith("Rainy") ? "Rains expected; watch for waterlogging."
                            : season.startsWith("Cool") ? "Dry and cool; frost possible in low-lying areas."
                            : "Dry and hot; irrigate where you can.",
                    "marketTip", harvest.size() > plant.size()
                            ? "Many crops come in this month; prices tend to dip, so store if you can."
                            : "Little fresh supply; a good month to sell stored produce."));
        }
        return EdgeJson.obj("region", region, "calendar", calendar);
    }

    private static Map<String, Object> demandAnalysis(String region, Crop only) {
        List<Crop> pool = only == null ? CROPS : List.of(only);
        List<Object> demands = new ArrayList<>();
        for (Crop c : pool) {
            int gap = c.demand - c.supply;
            demands.add(EdgeJson.obj(
                    "category", c.name,
                    "demandScore", c.demand,
                    "supplyScore", c.supply,
                    "gap", gap,
                    "opportunity", gap >= 20 ? "High: demand outstrips supply"
                            : gap > 0 ? "Moderate" : "Low: market well supplied"));
        }
        List<Object> byRegion = new ArrayList<>();
        for (String r : ALL_REGIONS.equals(region) ? PROVINCES : List.of(region)) {
            byRegion.add(EdgeJson.obj("region", r, "demands", demands));
        }
        List<Crop> byGap = new ArrayList<>(pool);
        byGap.sort(Comparator.comparingInt((Crop c) -> -(c.demand - c.supply)));
        List<Object> top = new ArrayList<>();
        for (Crop c : byGap.subList(0, Math.min(3, byGap.size()))) {
            top.add(EdgeJson.obj(
                    "crop", c.name,
                    "region", region,
                    "demandScore", c.demand,
                    "reason", "Demand " + c.demand + " against supply " + c.supply + "."));
        }
        List<Object> exports = new ArrayList<>();
        for (Crop c : pool) {
            if (c.exportMarkets.isEmpty()) continue;
            exports.add(EdgeJson.obj(
                    "crop", c.name,
                    "targetMarkets", c.exportMarkets,
                    "potential", c.demand - c.supply >= 20 ? "High" : "Moderate"));
        }
        return EdgeJson.obj("demandByRegion", byRegion, "topOpportunities", top, "exportPotential", exports);
    }

    private static Map<String, Object> livePrices() {
        Map<String, Object> prices = new LinkedHashMap<>();
        List<Object> names = new ArrayList<>();
        for (Crop c : CROPS) {
            prices.put(c.key(), livePrice(c));
            names.add(c.key());
        }
        return EdgeJson.obj("prices", prices, "availableCommodities", names, "fetchedAt", Instant.now().toString());
    }
}
