// Stand-in server area: the Mine tab: profile, settings, follows, sign-up records, version, feedback.
// Reads the tables of other areas: "users" (shared; extra fields desc, idCardStatus "_"|"W"|"Y"|"N"),
// "follows" {userId, followId} (userId follows followId) and "posts" (the find area's, listed
// through FindArea.postItem), "signups" {userId, jobId, time, process, ...} (the job detail area's), "jobs",
// "companies", "resumes" {userId}. Own tables: "feedbacks" {userId, content, contact, time},
// "faqs" {question, answer}; settings appVersion, appVersionName, appDownloadUrl, appUpdateContent.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MineArea implements Area {
    /** The app's share page, appended to jsonSrc by the app (appShareUrl.json). */
    static final String SHARE_PAGE = "appShare.html";

    @Override
    public void register(Router router, Store store) {
        // the user's profile and counts (UserInforBean)
        router.on("my1", call -> {
            JsonObject user = call.needUser();
            String uid = Store.text(user, "id");
            JsonObject item = new JsonObject();
            item.addProperty("homeTitle", Store.text(user, "desc") == null ? "" : Store.text(user, "desc"));
            item.addProperty("fllows", String.valueOf(store.where("follows", r -> uid.equals(Store.text(r, "userId"))).size()));
            item.addProperty("fanses", String.valueOf(store.where("follows", r -> uid.equals(Store.text(r, "followId"))).size()));
            item.addProperty("posts", String.valueOf(store.where("posts", r -> uid.equals(Store.text(r, "userId"))).size()));
            String idCard = Store.text(user, "idCardStatus");
            item.addProperty("idCardStatus", idCard == null ? "_" : idCard);
            item.addProperty("hasResume", store.find("resumes", "userId", uid) != null ? 1 : 0);
            return Reply.ok().item(item);
        });

        // nick and bio: nick, homeTitle
        router.on("my2", call -> {
            JsonObject user = call.needUser();
            String nick = call.p("nick");
            if (nick == null) return Reply.fail("MY.USE.001", "请填写昵称");
            synchronized (store) {
                user.addProperty("nick", nick);
                user.addProperty("desc", call.p("homeTitle", ""));
            }
            return Reply.ok();
        });

        // the avatar: multipart "file", served as imgSrc + "user/<id>.jpg" (the app's USER_PIC)
        router.on("my12", call -> {
            JsonObject user = call.needUser();
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) return Reply.fail("MY.PIC.001", "请选择图片");
            String path = "user/" + Store.text(user, "id") + ".jpg";
            store.images.put(path, file);
            return Reply.ok().item(path);
        });

        // the ID card photo: multipart "file"; the account is then being checked (W)
        router.on("my11", call -> {
            JsonObject user = call.needUser();
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) return Reply.fail("MY.PIC.001", "请选择图片");
            String path = "idcard/" + Store.text(user, "id") + ".jpg";
            store.images.put(path, file);
            synchronized (store) {
                user.addProperty("idCardStatus", "W");
            }
            return Reply.ok().item(path);
        });

        // the users I follow (FollowItem): "->", or "<->" when they follow me too
        router.on("my3", call -> {
            String uid = Store.text(call.needUser(), "id");
            JsonArray items = new JsonArray();
            for (JsonObject f : store.where("follows", r -> uid.equals(Store.text(r, "userId")))) {
                String other = Store.text(f, "followId");
                items.add(followRow(store, other, follows(store, other, uid) ? "<->" : "->"));
            }
            return Reply.ok().items(items);
        });

        // the users who follow me (FollowItem): "<-", or "<->" when I follow them too
        router.on("my4", call -> {
            String uid = Store.text(call.needUser(), "id");
            JsonArray items = new JsonArray();
            for (JsonObject f : store.where("follows", r -> uid.equals(Store.text(r, "followId")))) {
                String other = Store.text(f, "userId");
                items.add(followRow(store, other, follows(store, uid, other) ? "<->" : "<-"));
            }
            return Reply.ok().items(items);
        });

        // my posts, newest first, paged: start, size (PosterItem)
        router.on("my5", call -> {
            JsonObject user = call.needUser();
            String uid = Store.text(user, "id");
            List<JsonObject> rows = store.where("posts", r -> uid.equals(Store.text(r, "userId")));
            rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.text(r, "time"))).reversed());
            int start = call.i("start", 0);
            int size = call.i("size", 10);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(rows, start, size)) items.add(FindArea.postItem(store, e.getAsJsonObject(), uid));
            return Reply.ok().items(items).param("start", start).param("size", size).param("results", rows.size())
                    .param("picDir", store.setting("postImgDir"));
        });

        // delete one of my posts: postId
        router.on("discovery28", call -> {
            String uid = Store.text(call.needUser(), "id");
            synchronized (store) {
                JsonObject post = store.find("posts", "id", call.p("postId", ""));
                if (post == null) return Reply.fail("DIS.PST.004", "帖子不存在");
                if (!uid.equals(Store.text(post, "userId"))) return Reply.fail("DIS.PST.005", "只能删除自己的帖子");
                store.remove("posts", post);
            }
            return Reply.ok();
        });

        // my sign-ups, newest first, paged: start, size (MyBmjiluBean)
        router.on("my6", call -> {
            String uid = Store.text(call.needUser(), "id");
            List<JsonObject> rows = store.where("signups", r -> uid.equals(Store.text(r, "userId")));
            rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.text(r, "time"))).reversed());
            int start = call.i("start", 0);
            int size = call.i("size", 10);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(rows, start, size)) items.add(signupItem(store, e.getAsJsonObject()));
            return Reply.ok().items(items).param("start", start).param("size", size).param("results", rows.size());
        });

        // feedback: content, contact
        router.on("my7", call -> {
            JsonObject user = call.needUser();
            String content = call.p("content");
            if (content == null) return Reply.fail("MY.IDR.001", "请输入您的意见");
            JsonObject row = new JsonObject();
            row.addProperty("userId", Store.text(user, "id"));
            row.addProperty("content", content);
            row.addProperty("contact", call.p("contact", ""));
            row.addProperty("time", now());
            store.insert("feedbacks", row);
            return Reply.ok();
        });

        // the newest app version: code, platform, version (the installed one, e.g. "01000001")
        router.on("getNewAppVersion", call -> {
            String latest = store.setting("appVersion");
            String installed = call.p("version", "");
            if (latest == null || latest.compareTo(installed) <= 0) {
                return Reply.fail("MSS.AVSE.003", "当前已是最新版本");
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", store.setting("appVersionName"));
            item.addProperty("downloadUrl", store.setting("appDownloadUrl"));
            item.addProperty("updateContent", store.setting("appUpdateContent"));
            return Reply.ok().item(item);
        });

        // the path of the share page, relative to jsonSrc
        router.on("appShareUrl", call -> Reply.ok().item(SHARE_PAGE));

        router.page(Router.JSON + SHARE_PAGE, call -> "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>一点工作</title></head><body>"
                + "<h3>一点工作</h3><p>最懂蓝领的求职生活服务平台</p>"
                + "<p><a href=\"" + escape(store.setting("appDownloadUrl")) + "\">下载 " + escape(store.setting("appVersionName")) + "</a></p>"
                + "</body></html>");

        // the FAQ page (WebviewActivity, title 常见问题)
        router.page(Router.JSON + "faq.json", call -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>常见问题</title></head><body><h3>常见问题</h3>");
            for (JsonObject faq : store.table("faqs")) {
                html.append("<h4>").append(escape(Store.text(faq, "question"))).append("</h4><p>")
                        .append(escape(Store.text(faq, "answer"))).append("</p>");
            }
            return html.append("</body></html>").toString();
        });

        // account security: does the account have a password (Y) or not (N)
        router.on("authentic11", call -> {
            String password = Store.text(call.needUser(), "password");
            JsonObject item = new JsonObject();
            item.addProperty("status", password == null || password.isEmpty() ? "N" : "Y");
            return Reply.ok().item(item);
        });

        // set/change password, step 1: the code sent to the bound phone (authentic6, type set_password)
        // → data.item = the identity for my8.json
        router.on("authentic9", call -> {
            JsonObject user = call.needUser();
            if (!AccountArea.checkCode(store, Store.text(user, "phone"), "set_password", call.p("verifyCode"))) {
                return Reply.fail("MS.USE.003", "验证码错误或已过期");
            }
            return Reply.ok().item(AccountArea.issueIdentity(store, Store.text(user, "id")));
        });

        // logout: the session ends (answered also without one)
        router.on("authentic12", call -> {
            call.logout();
            return Reply.ok();
        });
    }

    /** True when userId follows followId. */
    static boolean follows(Store store, String userId, String followId) {
        return !store.where("follows", r -> userId.equals(Store.text(r, "userId")) && followId.equals(Store.text(r, "followId"))).isEmpty();
    }

    static JsonObject followRow(Store store, String userId, String fllow) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        JsonObject other = store.find("users", "id", userId);
        row.addProperty("userNick", other == null ? "" : Store.text(other, "nick"));
        row.addProperty("fllow", fllow);
        return row;
    }

    /** A sign-up as MyBmjiluBean's ItemsBean, with the job's and company's names. */
    static JsonObject signupItem(Store store, JsonObject signup) {
        JsonObject job = store.find("jobs", "id", text(signup, "jobId", ""));
        String companyId = text(signup, "companyId", text(job, "companyId", ""));
        JsonObject company = store.find("companies", "id", companyId);
        JsonObject item = new JsonObject();
        item.addProperty("time", text(signup, "time", ""));
        item.addProperty("jobName", text(signup, "jobName", text(job, "name", text(job, "title", ""))));
        item.addProperty("companyName", text(signup, "companyName", text(company, "name", text(job, "companyName", ""))));
        item.addProperty("code", text(signup, "code", text(job, "code", "")));
        item.addProperty("companyId", companyId);
        item.addProperty("process", text(signup, "process", "BM"));
        item.addProperty("isClosed", number(job, "isClosed", number(signup, "isClosed", 0)));
        item.addProperty("employmentMode", text(job, "employmentMode", text(signup, "employmentMode", "")));
        item.addProperty("jobRecruitId", text(signup, "jobId", ""));
        item.addProperty("sourceCompanyId", text(job, "sourceCompanyId", text(signup, "sourceCompanyId", "")));
        return item;
    }

    static String text(JsonObject row, String field, String def) {
        String v = Store.text(row, field);
        return v == null ? def : v;
    }

    static int number(JsonObject row, String field, int def) {
        try {
            return row != null && row.has(field) && row.get(field).isJsonPrimitive() ? row.get(field).getAsInt() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
