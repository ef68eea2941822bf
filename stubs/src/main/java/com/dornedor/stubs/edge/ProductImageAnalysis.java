// Stand-in for the `analyze-product-image` edge function (an AI image-recognition service): runs no
// recognition; answers an analysis that echoes the image's byte size and MIME type.
package com.dornedor.stubs.edge;

import java.util.Base64;
import java.util.Map;

public final class ProductImageAnalysis implements EdgeFunction {
    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String base64 = EdgeJson.str(body, "imageBase64");
        if (base64 == null || base64.isBlank()) {
            return EdgeReply.error(400, "imageBase64 is required");
        }
        String mimeType = EdgeJson.str(body, "mimeType");
        if (mimeType == null || mimeType.isBlank()) mimeType = "image/jpeg";
        int size;
        try {
            size = Base64.getDecoder().decode(base64.replaceAll("\\s", "")).length;
        } catch (IllegalArgumentException e) {
            return EdgeReply.error(400, "imageBase64 is not valid base64");
        }
        String received = "Received a " + size + "-byte " + mimeType + " image.";
        return EdgeReply.ok(EdgeJson.obj("analysis", EdgeJson.obj(
                "parseError", false,
                "product", "Unidentified product",
                "category", "Unclassified",
                "packaging", mimeType + ", " + size + " bytes",
                "quality", EdgeJson.obj("notes", received),
                "additionalNotes", received + " The stand-in runs no recognition; fill in the details manually.")));
    }
}
