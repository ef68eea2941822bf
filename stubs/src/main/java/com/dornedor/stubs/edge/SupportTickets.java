// Stand-in for the `support-ticket-create` edge function (the project's help-desk backend):
// numbers each ticket in sequence and answers with a reference made from its number.
package com.dornedor.stubs.edge;

import java.util.Map;

public final class SupportTickets implements EdgeFunction {
    private int count;

    @Override
    public synchronized EdgeReply call(Map<String, Object> body, String bearerToken) {
        String reference = String.format("TKT-%05d", ++count);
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
