// Stand-in for the `payment-requests-write` edge function (the project's payments backend):
// action confirmRfqPayment records the confirmation for the supplier response id it is given.
package com.dornedor.stubs.edge;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PaymentRequests implements EdgeFunction {
    private final Map<String, String> confirmedAt = new LinkedHashMap<>();

    @Override
    public synchronized EdgeReply call(Map<String, Object> body, String bearerToken) {
        String action = EdgeJson.str(body, "action");
        if (!"confirmRfqPayment".equals(action)) {
            return EdgeReply.error(400, "Unknown action: " + action);
        }
        String responseId = EdgeJson.str(body, "responseId");
        if (responseId == null || responseId.isBlank()) {
            return EdgeReply.error(400, "responseId is required");
        }
        String at = Instant.now().toString();
        confirmedAt.put(responseId, at);
        return EdgeReply.ok(EdgeJson.obj("success", true, "responseId", responseId, "confirmedAt", at));
    }

    /** responseId -> confirmation time (ISO-8601), in the order they were recorded. */
    public synchronized Map<String, String> confirmations() {
        return new LinkedHashMap<>(confirmedAt);
    }
}
