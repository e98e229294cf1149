// Stand-in server area: the job list with its filters (work7), search labels, tips and results
// (work9, work10, work11), the job detail (work4), related jobs (work8), the company (work5) with its
// hot posts (discovery10), the agency (work14) with its jobs (work13), sign-up (work6) and the share
// link (jobShareUrl, and the page it points to).
// Reads the jobtab seed tables "jobs", "companies", "agencies", "catalogs" (see its _doc); its own are
// "labels" ({name, type}) and "signups" ({id, userId, jobId, time, process: "BM" = signed up, as
// MyBmjiluAdapter reads it}); it also reads "resumes" (rows with userId), "posts" (a company's: rows
// with its companyId, or in its company community: type TS, outId = the company id), "replies" (rows
// with postId) and "communities" of other areas. A sign-up adds a QZ message (MessageArea.add).
// Search types (of labels and tips, and the "type" of work11): NAME job name, COMPANY company name,
// CATALOG job category, TAG welfare tag; no type matches any of them.
// Coordinates ("ll", "addressGPS") are "lon,lat".
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JobDetailArea implements Area {
    /** sign-ups one user may make in one day before MWJS.JSE.013 */
    public static final int DAILY_SIGNUPS = 5;
    /** the share page of a job: jsonSrc + "jobShare/<id>" */
    public static final String SHARE = "jobShare/";

    private static final String[] TYPES = {"NAME", "COMPANY", "CATALOG", "TAG"};

    @Override
    public void register(Router router, Store store) {
        // job list: start, size, area, type (catalog id, "MQ", or a typed word), mode, order, lastTime, ll
        router.on("work7", call -> {
            List<JsonObject> rows = new ArrayList<>();
            String area = call.p("area");
            String type = call.p("type");
            String mode = call.p("mode");
            for (JsonObject job : store.table("jobs")) {
                if (area != null && !area.equals(Store.text(job, "area"))) continue;
                if (mode != null && !mode.equals(Store.text(job, "employmentMode"))) continue;
                if (type != null && !ofType(store, job, type)) continue;
                rows.add(job);
            }
            sort(rows, call.p("order"), call.p("ll"));
            return list(store, call, rows, call.i("size", 10))
                    .param("area", call.p("area", ""))
                    .param("type", call.p("type", ""))
                    .param("order", call.p("order", ""));
        });
        // search labels
        router.on("work9", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject label : store.table("labels")) items.add(Store.pick(label, "name", "type"));
            return Reply.ok().items(items);
        });
        // tips for word: each name that holds it (under the first type that has it: NAME, COMPANY,
        // CATALOG, TAG) with its type and the count of jobs it finds; the 10 biggest
        router.on("work10", call -> {
            String word = call.p("word", "");
            Map<String, JsonObject> tips = new LinkedHashMap<>();
            for (String type : TYPES) {
                for (JsonObject job : store.table("jobs")) {
                    for (String name : new LinkedHashSet<>(names(store, job, type))) {
                        if (word.isEmpty() || !name.contains(word)) continue;
                        JsonObject tip = tips.computeIfAbsent(name, k -> {
                            JsonObject t = new JsonObject();
                            t.addProperty("name", name);
                            t.addProperty("type", type);
                            t.addProperty("size", 0);
                            return t;
                        });
                        if (type.equals(Store.text(tip, "type"))) tip.addProperty("size", tip.get("size").getAsInt() + 1);
                    }
                }
            }
            JsonArray items = new JsonArray();
            tips.values().stream().sorted(Comparator.comparingInt((JsonObject t) -> t.get("size").getAsInt()).reversed())
                    .limit(10).forEach(items::add);
            return Reply.ok().items(items);
        });
        // search results: key, type, start, size, lastTime, ll
        router.on("work11", call -> {
            String key = call.p("key", "");
            String type = call.p("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : store.table("jobs")) {
                if (matches(store, job, type, key)) rows.add(job);
            }
            sort(rows, null, call.p("ll"));
            return list(store, call, rows, call.i("size", 10))
                    .param("area", "")
                    .param("type", call.p("type", ""))
                    .param("order", "");
        });
        // job detail: jobRecruitId, ll; isSign tells whether the signed-in user has signed up
        router.on("work4", call -> {
            JsonObject job = store.find("jobs", "id", call.p("jobRecruitId", ""));
            if (job == null) return Reply.fail("MWJS.JSE.001", "职位不存在");
            JsonObject item = listItem(store, job, call.p("ll"));
            item.remove("sourceComanyId");
            item.remove("sourceComanyName");
            item.addProperty("sourceCompanyId", orEmpty(Store.text(job, "sourceCompanyId")));
            for (String f : new String[]{"workAddress", "workDescription", "welfareDescription",
                    "additionalWelfareDescription", "requireDescription", "addressGPS"}) {
                item.addProperty(f, orEmpty(Store.text(job, f)));
            }
            JsonObject user = call.user();
            item.addProperty("isSign", user != null && signup(store, Store.text(user, "id"), Store.text(job, "id")) != null ? "Y" : "N");
            return Reply.ok().item(item);
        });
        // jobs like this one: the same category or the same company (5 at most)
        router.on("work8", call -> {
            JsonObject job = store.find("jobs", "id", call.p("jobRecruitId", ""));
            List<JsonObject> rows = new ArrayList<>();
            if (job != null) {
                for (JsonObject other : store.table("jobs")) {
                    if (other == job) continue;
                    if (same(job, other, "catalogId") || same(job, other, "companyId")) rows.add(other);
                }
            }
            sort(rows, null, call.p("ll"));
            return Reply.ok().items(items(store, rows.subList(0, Math.min(rows.size(), 5)), call.p("ll")));
        });
        // the company: companyId
        router.on("work5", call -> {
            JsonObject company = store.find("companies", "id", call.p("companyId", ""));
            if (company == null) return Reply.fail("MWJS.JSE.001", "公司不存在");
            return Reply.ok().item(companyItem(company, call.p("ll")));
        });
        // the agency: companyId (the agency's id), ll
        router.on("work14", call -> {
            JsonObject agency = store.find("agencies", "id", call.p("companyId", ""));
            if (agency == null) return Reply.fail("MWJS.JSE.001", "机构不存在");
            return Reply.ok().item(companyItem(agency, call.p("ll")));
        });
        // the agency's other jobs: companyId (the agency's id), jobRecruitId (left out), ll
        router.on("work13", call -> {
            String agencyId = call.p("companyId", "");
            String jobId = call.p("jobRecruitId", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : store.table("jobs")) {
                if (agencyId.equals(Store.text(job, "sourceCompanyId")) && !jobId.equals(Store.text(job, "id"))) rows.add(job);
            }
            sort(rows, null, call.p("ll"));
            return Reply.ok().items(items(store, rows, call.p("ll")));
        });
        // sign up for a job: jobRecruitId; needs a user with a resume
        router.on("work6", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject job = store.find("jobs", "id", call.p("jobRecruitId", ""));
            if (job == null) return Reply.fail("MWJS.JSE.001", "职位不存在");
            if (store.find("resumes", "userId", userId) == null) {
                return Reply.fail("MWJS.JSE.003", "请先完善您的简历");
            }
            if (signup(store, userId, Store.text(job, "id")) != null) {
                return Reply.fail("MWJS.JSE.004", "您已报名该职位");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            long todays = store.where("signups", s -> userId.equals(Store.text(s, "userId"))
                    && orEmpty(Store.text(s, "time")).startsWith(today)).size();
            if (todays >= DAILY_SIGNUPS) {
                return Reply.fail("MWJS.JSE.013", "你当前报名次数过多，请明天再试");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("jobId", Store.text(job, "id"));
            row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.addProperty("process", "BM");
            store.insert("signups", row);
            MessageArea.add(store, userId, "QZ", "投递进展",
                    "您已成功报名" + companyName(store, job) + "的" + orEmpty(Store.text(job, "name"))
                            + "职位，请保持手机畅通，等待面试通知。");
            return Reply.ok().message("报名成功");
        });
        // the share link of a job, relative to jsonSrc: jobRecruitId
        router.on("jobShareUrl", call -> {
            JsonObject job = store.find("jobs", "id", call.p("jobRecruitId", ""));
            if (job == null) return Reply.fail("MWJS.JSE.001", "职位不存在");
            return Reply.ok().item(SHARE + Store.text(job, "id"));
        });
        router.page(Router.JSON + SHARE, call -> {
            String path = call.exchange.getRequestURI().getPath();
            JsonObject job = store.find("jobs", "id", path.substring(path.lastIndexOf('/') + 1));
            if (job == null) return "<html><body><p>职位不存在</p></body></html>";
            return "<html><head><meta charset=\"utf-8\"><title>" + html(Store.text(job, "name")) + "</title></head><body>"
                    + "<h1>" + html(Store.text(job, "name")) + "</h1>"
                    + "<p>" + html(companyName(store, job)) + "</p>"
                    + "<p>" + html(Store.text(job, "salary")) + "元/月</p>"
                    + "<p>" + html(Store.text(job, "workDescription")) + "</p>"
                    + "<p>一点工作，最懂蓝领的求职生活服务平台</p></body></html>";
        });
        // a company's hot posts: companyId, start, size (order and lastTime are sent empty)
        router.on("discovery10", call -> {
            String companyId = call.p("companyId", "");
            JsonObject user = call.user();
            List<JsonObject> rows = store.where("posts", p -> ofCompany(store, p, companyId));
            rows.sort(Comparator.comparingInt((JsonObject p) -> likes(p).size()).reversed()
                    .thenComparing(p -> orEmpty(Store.text(p, "time")), Comparator.reverseOrder()));
            int start = call.i("start", 0);
            int size = call.i("size", 10);
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(rows, start, size)) {
                items.add(postItem(store, e.getAsJsonObject(), user == null ? null : Store.text(user, "id")));
            }
            return Reply.ok().items(items)
                    .param("start", start).param("size", size).param("results", rows.size())
                    .param("picDir", store.setting("postImgDir"));
        });
    }

    /** a page of jobs with the list params (start, size, results, time) */
    private static Reply list(Store store, Call call, List<JsonObject> rows, int size) {
        int start = call.i("start", 0);
        String time = call.p("lastTime");
        if (time == null || "0".equals(time)) time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JsonObject> page = new ArrayList<>();
        for (JsonElement e : Store.page(rows, start, size)) page.add(e.getAsJsonObject());
        return Reply.ok().items(items(store, page, call.p("ll")))
                .param("start", start).param("size", size).param("results", rows.size()).param("time", time);
    }

    private static JsonArray items(Store store, List<JsonObject> jobs, String ll) {
        JsonArray items = new JsonArray();
        for (JsonObject job : jobs) items.add(listItem(store, job, ll));
        return items;
    }

    /** one job in the list shape (WorkItemsBean) */
    static JsonObject listItem(Store store, JsonObject job, String ll) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(job, "id"));
        item.addProperty("name", orEmpty(Store.text(job, "name")));
        item.addProperty("companyId", orEmpty(Store.text(job, "companyId")));
        item.addProperty("companyName", companyName(store, job));
        item.addProperty("salary", orEmpty(Store.text(job, "salary")));
        item.addProperty("distance", distance(ll, Store.text(job, "addressGPS")));
        item.addProperty("tags", orEmpty(Store.text(job, "tags")));
        item.addProperty("employmentMode", orEmpty(Store.text(job, "employmentMode")));
        JsonObject agency = store.find("agencies", "id", orEmpty(Store.text(job, "sourceCompanyId")));
        item.addProperty("sourceComanyId", orEmpty(Store.text(job, "sourceCompanyId")));
        item.addProperty("sourceComanyName", agency == null ? "" : orEmpty(Store.text(agency, "name")));
        return item;
    }

    /** a company or an agency (CompanyBean's item) */
    private static JsonObject companyItem(JsonObject row, String ll) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(row, "id"));
        for (String f : new String[]{"name", "description", "address", "addressGPS", "companyId", "sourceCompanyId"}) {
            item.addProperty(f, orEmpty(Store.text(row, f)));
        }
        item.addProperty("distance", distance(ll, Store.text(row, "addressGPS")));
        return item;
    }

    /** one post in the list shape (PosterItem.PostItemBean) */
    private static JsonObject postItem(Store store, JsonObject post, String userId) {
        JsonObject item = new JsonObject();
        String id = Store.text(post, "id");
        String content = orEmpty(Store.text(post, "content"));
        String outline = Store.text(post, "outline");
        if (outline == null) outline = content.length() > 100 ? content.substring(0, 100) : content;
        item.addProperty("id", id);
        item.addProperty("userId", orEmpty(Store.text(post, "userId")));
        JsonObject author = store.find("users", "id", orEmpty(Store.text(post, "userId")));
        item.addProperty("userNick", author == null ? "" : orEmpty(Store.text(author, "nick")));
        item.addProperty("outline", outline);
        item.addProperty("haveMore", content.length() > outline.length() ? "Y" : "N");
        JsonElement pics = post.get("pics");
        item.addProperty("pics", pics == null || pics.isJsonNull() ? 0 : pics.isJsonArray() ? pics.getAsJsonArray().size() : pics.getAsInt());
        item.addProperty("replays", store.where("replies", r -> id.equals(Store.text(r, "postId"))).size());
        JsonArray likes = likes(post);
        item.addProperty("thumbs", likes.size());
        item.addProperty("isStarred", userId != null && CommonArea.contains(likes, userId) ? 1 : 0);
        item.addProperty("time", orEmpty(Store.text(post, "time")));
        return item;
    }

    /** a post of the company: its companyId, or its community is the company's (type TS, outId) */
    private static boolean ofCompany(Store store, JsonObject post, String companyId) {
        if (companyId.equals(Store.text(post, "companyId"))) return true;
        JsonObject community = store.find("communities", "id", orEmpty(Store.text(post, "communityId")));
        return community != null && "TS".equals(Store.text(community, "type")) && companyId.equals(Store.text(community, "outId"));
    }

    /** the ids of the users who like a post */
    private static JsonArray likes(JsonObject post) {
        JsonElement likes = post.get("likes");
        return likes != null && likes.isJsonArray() ? likes.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject signup(Store store, String userId, String jobId) {
        for (JsonObject s : store.where("signups", s -> userId.equals(Store.text(s, "userId")))) {
            if (jobId.equals(Store.text(s, "jobId"))) return s;
        }
        return null;
    }

    /** the work7 type filter: "MQ" famous companies, a category id (job_clazz p or c), else a word */
    private static boolean ofType(Store store, JsonObject job, String type) {
        if ("MQ".equals(type)) {
            JsonObject company = store.find("companies", "id", orEmpty(Store.text(job, "companyId")));
            return company != null && flag(company, "mq");
        }
        if (type.matches("\\d+")) {
            return type.equals(Store.text(job, "catalogId")) || type.equals(Store.text(job, "jobClazz"));
        }
        return matches(store, job, null, type);
    }

    /** the names a job is found by under a search type */
    private static List<String> names(Store store, JsonObject job, String type) {
        List<String> names = new ArrayList<>();
        switch (type) {
            case "NAME":
                names.add(orEmpty(Store.text(job, "name")));
                break;
            case "COMPANY":
                names.add(companyName(store, job));
                break;
            case "CATALOG":
                JsonObject catalog = store.find("catalogs", "id", orEmpty(Store.text(job, "catalogId")));
                if (catalog != null) {
                    names.add(orEmpty(Store.text(catalog, "name")));
                    JsonElement subs = catalog.get("items");
                    if (subs != null && subs.isJsonArray()) {
                        for (JsonElement sub : subs.getAsJsonArray()) {
                            if (orEmpty(Store.text(job, "jobClazz")).equals(Store.text(sub.getAsJsonObject(), "id"))) {
                                names.add(orEmpty(Store.text(sub.getAsJsonObject(), "name")));
                            }
                        }
                    }
                }
                break;
            case "TAG":
                for (String tag : orEmpty(Store.text(job, "tags")).split(",")) if (!tag.trim().isEmpty()) names.add(tag.trim());
                break;
            default:
                break;
        }
        names.removeIf(String::isEmpty);
        return names;
    }

    private static boolean matches(Store store, JsonObject job, String type, String key) {
        if (key.isEmpty()) return false;
        for (String t : TYPES) {
            if (type != null && !type.equals(t) && isType(type)) continue;
            for (String name : names(store, job, t)) if (name.contains(key)) return true;
        }
        return false;
    }

    private static boolean isType(String type) {
        for (String t : TYPES) if (t.equals(type)) return true;
        return false;
    }

    /** XZ: highest salary first; FJ: nearest first; otherwise newest first */
    private static void sort(List<JsonObject> rows, String order, String ll) {
        if ("XZ".equals(order)) {
            rows.sort(Comparator.comparingInt((JsonObject j) -> salary(j)).reversed());
        } else if ("FJ".equals(order)) {
            rows.sort(Comparator.comparingDouble(j -> {
                double km = km(ll, Store.text(j, "addressGPS"));
                return km < 0 ? Double.MAX_VALUE : km;
            }));
        } else {
            rows.sort(Comparator.comparing((JsonObject j) -> orEmpty(Store.text(j, "time"))).reversed());
        }
    }

    /** salaryMax, or the highest number in the salary text such as "4500-5500" */
    static int salary(JsonObject job) {
        JsonElement max = job.get("salaryMax");
        if (max != null && !max.isJsonNull()) return max.getAsInt();
        int high = 0;
        Matcher m = Pattern.compile("\\d+").matcher(orEmpty(Store.text(job, "salary")));
        while (m.find()) high = Math.max(high, Integer.parseInt(m.group()));
        return high;
    }

    /** "1.2km", or "-1" when either point is unknown */
    static String distance(String from, String to) {
        double km = km(from, to);
        return km < 0 ? "-1" : String.format("%.1fkm", km);
    }

    /** great-circle distance of two "lon,lat" points, or -1 */
    static double km(String from, String to) {
        double[] a = point(from);
        double[] b = point(to);
        if (a == null || b == null) return -1;
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double[] point(String ll) {
        if (ll == null) return null;
        String[] parts = ll.split(",");
        if (parts.length != 2) return null;
        try {
            double lon = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            return lon == 0 && lat == 0 ? null : new double[]{lon, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String companyName(Store store, JsonObject job) {
        String name = Store.text(job, "companyName");
        if (name != null) return name;
        JsonObject company = store.find("companies", "id", orEmpty(Store.text(job, "companyId")));
        return company == null ? "" : orEmpty(Store.text(company, "name"));
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        String v = Store.text(a, field);
        return v != null && !v.isEmpty() && v.equals(Store.text(b, field));
    }

    private static boolean flag(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) return false;
        String v = e.getAsString();
        return "true".equals(v) || "1".equals(v) || "Y".equals(v);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String html(String s) {
        return orEmpty(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
