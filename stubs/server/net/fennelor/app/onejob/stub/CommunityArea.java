// Stand-in server area: hometown and company communities, members, colleague verification.
// Communities are the shared "communities" table {id, type "TX" (hometown, outId = city id of
// assets/location.xml) | "TS" (company, outId = company id), outId, name, members:[userIds],
// verified:[userIds]}. A verification request is a "YZ" row of the "messages" table, owned by the
// colleague asked: {userId, type "YZ", fromUserId, communityId, state W|Y|N}; three Y verify the
// requester. Follows are read from the "follows" table {userId (follower), followId}.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityArea implements Area {
    /** the app's region list, for the name of a hometown community made on its first join */
    static final String LOCATIONS = System.getProperty("stub.locations", "src/main/assets/location.xml");
    /** requests that count toward verification */
    static final int NEEDED = 3;

    @Override
    public void register(Router router, Store store) {
        // a community's label: name, member count, and whether the user is verified in it
        router.on("discovery29", call -> {
            JsonObject c = community(store, call.p("communityId"));
            JsonObject user = call.user();
            JsonObject item = new JsonObject();
            item.addProperty("name", Store.text(c, "name"));
            item.addProperty("users", members(c).size());
            item.addProperty("isVerify", user != null && CommonArea.contains(verified(c), Store.text(user, "id")) ? "1" : "0");
            return Reply.ok().item(item);
        });
        // join the hometown community of a city, once for good
        router.on("discovery9", call -> {
            String userId = Store.text(call.needUser(), "id");
            String cityId = call.p("cityId");
            if (cityId == null) throw Reply.fail("MS.COM.003", "请选择家乡！");
            for (JsonObject c : store.where("communities", r -> "TX".equals(Store.text(r, "type")))) {
                if (CommonArea.contains(members(c), userId)) {
                    throw Reply.fail("MS.COM.004", "家乡一旦确认，不可修改");
                }
            }
            JsonObject c = null;
            for (JsonObject r : store.where("communities", r -> "TX".equals(Store.text(r, "type")) && cityId.equals(Store.text(r, "outId")))) {
                c = r;
            }
            if (c == null) {
                String name = cityName(cityId);
                if (name == null) throw Reply.fail("MS.COM.005", "没有这个城市");
                c = new JsonObject();
                c.addProperty("type", "TX");
                c.addProperty("outId", cityId);
                c.addProperty("name", name);
                c.add("members", new JsonArray());
                c.add("verified", new JsonArray());
                store.insert("communities", c);
            }
            members(c).add(userId);
            JsonObject item = new JsonObject();
            item.addProperty("communityId", Store.text(c, "id"));
            return Reply.ok().item(item);
        });
        // recommended companies: the company communities with the most members first
        router.on("discovery21", call -> {
            List<JsonObject> rows = companies(store, call.p("type", "TS"), null);
            rows.sort(Comparator.comparingInt((JsonObject r) -> members(r).size()).reversed());
            return Reply.ok().items(companyItems(rows.subList(0, Math.min(rows.size(), 10))));
        });
        // search companies by a word of their name
        router.on("discovery11", call -> {
            String word = call.p("word");
            if (word == null) throw Reply.fail("MS.COM.006", "请输入企业名称");
            return Reply.ok().items(companyItems(companies(store, call.p("type", "TS"), word.trim())));
        });
        // join a company community (a user is in one company at a time: joining leaves the other)
        router.on("discovery12", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject c = community(store, call.p("communityId"));
            if (!"TS".equals(Store.text(c, "type"))) throw Reply.fail("MS.COM.007", "只能加入企业");
            for (JsonObject other : store.where("communities", r -> "TS".equals(Store.text(r, "type")) && r != c)) {
                leave(other, userId);
            }
            if (!CommonArea.contains(members(c), userId)) members(c).add(userId);
            return Reply.ok();
        });
        // quit a company community
        router.on("discovery14", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject c = community(store, call.p("communityId"));
            if ("TX".equals(Store.text(c, "type"))) throw Reply.fail("MS.COM.008", "家乡不可退出");
            if (!CommonArea.contains(members(c), userId)) throw Reply.fail("MS.COM.009", "您不在该企业中");
            leave(c, userId);
            return Reply.ok();
        });
        // the user's verification slots in a community: the open and accepted requests (at most
        // three), the slots left filled with the latest refused ones, in the order sent
        router.on("discovery13", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject c = community(store, call.p("communityId"));
            List<JsonObject> sent = requests(store, userId, Store.text(c, "id"));
            List<JsonObject> slots = new ArrayList<>();
            for (JsonObject r : sent) if (!"N".equals(state(r))) slots.add(r);
            for (int i = sent.size() - 1; i >= 0 && slots.size() < NEEDED; i--) {
                if ("N".equals(state(sent.get(i)))) slots.add(sent.get(i));
            }
            slots.sort(Comparator.comparingInt(sent::indexOf));
            JsonArray items = new JsonArray();
            for (JsonObject r : slots.subList(0, Math.min(slots.size(), NEEDED))) {
                JsonObject item = new JsonObject();
                item.addProperty("accept", state(r));
                item.addProperty("toUserId", Store.text(r, "userId"));
                items.add(item);
            }
            return Reply.ok().items(items);
        });
        // find a colleague of the community by phone; nobody with that phone: no item
        router.on("discovery23", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject c = community(store, call.p("communityId"));
            String mobile = call.p("mobile");
            JsonObject found = mobile == null ? null : store.find("users", "phone", mobile.trim());
            if (found == null) return Reply.ok();
            if (userId.equals(Store.text(found, "id"))) throw Reply.fail("MS.COM.010", "不能验证自己");
            if (!CommonArea.contains(members(c), Store.text(found, "id"))) throw Reply.fail("MS.COM.011", "该用户不是本企业的同事");
            return Reply.ok().item(Store.pick(found, "id", "nick"));
        });
        // ask a colleague to verify me: a YZ message for the colleague
        router.on("discovery15", call -> {
            JsonObject me = call.needUser();
            String userId = Store.text(me, "id");
            JsonObject c = community(store, call.p("communityId"));
            String communityId = Store.text(c, "id");
            String toUserId = call.p("toUserId");
            if (!CommonArea.contains(members(c), userId)) throw Reply.fail("MS.COM.009", "您不在该企业中");
            if (CommonArea.contains(verified(c), userId)) throw Reply.fail("MS.COM.012", "您已通过验证");
            if (toUserId == null) throw Reply.fail("MS.COM.013", "请先查找同事");
            if (toUserId.equals(userId)) throw Reply.fail("MS.COM.010", "不能验证自己");
            if (!CommonArea.contains(members(c), toUserId)) throw Reply.fail("MS.COM.011", "该用户不是本企业的同事");
            int open = 0;
            for (JsonObject r : requests(store, userId, communityId)) {
                if ("N".equals(state(r))) continue;
                if (toUserId.equals(Store.text(r, "userId"))) throw Reply.fail("MS.COM.014", "已向该同事发送过验证请求");
                open++;
            }
            if (open >= NEEDED) throw Reply.fail("MS.COM.015", "最多向" + NEEDED + "位同事发送验证请求");
            JsonObject row = MessageArea.add(store, toUserId, "YZ", "验证消息",
                    Store.text(me, "nick") + "请求你验证他是" + Store.text(c, "name") + "的同事");
            row.addProperty("fromUserId", userId);
            row.addProperty("communityId", communityId);
            row.addProperty("state", "W");
            row.addProperty("sentAt", System.nanoTime());
            return Reply.ok().put("verifyId", Store.text(row, "id"));
        });
        // a colleague answers a request (id = the YZ message, accept Y|N); three yeses verify
        router.on("discovery16", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject row = store.find("messages", "id", call.p("id", ""));
            if (row == null || !"YZ".equals(Store.text(row, "type")) || !userId.equals(Store.text(row, "userId"))) {
                throw Reply.fail("MS.COM.016", "验证请求不存在");
            }
            String accept = call.p("accept");
            if (!"Y".equals(accept) && !"N".equals(accept)) throw Reply.fail("MS.COM.017", "参数错误");
            if (!"W".equals(state(row))) throw Reply.fail("MS.COM.018", "该请求已处理");
            row.addProperty("state", accept);
            row.addProperty("read", true);
            JsonObject c = store.find("communities", "id", Store.text(row, "communityId"));
            String from = Store.text(row, "fromUserId");
            if (c != null && "Y".equals(accept) && CommonArea.contains(members(c), from) && !CommonArea.contains(verified(c), from)) {
                int yes = 0;
                for (JsonObject r : requests(store, from, Store.text(c, "id"))) if ("Y".equals(state(r))) yes++;
                if (yes >= NEEDED) verified(c).add(from);
            }
            return Reply.ok();
        });
        // the members of a community, filtered by nick, paged; follow as seen by the user
        router.on("discovery24", call -> {
            JsonObject c = community(store, call.p("communityId"));
            JsonObject user = call.user();
            String me = user == null ? null : Store.text(user, "id");
            String nick = call.p("userNick");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : members(c)) {
                JsonObject u = store.find("users", "id", e.getAsString());
                if (u == null) continue;
                String n = Store.text(u, "nick");
                if (nick != null && (n == null || !n.contains(nick.trim()))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.text(u, "id"));
                item.addProperty("nick", n == null ? "" : n);
                item.addProperty("follow", follow(store, me, Store.text(u, "id")));
                rows.add(item);
            }
            return Reply.ok().items(Store.page(rows, call.i("start", 0), call.i("size", 10)))
                    .param("start", call.i("start", 0)).param("size", call.i("size", 10)).param("results", rows.size());
        });
    }

    static JsonObject community(Store store, String id) {
        JsonObject c = id == null ? null : store.find("communities", "id", id);
        if (c == null) throw Reply.fail("MS.COM.001", "社区不存在");
        return c;
    }

    static JsonArray members(JsonObject c) {
        if (!c.has("members") || !c.get("members").isJsonArray()) c.add("members", new JsonArray());
        return c.getAsJsonArray("members");
    }

    static JsonArray verified(JsonObject c) {
        if (!c.has("verified") || !c.get("verified").isJsonArray()) c.add("verified", new JsonArray());
        return c.getAsJsonArray("verified");
    }

    private static void leave(JsonObject c, String userId) {
        removeValue(members(c), userId);
        removeValue(verified(c), userId);
    }

    private static void removeValue(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) array.remove(i);
        }
    }

    private static List<JsonObject> companies(Store store, String type, String word) {
        return new ArrayList<>(store.where("communities", r -> type.equals(Store.text(r, "type"))
                && (word == null || (Store.text(r, "name") != null && Store.text(r, "name").contains(word)))));
    }

    private static JsonArray companyItems(List<JsonObject> rows) {
        JsonArray items = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject item = Store.pick(r, "id", "outId", "name");
            item.addProperty("users", members(r).size());
            items.add(item);
        }
        return items;
    }

    /** the YZ requests a user sent in a community, oldest first */
    private static List<JsonObject> requests(Store store, String fromUserId, String communityId) {
        List<JsonObject> rows = new ArrayList<>(store.where("messages", r -> "YZ".equals(Store.text(r, "type"))
                && fromUserId.equals(Store.text(r, "fromUserId")) && communityId.equals(Store.text(r, "communityId"))));
        rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.text(r, "time")))
                .thenComparingLong(r -> r.has("sentAt") ? r.get("sentAt").getAsLong() : 0L));
        return rows;
    }

    private static String state(JsonObject request) {
        String s = Store.text(request, "state");
        return s == null ? "W" : s;
    }

    /** "->" me following them, "<-" them following me, "<->" both, "-" neither */
    static String follow(Store store, String me, String other) {
        if (me == null || me.equals(other)) return "-";
        boolean out = !store.where("follows", r -> me.equals(Store.text(r, "userId")) && other.equals(Store.text(r, "followId"))).isEmpty();
        boolean in = !store.where("follows", r -> other.equals(Store.text(r, "userId")) && me.equals(Store.text(r, "followId"))).isEmpty();
        return out && in ? "<->" : out ? "->" : in ? "<-" : "-";
    }

    /** the name of a city of the app's region list, or null */
    static String cityName(String cityId) {
        try {
            Path path = Paths.get(LOCATIONS);
            if (!Files.exists(path)) return null;
            String xml = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<c\\s+id=\"" + Pattern.quote(cityId) + "\"\\s+name=\"([^\"]*)\"").matcher(xml);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
