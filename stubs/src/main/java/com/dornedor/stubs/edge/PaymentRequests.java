// Stand-in for the `payment-requests-write` edge function (the project's payments backend):
// action confirmRfqPayment marks the supplier response it is given as paid, in the database that the
// app reads (the in-process Realtime Database stand-in): `paymentConfirmedAt` and `paymentStatus`
// "paid" on `supplierResponses/<responseId>`. An id that is no response there is refused.
package com.dornedor.stubs.edge;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.time.Instant;
import java.util.Map;

public final class PaymentRequests implements EdgeFunction {
    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String action = EdgeJson.str(body, "action");
        if (!"confirmRfqPayment".equals(action)) {
            return EdgeReply.error(400, "Unknown action: " + action);
        }
        String responseId = EdgeJson.str(body, "responseId");
        if (responseId == null || responseId.isBlank()) {
            return EdgeReply.error(400, "responseId is required");
        }
        DatabaseReference response = FirebaseDatabase.getInstance().getReference("supplierResponses").child(responseId);
        // The database stand-in's tasks are complete when returned.
        if (!response.get().getResult().exists()) {
            return EdgeReply.error(404, "No supplier response " + responseId);
        }
        String at = Instant.now().toString();
        response.updateChildren(Map.of("paymentConfirmedAt", at, "paymentStatus", "paid"));
        return EdgeReply.ok(EdgeJson.obj("success", true, "responseId", responseId, "confirmedAt", at));
    }
}
