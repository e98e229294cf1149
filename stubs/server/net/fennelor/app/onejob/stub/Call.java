// Stand-in server: one request: its parameters (query string, url-encoded form or multipart, alike),
// uploaded files, and the session that rides on the JSESSIONID cookie.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gathers one request's parameters into one map (query string first, then the url-encoded or
 * multipart body, so a body value replaces a query value of the same name) and keeps uploaded file
 * bytes apart. It adopts a JSESSIONID cookie only when store.sessions holds that id. Reads through
 * p treat empty values as absent, and i falls back to its default on a missing or non-numeric
 * value.
 */
public class Call {
    public final Map<String, String> params = new LinkedHashMap<>();
    /** uploaded files by form field name */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Store store;
    final HttpExchange exchange;
    private String sessionId;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID") && store.sessions.containsKey(kv[1])) sessionId = kv[1];
                }
            }
        }
    }

    public String p(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String p(String name, String def) {
        String v = p(name);
        return v == null ? def : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The signed-in user, or null. */
    public JsonObject user() {
        return sessionId == null ? null : store.find("users", "id", store.sessions.get(sessionId));
    }

    /** The signed-in user; without one the call is answered with SER.BSE.001. */
    public JsonObject needUser() {
        JsonObject user = user();
        if (user == null) throw Reply.fail(Reply.NO_SESSION, "登录已失效");
        return user;
    }

    /** Opens a session for the user: the answer sets its cookie. */
    public void login(String userId) {
        sessionId = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(sessionId, userId);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
    }

    public void logout() {
        if (sessionId != null) store.sessions.remove(sessionId);
        sessionId = null;
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) files.put(name, bytes);
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
