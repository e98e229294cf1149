// Stand-in server area: jobs: banners, catalogs, job lists, search, detail, companies, agencies, sign-up.
// Here: work1 (banners), work2 (catalogs), work3 (recommended jobs) and the banner pages under
// linkSrc (/link/<id>/). Tables: banners, catalogs, companies, agencies, jobs (seed-jobtab.json, "_doc").
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class JobArea implements Area {
    @Override
    public void register(Router router, Store store) {
        router.on("work1", call -> {
            List<JsonObject> banners = store.table("banners");
            banners.sort(Comparator.comparingInt(b -> b.has("sort") ? b.get("sort").getAsInt() : 0));
            JsonArray items = new JsonArray();
            for (JsonObject b : banners) {
                JsonObject one = Store.pick(b, "id", "linkType", "linkContent");
                items.add(one);
            }
            return Reply.ok().items(items);
        });
        router.on("work2", call -> {
            List<JsonObject> catalogs = store.table("catalogs");
            catalogs.sort(Comparator.comparingInt(c -> c.has("sort") ? c.get("sort").getAsInt() : 0));
            JsonArray items = new JsonArray();
            for (JsonObject c : catalogs) {
                items.add(Store.pick(c, "id", "name", "show", "jobclass", "items"));
            }
            return Reply.ok().param("imgDir", "catalog/").param("linkSrc", "").items(items);
        });
        router.on("work3", call -> {
            int start = call.i("start", 0);
            int size = call.i("size", 10);
            String ll = call.p("ll");
            List<JsonObject> jobs = store.where("jobs", j -> j.has("recommend") && j.get("recommend").getAsBoolean());
            jobs.sort(Comparator.comparing((JsonObject j) -> Store.text(j, "time")).reversed());
            JsonArray items = new JsonArray();
            for (JsonElement e : Store.page(jobs, start, size)) {
                items.add(listItem(store, e.getAsJsonObject(), ll));
            }
            return Reply.ok().param("start", start).param("size", size).param("results", jobs.size())
                    .param("time", String.valueOf(System.currentTimeMillis())).items(items);
        });
        router.page("/link/", call -> {
            String path = call.exchange.getRequestURI().getPath();
            String id = path.replaceAll("^/link/+", "").replaceAll("/+$", "");
            JsonObject banner = store.find("banners", "id", id);
            if (banner == null) {
                return html("页面不存在", "<p>没有找到这个页面。</p>");
            }
            String content = Store.text(banner, "content");
            return html(Store.text(banner, "title"), content == null ? "" : content);
        });
    }

    /** A job as the app's job lists read it (WorkItemsBean): note the keys sourceComanyId/Name. */
    public static JsonObject listItem(Store store, JsonObject job, String ll) {
        JsonObject item = Store.pick(job, "id", "name", "companyId", "salary", "tags", "employmentMode");
        JsonObject company = store.find("companies", "id", Store.text(job, "companyId"));
        JsonObject agency = store.find("agencies", "id", Store.text(job, "sourceCompanyId"));
        item.addProperty("companyName", Store.text(company, "name"));
        item.addProperty("distance", distance(ll, Store.text(job, "addressGPS")));
        item.addProperty("sourceComanyId", Store.text(job, "sourceCompanyId"));
        item.addProperty("sourceComanyName", Store.text(agency, "name"));
        return item;
    }

    /**
     * The distance between two "lon,lat" points as the app shows it ("850m", "3.2km"); "-1" when
     * either point is missing or unknown ("0,0" is the app's position before any fix).
     */
    public static String distance(String from, String to) {
        double[] a = point(from);
        double[] b = point(to);
        if (a == null || b == null) {
            return "-1";
        }
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(h));
        if (meters < 1000) {
            return Math.round(meters) + "m";
        }
        return String.format(java.util.Locale.ROOT, "%.1fkm", meters / 1000);
    }

    static double[] point(String lonLat) {
        if (lonLat == null) {
            return null;
        }
        String[] parts = lonLat.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lon = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (lon == 0 && lat == 0) {
                return null;
            }
            return new double[]{lon, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String html(String title, String body) {
        String t = title == null ? "" : title;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + t + "</title></head><body>" + body + "</body></html>";
    }
}
