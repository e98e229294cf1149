// Stand-in server (tests and the start command): one answer in the app's envelope
// {"success":1|0,"code":"…","message":"…","data":{…}}; data is always an object.
package net.fennelor.app.onejob.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply extends RuntimeException {
    public static final String NO_SESSION = "SER.BSE.001";
    final JsonObject body = new JsonObject();
    final JsonObject data = new JsonObject();

    private Reply(int success, String code, String message) {
        super(message, null, false, false);
        body.addProperty("success", success);
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", data);
    }

    public static Reply ok() {
        return new Reply(1, "", "");
    }

    public static Reply fail(String code, String message) {
        return new Reply(0, code, message);
    }

    /** data.item */
    public Reply item(Object item) {
        return put("item", item);
    }

    /** data.items */
    public Reply items(Object items) {
        return put("items", items);
    }

    /** data.params.name */
    public Reply param(String name, Object value) {
        if (!data.has("params")) data.add("params", new JsonObject());
        data.getAsJsonObject("params").add(name, Store.GSON.toJsonTree(value));
        return this;
    }

    /** any other key of data */
    public Reply put(String name, Object value) {
        data.add(name, value instanceof JsonElement ? (JsonElement) value : Store.GSON.toJsonTree(value));
        return this;
    }

    public Reply message(String message) {
        body.addProperty("message", message);
        return this;
    }

    public String json() {
        return new Gson().toJson(body);
    }
}
