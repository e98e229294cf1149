// Stand-in server area: the Find tab: posts, replies, likes, follows, reports, users' pages.
// Tables: "posts" {id, userId, content, time, likes:[userIds], pics:int, communityId?} (the square's
// posts have no communityId; a community's posts carry its id), "replies" {id, postId, userId,
// content, time}, "follows" {userId, followId} (userId follows followId), "reports" {id, postId,
// userId, time}. Pictures are stored in store.images under post/<postId>-<seqNo>.jpg and
// post/small_<postId>-<seqNo>.jpg. A reply to someone's post adds a PL message for its author.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class FindArea implements Area {
    /** the longest comment the app lets one type */
    static final int MAX_COMMENT = 140;
    static final int MAX_PICS = 6;

    @Override
    public void register(Router router, Store store) {
        // recommended posts (the square): most liked and replied first, then newest; start, size, lastTime
        router.on("discovery3", call -> {
            JsonObject user = call.user();
            List<JsonObject> rows = posts(store, call, p -> Store.text(p, "communityId") == null);
            rows.sort(Comparator.comparingInt((JsonObject p) -> likes(p).size() + replies(store, p).size()).reversed()
                    .thenComparing(FindArea::newestFirst));
            return page(store, call, rows, user);
        });

        // posts by order "hot" (most liked first) or "lastest" (newest first); with communityId the
        // posts of that community (newest first unless order is hot), else the square's posts
        router.on("discovery2", call -> {
            JsonObject user = call.user();
            String communityId = call.p("communityId");
            List<JsonObject> rows = posts(store, call, p -> communityId == null
                    ? Store.text(p, "communityId") == null : communityId.equals(Store.text(p, "communityId")));
            if ("hot".equals(call.p("order"))) {
                rows.sort(Comparator.comparingInt((JsonObject p) -> likes(p).size()).reversed()
                        .thenComparing(FindArea::newestFirst));
            } else {
                rows.sort(FindArea::newestFirst);
            }
            return page(store, call, rows, user);
        });

        // the posts of the users I follow, newest first; start, size, lastTime
        router.on("discovery17", call -> {
            JsonObject user = call.needUser();
            String uid = Store.text(user, "id");
            List<JsonObject> rows = posts(store, call, p -> Store.text(p, "communityId") == null
                    && MineArea.follows(store, uid, String.valueOf(Store.text(p, "userId"))));
            rows.sort(FindArea::newestFirst);
            return page(store, call, rows, user);
        });

        // a user's posts, newest first; userId, start, size, lastTime
        router.on("discovery30", call -> {
            String userId = call.p("userId", "");
            List<JsonObject> rows = posts(store, call, p -> Store.text(p, "communityId") == null
                    && userId.equals(Store.text(p, "userId")));
            rows.sort(FindArea::newestFirst);
            return page(store, call, rows, call.user());
        });

        // like (action 1) or unlike (action 0) a post; postId
        router.on("discovery25", call -> {
            String uid = Store.text(call.needUser(), "id");
            synchronized (store) {
                JsonObject post = store.find("posts", "id", call.p("postId", ""));
                if (post == null) return Reply.fail("DIS.PST.004", "帖子不存在");
                JsonArray likes = likes(post);
                if (!post.has("likes") || !post.get("likes").isJsonArray()) post.add("likes", likes);
                if ("1".equals(call.p("action"))) {
                    if (CommonArea.contains(likes, uid)) return Reply.fail("DIS.ZAN.001", "您已经赞过了");
                    likes.add(uid);
                } else if ("0".equals(call.p("action"))) {
                    if (!removeValue(likes, uid)) return Reply.fail("DIS.ZAN.002", "您还没有赞过");
                } else {
                    return Reply.fail("DIS.ZAN.003", "参数错误");
                }
                return Reply.ok().item(postItem(store, post, uid));
            }
        });

        // a user's page: userId (homeTitle, userNick, fanses, fllows, fllow, posts as text)
        router.on("discovery27", call -> {
            JsonObject other = store.find("users", "id", call.p("userId", ""));
            if (other == null) return Reply.fail("DIS.USR.001", "用户不存在");
            String id = Store.text(other, "id");
            JsonObject me = call.user();
            JsonObject item = new JsonObject();
            item.addProperty("userNick", orEmpty(Store.text(other, "nick")));
            item.addProperty("homeTitle", orEmpty(Store.text(other, "desc")));
            item.addProperty("fanses", String.valueOf(store.where("follows", r -> id.equals(Store.text(r, "followId"))).size()));
            item.addProperty("fllows", String.valueOf(store.where("follows", r -> id.equals(Store.text(r, "userId"))).size()));
            item.addProperty("posts", String.valueOf(store.where("posts", p -> id.equals(Store.text(p, "userId"))
                    && Store.text(p, "communityId") == null).size()));
            item.addProperty("fllow", me == null ? "-" : relation(store, Store.text(me, "id"), id));
            return Reply.ok().item(item);
        });

        // follow (action 1) or unfollow (action 0) a user; userId (query string or form)
        router.on("discovery18", call -> {
            String uid = Store.text(call.needUser(), "id");
            String other = call.p("userId", "");
            if (store.find("users", "id", other) == null) return Reply.fail("DIS.USR.001", "用户不存在");
            if (uid.equals(other)) return Reply.fail("DIS.FLW.001", "不能关注自己");
            synchronized (store) {
                List<JsonObject> rows = store.where("follows", r -> uid.equals(Store.text(r, "userId"))
                        && other.equals(Store.text(r, "followId")));
                if ("1".equals(call.p("action"))) {
                    if (rows.isEmpty()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("userId", uid);
                        row.addProperty("followId", other);
                        store.insert("follows", row);
                    }
                } else if ("0".equals(call.p("action"))) {
                    for (JsonObject row : rows) store.remove("follows", row);
                } else {
                    return Reply.fail("DIS.FLW.002", "参数错误");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("fllow", relation(store, uid, other));
            return Reply.ok().item(item);
        });

        // a post: postId (PosterDetailItem)
        router.on("discovery6", call -> {
            JsonObject post = store.find("posts", "id", call.p("postId", ""));
            if (post == null) return Reply.fail("DIS.PST.004", "帖子不存在");
            JsonObject me = call.user();
            String uid = me == null ? null : Store.text(me, "id");
            JsonObject item = postItem(store, post, uid);
            item.remove("outline");
            item.addProperty("content", orEmpty(Store.text(post, "content")));
            item.addProperty("fllow", uid == null ? "-" : relation(store, uid, String.valueOf(Store.text(post, "userId"))));
            return Reply.ok().item(item);
        });

        // a post's replies, newest first: postId, start, size (PosterItem: outline is the reply)
        router.on("discovery7", call -> {
            String postId = call.p("postId", "");
            if (store.find("posts", "id", postId) == null) return Reply.fail("DIS.PST.004", "帖子不存在");
            List<JsonObject> rows = store.where("replies", r -> postId.equals(Store.text(r, "postId")));
            rows.sort(FindArea::newestFirst);
            int start = call.i("start", 0);
            int size = call.i("size", 10);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(rows, start, size)) {
                JsonObject reply = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.text(reply, "id"));
                item.addProperty("outline", orEmpty(Store.text(reply, "content")));
                item.addProperty("userId", orEmpty(Store.text(reply, "userId")));
                item.addProperty("userNick", nick(store, Store.text(reply, "userId")));
                item.addProperty("time", orEmpty(Store.text(reply, "time")));
                items.add(item);
            }
            return Reply.ok().items(items).param("start", start).param("size", size).param("results", rows.size());
        });

        // comment on a post: postId, content (1 to 140 characters); tells the post's author
        router.on("discovery8", call -> {
            JsonObject user = call.needUser();
            String uid = Store.text(user, "id");
            JsonObject post = store.find("posts", "id", call.p("postId", ""));
            if (post == null) return Reply.fail("DIS.PST.004", "帖子不存在");
            String content = call.p("content", "").trim();
            if (content.isEmpty()) return Reply.fail("DIS.RPL.001", "请输入评论内容");
            if (content.codePointCount(0, content.length()) > MAX_COMMENT) {
                return Reply.fail("DIS.RPL.002", "评论内容最多不超过140字！");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("postId", Store.text(post, "id"));
            reply.addProperty("userId", uid);
            reply.addProperty("content", content);
            reply.addProperty("time", now());
            store.insert("replies", reply);
            String author = Store.text(post, "userId");
            if (author != null && !author.equals(uid)) {
                JsonObject msg = MessageArea.add(store, author, "PL", nick(store, uid) + "评论了你的帖子", content);
                msg.addProperty("postId", Store.text(post, "id"));
                msg.addProperty("fromUserId", uid);
            }
            return Reply.ok().item(Store.pick(reply, "id", "postId", "time"));
        });

        // report a post: postId (once per user)
        router.on("discovery19", call -> {
            String uid = Store.text(call.needUser(), "id");
            String postId = call.p("postId", "");
            if (store.find("posts", "id", postId) == null) return Reply.fail("DIS.PST.004", "帖子不存在");
            synchronized (store) {
                if (store.where("reports", r -> postId.equals(Store.text(r, "postId")) && uid.equals(Store.text(r, "userId"))).isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("postId", postId);
                    row.addProperty("userId", uid);
                    row.addProperty("time", now());
                    store.insert("reports", row);
                }
            }
            return Reply.ok();
        });

        // make a post: content, pics (the number of pictures that follow), communityId (a community
        // the user belongs to; none for the square); answers item.postId
        router.on("discovery4", call -> {
            String uid = Store.text(call.needUser(), "id");
            String content = call.p("content", "").trim();
            if (content.isEmpty()) return Reply.fail("DIS.PST.001", "帖子内容不可为空哦");
            int pics = call.i("pics", 0);
            if (pics < 0 || pics > MAX_PICS) return Reply.fail("DIS.PST.002", "最多只能上传" + MAX_PICS + "张图片");
            String communityId = call.p("communityId");
            if (communityId != null) {
                JsonObject community = store.find("communities", "id", communityId);
                if (community == null) return Reply.fail("DIS.CMT.001", "社区不存在");
                if (!CommonArea.contains(community.getAsJsonArray("members"), uid)) {
                    return Reply.fail("DIS.CMT.002", "您还不是该社区的成员");
                }
            }
            JsonObject post = new JsonObject();
            post.addProperty("userId", uid);
            post.addProperty("content", content);
            post.addProperty("time", now());
            post.add("likes", new JsonArray());
            post.addProperty("pics", pics);
            if (communityId != null) post.addProperty("communityId", communityId);
            store.insert("posts", post);
            JsonObject item = new JsonObject();
            item.addProperty("postId", Store.text(post, "id"));
            return Reply.ok().item(item);
        });

        // a picture of one's post (multipart): file, postId, seqNo (1 to the post's pics)
        router.on("discovery26", call -> {
            String uid = Store.text(call.needUser(), "id");
            JsonObject post = store.find("posts", "id", call.p("postId", ""));
            if (post == null) return Reply.fail("DIS.PST.004", "帖子不存在");
            if (!uid.equals(Store.text(post, "userId"))) return Reply.fail("DIS.PIC.001", "只能给自己的帖子上传图片");
            int seqNo = call.i("seqNo", 0);
            int pics = post.has("pics") && post.get("pics").isJsonPrimitive() ? post.get("pics").getAsInt() : 0;
            if (seqNo < 1 || seqNo > pics) return Reply.fail("DIS.PIC.002", "图片序号错误");
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) return Reply.fail("DIS.PIC.003", "请选择图片");
            String name = Store.text(post, "id") + "-" + seqNo + ".jpg";
            String dir = store.setting("postImgDir") == null ? "post/" : store.setting("postImgDir");
            store.images.put(dir + name, file);
            store.images.put(dir + "small_" + name, file);
            JsonObject item = new JsonObject();
            item.addProperty("imgSrc", dir + name);
            return Reply.ok().item(item);
        });
    }

    /** The posts that pass test and are older than lastTime when one is sent. */
    private static List<JsonObject> posts(Store store, Call call, Predicate<JsonObject> test) {
        String lastTime = call.p("lastTime");
        return new ArrayList<>(store.where("posts", p -> test.test(p)
                && (lastTime == null || orEmpty(Store.text(p, "time")).compareTo(lastTime) < 0)));
    }

    /** A page of posts as PosterItem answers it: items and params start, size, results, picDir. */
    private static Reply page(Store store, Call call, List<JsonObject> rows, JsonObject user) {
        int start = call.i("start", 0);
        int size = call.i("size", 10);
        String uid = user == null ? null : Store.text(user, "id");
        JsonArray items = new JsonArray();
        for (JsonElement e : Store.page(rows, start, size)) items.add(postItem(store, e.getAsJsonObject(), uid));
        return Reply.ok().items(items).param("start", start).param("size", size).param("results", rows.size())
                .param("picDir", store.setting("postImgDir"));
    }

    /** One post as PosterItem.PostItemBean (isStarred for the user uid, or 0). */
    static JsonObject postItem(Store store, JsonObject post, String uid) {
        String content = orEmpty(Store.text(post, "content"));
        String outline = content.length() > 100 ? content.substring(0, 100) + "..." : content;
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(post, "id"));
        item.addProperty("outline", outline);
        item.addProperty("haveMore", outline.length() < content.length() ? "Y" : "N");
        item.addProperty("userId", orEmpty(Store.text(post, "userId")));
        item.addProperty("userNick", nick(store, Store.text(post, "userId")));
        item.addProperty("time", orEmpty(Store.text(post, "time")));
        item.addProperty("replays", replies(store, post).size());
        JsonArray likes = likes(post);
        item.addProperty("thumbs", likes.size());
        item.addProperty("isStarred", uid != null && CommonArea.contains(likes, uid) ? 1 : 0);
        JsonElement pics = post.get("pics");
        item.addProperty("pics", pics == null || pics.isJsonNull() ? 0 : pics.isJsonArray() ? pics.getAsJsonArray().size() : pics.getAsInt());
        return item;
    }

    /** "->" I follow them, "<-" they follow me, "<->" both, "-" neither. */
    static String relation(Store store, String me, String other) {
        boolean mine = MineArea.follows(store, me, other);
        boolean theirs = MineArea.follows(store, other, me);
        return mine && theirs ? "<->" : mine ? "->" : theirs ? "<-" : "-";
    }

    private static List<JsonObject> replies(Store store, JsonObject post) {
        String id = Store.text(post, "id");
        return store.where("replies", r -> id.equals(Store.text(r, "postId")));
    }

    private static JsonArray likes(JsonObject post) {
        JsonElement likes = post.get("likes");
        return likes != null && likes.isJsonArray() ? likes.getAsJsonArray() : new JsonArray();
    }

    private static boolean removeValue(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Newest first by time; rows of the same time keep the later inserted (higher id) first. */
    private static int newestFirst(JsonObject a, JsonObject b) {
        int byTime = orEmpty(Store.text(b, "time")).compareTo(orEmpty(Store.text(a, "time")));
        if (byTime != 0) return byTime;
        String ia = orEmpty(Store.text(a, "id"));
        String ib = orEmpty(Store.text(b, "id"));
        return ia.length() != ib.length() ? ib.length() - ia.length() : ib.compareTo(ia);
    }

    private static String nick(Store store, String userId) {
        JsonObject user = userId == null ? null : store.find("users", "id", userId);
        return user == null ? "" : orEmpty(Store.text(user, "nick"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
