// Stand-in for the `analyze-product-image` edge function (an AI image-recognition service): runs no
// recognition; answers an analysis that echoes the image's byte size and MIME type, a quality grade
// from its size (A from 100 kB, B from 20 kB, C from 2 kB, else D) and an authenticity score
// (0-100) from how many of the 256 byte values its bytes use.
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
        byte[] image;
        try {
            image = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return EdgeReply.error(400, "imageBase64 is not valid base64");
        }
        int size = image.length;
        String grade = size >= 100_000 ? "A" : size >= 20_000 ? "B" : size >= 2_000 ? "C" : "D";
        boolean[] used = new boolean[256];
        int distinct = 0;
        for (byte b : image) {
            if (!used[b & 0xff]) {
                used[b & 0xff] = true;
                distinct++;
            }
        }
        String received = "Received a " + size + "-byte " + mimeType + " image.";
        return EdgeReply.ok(EdgeJson.obj("analysis", EdgeJson.obj(
                "parseError", false,
                "product", "Unidentified product",
                "category", "Unclassified",
                "packaging", mimeType + ", " + size + " bytes",
                "quality", EdgeJson.obj("grade", grade, "notes", received),
                "authenticity", EdgeJson.obj("score", Math.round(distinct * 100 / 256.0)),
                "additionalNotes", received + " The stand-in runs no recognition; fill in the details manually.")));
    }
}
