// Stand-in for the `commodity-prices` edge function (a market-data service): answers `price` and
// `history` from a small price table it holds per commodity name.
package com.dornedor.stubs.edge;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

public final class CommodityPrices implements EdgeFunction {
    /** name -> display name, previous day's open, previous day's close, current price (USD). */
    private static final Map<String, Object[]> TABLE = Map.of(
            "gold", new Object[] {"Gold", 2362.10, 2371.40, 2380.50},
            "platinum", new Object[] {"Platinum", 992.00, 990.40, 985.20},
            "palladium", new Object[] {"Palladium", 1001.30, 1005.00, 1012.75},
            "aluminum", new Object[] {"Aluminum", 1.10, 1.11, 1.12},
            "soybean_meal", new Object[] {"Soybean Meal", 322.60, 321.00, 318.40},
            "oat", new Object[] {"Oats", 3.45, 3.47, 3.52});

    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String action = EdgeJson.str(body, "action");
        if (!"price".equals(action) && !"history".equals(action)) {
            return EdgeReply.error(400, "Unknown action: " + action);
        }
        String name = EdgeJson.str(body, "name");
        Object[] row = name == null ? null : TABLE.get(name);
        if (row == null) {
            return EdgeReply.error(404, "Unknown commodity: " + name);
        }
        if ("price".equals(action)) {
            return EdgeReply.ok(EdgeJson.obj("name", row[0], "price", row[3]));
        }
        // Daily rows (timestamps in epoch seconds): the previous day, then today so far.
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        return EdgeReply.ok(List.of(
                EdgeJson.obj("timestamp", today - 86_400, "open", row[1], "close", row[2]),
                EdgeJson.obj("timestamp", today, "open", row[2], "close", row[3])));
    }
}
