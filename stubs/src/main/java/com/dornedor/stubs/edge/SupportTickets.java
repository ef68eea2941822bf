// Stand-in for the `support-ticket-create` edge function (the project's help-desk backend):
// stores each ticket in memory and answers with a reference made from its sequence number.
package com.dornedor.stubs.edge;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SupportTickets implements EdgeFunction {
    private final List<Map<String, Object>> tickets = new ArrayList<>();

    @Override
    public synchronized EdgeReply call(Map<String, Object> body, String bearerToken) {
        String reference = String.format("TKT-%05d", tickets.size() + 1);
        Map<String, Object> ticket = new LinkedHashMap<>(body);
        ticket.put("reference", reference);
        ticket.put("createdAt", Instant.now().toString());
        tickets.add(ticket);
        String email = EdgeJson.str(body, "email");
        String message = "Ticket " + reference + " created."
                + (email == null || email.isBlank() ? "" : " Support will reply to " + email + ".");
        return EdgeReply.ok(EdgeJson.obj(
                "success", true,
                "reference", reference,
                "channel", "email",
                "message", message));
    }
}
