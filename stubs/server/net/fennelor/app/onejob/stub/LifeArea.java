// Stand-in server area: life services.
// thirdServiceIndex.json (the services by type), serviceRecommendList.json (the recommended ones;
// the app asks for it with a trailing "/", which the router drops) and getThirdServiceUrl.json
// (the page of a service). Table: services (seed-jobtab.json, "_doc").
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class LifeArea implements Area {
    @Override
    public void register(Router router, Store store) {
        router.on("thirdServiceIndex", call -> {
            JsonObject byType = new JsonObject();
            for (JsonObject s : sorted(store.table("services"))) {
                String type = Store.text(s, "type");
                if (!byType.has(type)) {
                    byType.add(type, new JsonArray());
                }
                byType.getAsJsonArray(type).add(item(s));
            }
            return Reply.ok().item(byType);
        });
        router.on("serviceRecommendList", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject s : sorted(store.where("services", s -> s.has("recommend") && s.get("recommend").getAsBoolean()))) {
                items.add(item(s));
            }
            return Reply.ok().param("imgDir", store.setting("serviceImgDir")).items(items);
        });
        router.page(Router.JSON + "getThirdServiceUrl.json", call -> {
            JsonObject s = store.find("services", "id", call.p("serviceId", ""));
            if (s == null) {
                return JobArea.html("服务不存在", "<p>没有找到这项服务。</p>");
            }
            String content = Store.text(s, "content");
            return JobArea.html(Store.text(s, "title"), content == null ? "" : content);
        });
    }

    private static List<JsonObject> sorted(List<JsonObject> services) {
        services.sort(Comparator.comparingInt(s -> s.has("sort") ? s.get("sort").getAsInt() : 0));
        return services;
    }

    private static JsonObject item(JsonObject service) {
        return Store.pick(service, "id", "title", "subTitle", "isHaveContent");
    }
}
