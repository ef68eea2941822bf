// Stand-in for the project's Supabase edge functions (see EdgeFunctionServer): one function's
// answer, either a JSON body with a status or a text reply streamed as server-sent events.
package com.dornedor.stubs.edge;

import java.util.List;

public final class EdgeReply {
    final int status;
    final String json;
    /** Non-null for a streamed reply: each piece goes out as `data: {"delta": piece}`. */
    final List<String> pieces;

    private EdgeReply(int status, String json, List<String> pieces) {
        this.status = status;
        this.json = json;
        this.pieces = pieces;
    }

    public static EdgeReply ok(Object body) {
        return new EdgeReply(200, EdgeJson.write(body), null);
    }

    public static EdgeReply status(int status, Object body) {
        return new EdgeReply(status, EdgeJson.write(body), null);
    }

    /** `{"error": message}` with the given status. */
    public static EdgeReply error(int status, String message) {
        return status(status, EdgeJson.obj("error", message));
    }

    public static EdgeReply stream(List<String> pieces) {
        return new EdgeReply(200, null, pieces);
    }
}
