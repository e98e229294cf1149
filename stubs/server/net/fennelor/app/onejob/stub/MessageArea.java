// Stand-in server area: messages. Every message is a row of the "messages" table, owned by one user:
// {id, userId, type, title, content, url, time, read, ...}. Types: ZX (ONE建议) and XT (系统消息) are
// seeded; QZ (投递进展) rows come from job sign-ups, PL (评论我的: postId, fromUserId) from replies to
// one's posts, YZ (验证消息: fromUserId, communityId, state W|Y|N) from colleague requests; other
// areas append them with MessageArea.add. Listing a page marks its rows read; unread rows are the
// counts of message2.json.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MessageArea implements Area {
    /** the page that shows a message whose url starts with it (url "/msgpage/<id>") */
    public static final String PAGE = "/msgpage/";

    @Override
    public void register(Router router, Store store) {
        // categories with the user's unread counts; SJ holds PL and YZ (in this order: the app
        // routes the SJ sub-list by position, 0 = comments, 1 = verifications)
        router.on("message2", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonArray items = new JsonArray();
            items.add(category(store, userId, "1", "QZ", "投递进展"));
            JsonObject sj = new JsonObject();
            sj.addProperty("id", "2");
            sj.addProperty("type", "SJ");
            sj.addProperty("title", "社交消息");
            JsonArray social = new JsonArray();
            social.add(category(store, userId, "5", "PL", "评论我的"));
            social.add(category(store, userId, "6", "YZ", "验证消息"));
            sj.addProperty("news", social.get(0).getAsJsonObject().get("news").getAsInt()
                    + social.get(1).getAsJsonObject().get("news").getAsInt());
            sj.add("items", social);
            items.add(sj);
            items.add(category(store, userId, "3", "ZX", "ONE建议"));
            items.add(category(store, userId, "4", "XT", "系统消息"));
            return Reply.ok().items(items);
        });
        // paged lists: params type, start, size (and lastTime, sent empty)
        router.on("message1", call -> list(call, "ZX"));
        router.on("message8", call -> list(call, "QZ"));
        router.on("message3", call -> list(call, "XT"));
        // detail of one message: messageId
        Endpoint detail = call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject row = store.find("messages", "id", call.p("messageId", ""));
            if (row == null || !userId.equals(Store.text(row, "userId"))) {
                return Reply.fail("MS.MSG.001", "消息不存在");
            }
            row.addProperty("read", true);
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.text(row, "id"));
            item.addProperty("title", orEmpty(Store.text(row, "title")));
            item.addProperty("time", time(row));
            item.addProperty("content", orEmpty(Store.text(row, "content")));
            item.addProperty("havePic", havePic(row));
            return Reply.ok().item(item);
        };
        router.on("message4", detail);
        router.on("message5", detail);
        // replies to my posts
        router.on("message6", call -> {
            String userId = Store.text(call.needUser(), "id");
            List<JsonObject> rows = rows(store, userId, "PL");
            JsonArray items = new JsonArray();
            for (JsonObject row : page(rows, call)) {
                String from = Store.text(row, "fromUserId");
                JsonObject out = new JsonObject();
                out.addProperty("replayUserNick", nick(store, from));
                out.addProperty("replayUserId", from);
                out.addProperty("replayOutline", orEmpty(Store.text(row, "content")));
                out.addProperty("postId", Store.text(row, "postId"));
                items.add(entry(row, out));
            }
            return paged(call, rows, items);
        });
        // requests to join my community (colleague verification); discovery16.json answers them
        router.on("message7", call -> {
            String userId = Store.text(call.needUser(), "id");
            List<JsonObject> rows = rows(store, userId, "YZ");
            JsonArray items = new JsonArray();
            for (JsonObject row : page(rows, call)) {
                String from = Store.text(row, "fromUserId");
                JsonObject community = store.find("communities", "id", orEmpty(Store.text(row, "communityId")));
                JsonObject out = new JsonObject();
                out.addProperty("fromUserNick", nick(store, from));
                out.addProperty("fromUserId", from);
                out.addProperty("companyName", community != null ? Store.text(community, "name") : orEmpty(Store.text(row, "title")));
                String state = Store.text(row, "state");
                out.addProperty("accept", state == null ? "W" : state);
                out.addProperty("verifyId", Store.text(row, "id"));
                items.add(entry(row, out));
            }
            return paged(call, rows, items);
        });
        // a message with a url of its own ("/msgpage/<id>") shows as this page
        router.page(PAGE, call -> {
            String path = call.exchange.getRequestURI().getPath().replaceAll("/+$", "");
            JsonObject row = store.find("messages", "id", path.substring(path.lastIndexOf('/') + 1));
            if (row == null) return "<html><body><p>消息不存在</p></body></html>";
            return "<html><head><meta charset=\"utf-8\"><title>" + html(Store.text(row, "title")) + "</title></head><body>"
                    + "<h3>" + html(Store.text(row, "title")) + "</h3><p>" + html(time(row)) + "</p><p>"
                    + html(Store.text(row, "content")) + "</p></body></html>";
        });
    }

    /**
     * Appends a message for a user (unread, timed now) and answers the row, so the caller can add its
     * fields (postId, fromUserId, communityId, state...).
     */
    public static JsonObject add(Store store, String userId, String type, String title, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("type", type);
        row.addProperty("title", title);
        row.addProperty("content", content);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.addProperty("read", false);
        return store.insert("messages", row);
    }

    private static JsonObject category(Store store, String userId, String id, String type, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("type", type);
        c.addProperty("title", title);
        int news = 0;
        for (JsonObject row : rows(store, userId, type)) if (!isRead(row)) news++;
        c.addProperty("news", news);
        return c;
    }

    /** ZX, QZ and XT pages: {id, title, time, outline, linkType, link, havePic} */
    private static Reply list(Call call, String type) {
        String userId = Store.text(call.needUser(), "id");
        List<JsonObject> rows = rows(call.store, userId, type);
        String base = "http://" + call.exchange.getRequestHeaders().getFirst("Host");
        JsonArray items = new JsonArray();
        for (JsonObject row : page(rows, call)) {
            String url = Store.text(row, "url");
            String content = orEmpty(Store.text(row, "content"));
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.text(row, "id"));
            item.addProperty("title", orEmpty(Store.text(row, "title")));
            item.addProperty("time", time(row));
            String outline = Store.text(row, "outline");
            item.addProperty("outline", outline != null ? outline : content.length() > 60 ? content.substring(0, 60) + "…" : content);
            if (url != null && !url.isEmpty()) {
                item.addProperty("linkType", "URL");
                item.addProperty("link", url.startsWith("/") ? base + url : url);
            } else {
                item.addProperty("linkType", content.isEmpty() ? "NONE" : "CONTENT");
                item.addProperty("link", "");
            }
            item.addProperty("havePic", havePic(row));
            items.add(item);
        }
        return paged(call, rows, items);
    }

    /** the user's messages of a type, newest first */
    private static List<JsonObject> rows(Store store, String userId, String type) {
        List<JsonObject> rows = new ArrayList<>(store.where("messages",
                r -> userId.equals(Store.text(r, "userId")) && type.equals(Store.text(r, "type"))));
        rows.sort(Comparator.comparing(MessageArea::time).reversed());
        return rows;
    }

    /** the rows of the asked page (start, size); they count as read from now on */
    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int start = Math.max(call.i("start", 0), 0);
        int size = call.i("size", 10);
        List<JsonObject> out = new ArrayList<>();
        for (int i = start; i < rows.size() && i < start + size; i++) {
            rows.get(i).addProperty("read", true);
            out.add(rows.get(i));
        }
        return out;
    }

    private static Reply paged(Call call, List<JsonObject> rows, JsonArray items) {
        return Reply.ok().items(items)
                .param("start", call.i("start", 0))
                .param("size", call.i("size", 10))
                .param("results", rows.size());
    }

    private static JsonObject entry(JsonObject row, JsonObject outData) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(row, "id"));
        item.addProperty("time", time(row));
        item.add("outData", outData);
        return item;
    }

    private static boolean isRead(JsonObject row) {
        return row.has("read") && !row.get("read").isJsonNull() && row.get("read").getAsBoolean();
    }

    private static int havePic(JsonObject row) {
        return row.has("havePic") && !row.get("havePic").isJsonNull() ? row.get("havePic").getAsInt() : 0;
    }

    /** the time as text; a number is taken as milliseconds */
    private static String time(JsonObject row) {
        if (row.has("time") && row.get("time").isJsonPrimitive() && row.get("time").getAsJsonPrimitive().isNumber()) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(row.get("time").getAsLong()));
        }
        return orEmpty(Store.text(row, "time"));
    }

    private static String nick(Store store, String userId) {
        JsonObject user = userId == null ? null : store.find("users", "id", userId);
        return user != null ? orEmpty(Store.text(user, "nick")) : "";
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String html(String s) {
        return orEmpty(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
