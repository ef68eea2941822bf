// Stand-in for the project's Supabase edge functions, a server that can't be had here. An HTTP
// server on 127.0.0.1 answering POST /functions/v1/<name> for the eight functions the app calls
// through SupabaseClient, with the request and response fields the app's repositories use.
// Run: java -cp stubs/target/classes:libs/main/target/classes com.dornedor.stubs.edge.EdgeFunctionServer [port]
// and point the app at it with -Ddornedor.supabase.url=http://127.0.0.1:<port>.
package com.dornedor.stubs.edge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class EdgeFunctionServer {
    private static final String PREFIX = "/functions/v1/";

    private final Map<String, EdgeFunction> functions = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService workers;

    public EdgeFunctionServer() {
        functions.put("support-ticket-create", new SupportTickets());
        functions.put("payment-requests-write", new PaymentRequests());
        functions.put("commodity-prices", new CommodityPrices());
        functions.put("mtn-momo-validate-account", new MoMoAccountValidation());
        functions.put("analyze-product-image", new ProductImageAnalysis());
        functions.put("support-chat", new SupportChat());
        functions.put("ai-translate", new Translation());
        functions.put("predictive-analytics", new PredictiveAnalytics());
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger n = new AtomicInteger();
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "edge-stand-in-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(workers);
        s.createContext("/", this::handle);
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    /** `http://127.0.0.1:<port>`, the value for the app's `dornedor.supabase.url` setting. */
    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        workers.shutdownNow();
        server = null;
        workers = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            EdgeFunction fn = path.startsWith(PREFIX) ? functions.get(path.substring(PREFIX.length())) : null;
            EdgeReply reply;
            if (fn == null) {
                reply = EdgeReply.error(404, "Function not found: " + path);
            } else if (!"POST".equals(ex.getRequestMethod())) {
                reply = EdgeReply.error(405, "Method not allowed");
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> body;
                try {
                    body = EdgeJson.map(EdgeJson.parse(text.isBlank() ? "{}" : text));
                } catch (IllegalArgumentException e) {
                    body = null;
                }
                if (body == null) {
                    reply = EdgeReply.error(400, "Request body must be a JSON object");
                } else {
                    try {
                        // The bearer token is passed on as sent, or as null, and no function here
                        // refuses a call for lacking one. Hosted Supabase Edge Functions, by
                        // default, answer 401 to a call without a valid JWT.
                        reply = fn.call(body, bearer(ex));
                    } catch (RuntimeException e) {
                        reply = EdgeReply.error(500, String.valueOf(e.getMessage()));
                    }
                }
            }
            send(ex, reply);
        } finally {
            ex.close();
        }
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    private static void send(HttpExchange ex, EdgeReply reply) throws IOException {
        if (reply.pieces == null) {
            byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(reply.status, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String piece : reply.pieces) {
                String event = "data: " + EdgeJson.write(EdgeJson.obj("delta", piece)) + "\n\n";
                out.write(event.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        EdgeFunctionServer s = new EdgeFunctionServer();
        int bound = s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Edge-function stand-in listening on http://127.0.0.1:" + bound);
    }
}
