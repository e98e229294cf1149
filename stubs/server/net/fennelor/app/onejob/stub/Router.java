// Stand-in server: routes "<jsonSrc><name>.json" to its endpoint, and other paths to HTML pages.
package net.fennelor.app.onejob.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Router implements HttpHandler {
    public static final String JSON = "/app-json/";

    public interface Page {
        String html(Call call) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** name without ".json", e.g. "authentic10" */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(JSON + name + ".json", endpoint);
    }

    /** An HTML page at a path, or under a path that ends in "/". */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        try {
            Call call = new Call(exchange, store);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Reply reply;
                try {
                    reply = endpoint.handle(call);
                } catch (Reply r) {
                    reply = r;
                }
                System.out.println("[stub-server] " + path + " " + call.params.keySet() + " -> " + reply.body.get("success"));
                send(exchange, 200, "application/json;charset=UTF-8", reply.json());
                return;
            }
            for (Map.Entry<String, Page> e : pages.entrySet()) {
                String key = e.getKey();
                if (path.equals(key) || (key.endsWith("/") && (path + "/").startsWith(key))) {
                    send(exchange, 200, "text/html;charset=UTF-8", e.getValue().html(call));
                    return;
                }
            }
            System.out.println("[stub-server] not found: " + path);
            send(exchange, 404, "text/plain", "not found: " + path);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
