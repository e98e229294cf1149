// Stand-in server: the in-memory store, seeded from stubs/server/seed.json (tables of JSON objects),
// plus sessions, tokens, verify codes and stored images.
package net.fennelor.app.onejob.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject tables;
    private final AtomicLong ids = new AtomicLong(100000);
    /** session id (cookie) → user id */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** image path under imgSrc → bytes */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public Store(String seedFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        tables = JsonParser.parseString(text).getAsJsonObject();
    }

    /** The rows of a table; a table the seed lacks starts empty. */
    public synchronized List<JsonObject> table(String name) {
        if (!tables.has(name)) tables.add(name, new JsonArray());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : tables.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        return table(name).stream().filter(test).collect(Collectors.toList());
    }

    /** The first row whose field equals value (as text), or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonObject row : table(name)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    public synchronized JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        table(name);
        tables.getAsJsonArray(name).add(row);
        return row;
    }

    public synchronized boolean remove(String name, JsonObject row) {
        return tables.has(name) && tables.getAsJsonArray(name).remove(row);
    }

    /** A setting of the seed's "settings" object. */
    public synchronized String setting(String key) {
        JsonObject s = tables.getAsJsonObject("settings");
        return s != null && s.has(key) ? s.get(key).getAsString() : null;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** rows[start, start + size) as a JSON array */
    public static JsonArray page(List<JsonObject> rows, int start, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + size; i++) out.add(rows.get(i));
        return out;
    }

    /** A copy of row with only the given fields. */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (row.has(f)) out.add(f, row.get(f));
        return out;
    }

    public static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }
}
