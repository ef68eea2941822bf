// Stand-in for the `support-chat` edge function (an AI support assistant): streams a short reply,
// a few words per event, that names the user's last question.
package com.dornedor.stubs.edge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SupportChat implements EdgeFunction {
    @Override
    public EdgeReply call(Map<String, Object> body, String bearerToken) {
        String question = null;
        for (Object m : EdgeJson.list(body, "messages")) {
            Map<String, Object> msg = EdgeJson.map(m);
            if (msg != null && "user".equals(EdgeJson.str(msg, "role"))) {
                question = EdgeJson.str(msg, "content");
            }
        }
        String name = EdgeJson.str(EdgeJson.map(body.get("context")), "displayName");
        String greeting = name == null || name.isBlank() ? "Hi" : "Hi " + name.trim();
        String reply = question == null || question.isBlank()
                ? greeting + ", what would you like help with?"
                : greeting + ", you asked: \"" + question.trim() + "\". "
                        + "This is the support stand-in, so no assistant can answer it here. "
                        + "Create a ticket from this chat and the support team will follow up.";
        List<String> pieces = new ArrayList<>();
        String[] words = reply.split(" ");
        for (int i = 0; i < words.length; i += 3) {
            StringBuilder piece = new StringBuilder();
            for (int j = i; j < Math.min(i + 3, words.length); j++) {
                if (j > 0) piece.append(' ');
                piece.append(words[j]);
            }
            pieces.add(piece.toString());
        }
        return EdgeReply.stream(pieces);
    }
}
