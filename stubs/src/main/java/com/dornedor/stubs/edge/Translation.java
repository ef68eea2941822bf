// Stand-in for the `ai-translate` edge function (an AI translation service): returns each text
// marked with the target language, e.g. "[fr] Hello", in the order given.
package com.dornedor.stubs.edge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Translation implements EdgeFunction {
    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String target = EdgeJson.str(body, "targetLanguage");
        if (target == null || target.isBlank()) {
            return EdgeReply.error(400, "targetLanguage is required");
        }
        List<Object> translations = new ArrayList<>();
        for (Object text : EdgeJson.list(body, "texts")) {
            translations.add(text == null ? null : "[" + target + "] " + text);
        }
        return EdgeReply.ok(EdgeJson.obj("translations", translations));
    }
}
