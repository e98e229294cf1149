package net.fennelor.app.onejob.helper;

import com.google.gson.Gson;

/**
 * The one Gson the app parses server answers with.
 */
public class GsonHelper {

    private static final GsonHelper instance = new GsonHelper();
    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
