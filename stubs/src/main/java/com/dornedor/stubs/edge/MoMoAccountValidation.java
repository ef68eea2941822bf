// Stand-in for the `mtn-momo-validate-account` edge function (MTN Mobile Money's account check, a
// billing service that can't be reached here): every account is answered as not valid.
package com.dornedor.stubs.edge;

import java.util.Map;

public final class MoMoAccountValidation implements EdgeFunction {
    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        return EdgeReply.ok(EdgeJson.obj("valid", false));
    }
}
