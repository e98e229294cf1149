// Stand-in server area: payslips. The "salaries" table holds one row per user, company and pay
// month: {id, userId, companyId, companyName, userName, payDate "yyyy-MM", year, month,
// monthSalary, hasPic 0|1}. The photo of a payslip is stored as salary/<id>.jpg (and its thumbnail
// salary/small_<id>.jpg) under imgSrc; LargeImageActivity and the month list show it by id.
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalaryArea implements Area {
    static final String DIR = "salary/";

    @Override
    public void register(Router router, Store store) {
        // the user's payslips, one item a company, its pay records newest first
        router.on("getIndexSalaryList", call -> {
            String userId = Store.text(call.needUser(), "id");
            List<JsonObject> rows = salaries(store, userId, null);
            if (rows.isEmpty()) throw Reply.fail("MS.SAL.001", "您还没有工资条");
            Map<String, JsonObject> byCompany = new LinkedHashMap<>();
            for (JsonObject r : rows) {
                String companyId = Store.text(r, "companyId");
                JsonObject item = byCompany.get(companyId);
                if (item == null) {
                    item = Store.pick(r, "companyId", "companyName", "userName");
                    item.add("salaryData", new JsonArray());
                    byCompany.put(companyId, item);
                }
                JsonObject one = new JsonObject();
                one.addProperty("payDate", Store.text(r, "payDate"));
                one.addProperty("year", r.get("year").getAsInt());
                one.addProperty("yearSalary", money(yearSalary(store, userId, companyId, r.get("year").getAsInt())));
                one.addProperty("monthSalary", money(r.get("monthSalary").getAsDouble()));
                item.getAsJsonArray("salaryData").add(one);
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : byCompany.values()) items.add(item);
            return Reply.ok().items(items);
        });
        // the pay dates of a company a payslip photo can be added for
        router.on("getSalaryPayDates", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonArray items = new JsonArray();
            for (JsonObject r : salaries(store, userId, call.p("companyId", ""))) items.add(Store.text(r, "payDate"));
            return Reply.ok().items(items);
        });
        // whether a pay month already has a photo
        router.on("salaryCheck", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject row = record(store, userId, call.p("companyId"), call.p("payDate"));
            JsonObject item = new JsonObject();
            item.addProperty("hasPic", row != null && hasPic(row) ? 1 : 0);
            return Reply.ok().item(item);
        });
        // the photo of a payslip (multipart "file"), covering the month's earlier one
        router.on("uploadSalary", call -> {
            String userId = Store.text(call.needUser(), "id");
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) throw Reply.fail("MS.SAL.002", "请上传图片");
            JsonObject row = record(store, userId, call.p("companyId"), call.p("payDate"));
            if (row == null) throw Reply.fail("MS.SAL.003", "该月份没有工资记录");
            String id = Store.text(row, "id");
            store.images.put(DIR + id + ".jpg", file);
            store.images.put(DIR + "small_" + id + ".jpg", file);
            row.addProperty("hasPic", 1);
            return Reply.ok().item(Store.pick(row, "id")).param("path", DIR + id + ".jpg");
        });
        // the months of one year at one company
        router.on("monthSalaryList", call -> {
            String userId = Store.text(call.needUser(), "id");
            int year = call.i("year", 0);
            JsonArray items = new JsonArray();
            for (JsonObject r : salaries(store, userId, call.p("companyId", ""))) {
                if (r.get("year").getAsInt() != year) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.text(r, "id"));
                item.addProperty("month", String.valueOf(r.get("month").getAsInt()));
                item.addProperty("monthSalary", money(r.get("monthSalary").getAsDouble()));
                item.addProperty("hasPic", hasPic(r) ? 1 : 0);
                items.add(item);
            }
            return Reply.ok().items(items).param("year", year);
        });
        // remove a payslip's photo (the pay record stays)
        router.on("delSalaryPic", call -> {
            String userId = Store.text(call.needUser(), "id");
            JsonObject row = store.find("salaries", "id", call.p("salaryId", ""));
            if (row == null || !userId.equals(Store.text(row, "userId"))) throw Reply.fail("MS.SAL.004", "工资条不存在");
            if (!hasPic(row)) throw Reply.fail("MS.SAL.005", "该工资条没有图片");
            store.images.remove(DIR + Store.text(row, "id") + ".jpg");
            store.images.remove(DIR + "small_" + Store.text(row, "id") + ".jpg");
            row.addProperty("hasPic", 0);
            return Reply.ok();
        });
    }

    /** the user's pay records (of one company, or all), newest pay date first */
    private static List<JsonObject> salaries(Store store, String userId, String companyId) {
        List<JsonObject> rows = new ArrayList<>(store.where("salaries", r -> userId.equals(Store.text(r, "userId"))
                && (companyId == null || companyId.equals(Store.text(r, "companyId")))));
        rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.text(r, "payDate"))).reversed());
        return rows;
    }

    private static JsonObject record(Store store, String userId, String companyId, String payDate) {
        if (companyId == null || payDate == null) return null;
        for (JsonObject r : salaries(store, userId, companyId)) {
            if (payDate.equals(Store.text(r, "payDate"))) return r;
        }
        return null;
    }

    private static double yearSalary(Store store, String userId, String companyId, int year) {
        double sum = 0;
        for (JsonObject r : salaries(store, userId, companyId)) {
            if (r.get("year").getAsInt() == year) sum += r.get("monthSalary").getAsDouble();
        }
        return sum;
    }

    private static boolean hasPic(JsonObject row) {
        return row.has("hasPic") && !row.get("hasPic").isJsonNull() && row.get("hasPic").getAsInt() == 1;
    }

    /** 5200 → "5200", 5200.5 → "5200.50" */
    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }
}
