// Stand-in server area: common.json (the app's base URLs and image dirs) and the token login
// (authentic10.json), with the login answer that every way of signing in shares.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class CommonArea implements Area {
    @Override
    public void register(Router router, Store store) {
        router.on("common", call -> {
            String base = "http://" + call.exchange.getRequestHeaders().getFirst("Host");
            JsonObject item = new JsonObject();
            item.addProperty("jsonSrc", base + Router.JSON);
            item.addProperty("imgSrc", base + StubServer.IMAGES);
            item.addProperty("linkSrc", base + "/link");
            for (String dir : new String[]{"userImgDir", "postImgDir", "companyImgDir", "bannerImgDir", "serviceImgDir"}) {
                item.addProperty(dir, store.setting(dir));
            }
            item.addProperty("serviceCall", store.setting("serviceCall"));
            return Reply.ok().item(item);
        });
        router.on("authentic10", call -> {
            JsonObject token = store.find("tokens", "token", call.p("token", ""));
            if (token == null || !Store.text(token, "device").equals(call.p("device"))) {
                return Reply.fail("MS.USE.010", "登录已过期，请重新登录");
            }
            return signIn(call, store.find("users", "id", Store.text(token, "userId")), call.p("device"));
        });
    }

    /** Opens a session and a new token for this device, and answers the login item (LoginUserBean). */
    public static Reply signIn(Call call, JsonObject user, String device) {
        Store store = call.store;
        call.login(Store.text(user, "id"));
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("userId", Store.text(user, "id"));
        token.addProperty("device", device == null ? "" : device);
        store.insert("tokens", token);
        JsonObject item = Store.pick(user, "id", "nick", "phone");
        item.addProperty("token", Store.text(token, "token"));
        JsonArray communitys = new JsonArray();
        for (JsonObject c : store.table("communities")) {
            if (!contains(c.getAsJsonArray("members"), Store.text(user, "id"))) continue;
            JsonObject one = Store.pick(c, "id", "type", "outId", "name");
            one.addProperty("users", c.getAsJsonArray("members").size());
            one.addProperty("isVerify", contains(c.getAsJsonArray("verified"), Store.text(user, "id")) ? 1 : 0);
            communitys.add(one);
        }
        item.add("communitys", communitys);
        return Reply.ok().item(item);
    }

    public static boolean contains(JsonArray array, String value) {
        if (array == null) return false;
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }
}
