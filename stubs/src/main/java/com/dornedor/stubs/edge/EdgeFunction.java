// Stand-in for the project's Supabase edge functions (see EdgeFunctionServer): one function.
package com.dornedor.stubs.edge;

import java.util.Map;

public interface EdgeFunction {
    /**
     * @param body the request's JSON object
     * @param bearerToken the `Authorization: Bearer` token, or null when the caller sent none
     */
    EdgeReply call(Map<String, Object> body, String bearerToken);
}
