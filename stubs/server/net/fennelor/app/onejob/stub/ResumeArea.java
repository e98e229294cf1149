// Stand-in server area: the resume: basic info, photo, hopes, experiences, certificates.
// Tables: "resumes" {id (the resumeId), userId, name, gender "M"|"F", nation, nativePlace, birthday
// yyyyMMdd, idCard, education, currentJobClazz, domicile, isMarried 0|1, stature, workSeniority,
// hopeSalary, hopeJobClazz, hopeWorkCity, workStatus "Y"|"W"|"N"} (one per user; JobDetailArea's work6
// and MineArea's my1 look rows up by userId), "experiences" {id, resumeId, begin, end (yyyyMMdd),
// companyName, title}, "skills" {id, resumeId, title, code, date (yyyyMMdd or absent)}.
// Ids of nation, nativePlace, domicile, education, job classes and cities are those of the app's
// assets (nation.xml, location.xml, education.xml, job_clazz.xml). The photo is store.images
// "resume/<resumeId>.jpg" (the app's RESUME_PIC).
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

public class ResumeArea implements Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    @Override
    public void register(Router router, Store store) {
        // the whole resume (MyjianliBean); success 0 while the user has none
        router.on("my10", call -> {
            JsonObject user = call.needUser();
            JsonObject resume = store.find("resumes", "userId", Store.text(user, "id"));
            if (resume == null) return Reply.fail("MY.RES.001", "您还没有填写简历");
            return Reply.ok().item(item(store, user, resume));
        });

        // create the resume from the personal info: name, gender, nativePlace, nation, birthday, idCard
        router.on("work12", call -> {
            JsonObject user = call.needUser();
            String name = call.p("name");
            String gender = call.p("gender");
            String idCard = call.p("idCard");
            if (name == null) return Reply.fail("MWJS.RES.001", "姓名不能为空");
            if (!"M".equals(gender) && !"F".equals(gender)) return Reply.fail("MWJS.RES.002", "请选择性别");
            if (call.p("nativePlace") == null) return Reply.fail("MWJS.RES.003", "请选择籍贯");
            if (call.p("nation") == null) return Reply.fail("MWJS.RES.004", "请选择民族");
            LocalDate birthday = day(call.p("birthday"));
            if (birthday == null || birthday.isAfter(LocalDate.now())) return Reply.fail("MWJS.RES.005", "请选择正确的生日日期");
            if (idCard == null || !idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) return Reply.fail("MWJS.RES.006", "请输入正确的身份证号");
            synchronized (store) {
                JsonObject resume = store.find("resumes", "userId", Store.text(user, "id"));
                if (resume == null) {
                    resume = new JsonObject();
                    resume.addProperty("userId", Store.text(user, "id"));
                    store.insert("resumes", resume);
                }
                resume.addProperty("name", name);
                resume.addProperty("gender", gender);
                resume.addProperty("nativePlace", call.p("nativePlace"));
                resume.addProperty("nation", call.p("nation"));
                resume.addProperty("birthday", birthday.format(DAY));
                resume.addProperty("idCard", idCard.toUpperCase());
            }
            return Reply.ok().message("保存成功");
        });

        // save the basic info: education, currentJobClazz, domicile, isMarried, stature, workSeniority
        // (each only when sent)
        router.on("my9", call -> {
            JsonObject resume = resumeOf(call);
            String married = call.p("isMarried");
            if (married != null && !married.equals("0") && !married.equals("1")) return Reply.fail("MY.RES.002", "请选择婚姻状况");
            Integer stature = number(call.p("stature"));
            if (call.p("stature") != null && (stature == null || stature < 50 || stature > 260)) return Reply.fail("MY.RES.003", "请选择正确的身高");
            Integer seniority = number(call.p("workSeniority"));
            if (call.p("workSeniority") != null && (seniority == null || seniority < 0 || seniority > 60)) return Reply.fail("MY.RES.004", "请选择正确的工作年限");
            synchronized (store) {
                for (String field : new String[]{"education", "currentJobClazz", "domicile"}) {
                    if (call.p(field) != null) resume.addProperty(field, call.p(field));
                }
                if (married != null) resume.addProperty("isMarried", Integer.parseInt(married));
                if (stature != null) resume.addProperty("stature", String.valueOf(stature));
                if (seniority != null) resume.addProperty("workSeniority", String.valueOf(seniority));
            }
            return Reply.ok().message("保存成功");
        });

        // the resume photo: multipart "file", served as imgSrc + "resume/<resumeId>.jpg"
        router.on("my14", call -> {
            JsonObject resume = resumeOf(call);
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) return Reply.fail("MY.PIC.001", "请选择图片");
            String path = "resume/" + Store.text(resume, "id") + ".jpg";
            store.images.put(path, file);
            return Reply.ok().item(path);
        });

        // the hopes: hopeSalary, hopeJobClazz, hopeWorkCity, workStatus (each only when sent), resumeId
        router.on("my13", call -> {
            JsonObject resume = ownResume(call, call.p("resumeId"));
            Integer salary = number(call.p("hopeSalary"));
            if (call.p("hopeSalary") != null && (salary == null || salary <= 0)) return Reply.fail("MY.HOP.001", "请选择正确的期望薪资");
            String status = call.p("workStatus");
            if (status != null && !status.matches("[YWN]")) return Reply.fail("MY.HOP.002", "请选择求职状态");
            synchronized (store) {
                if (salary != null) resume.addProperty("hopeSalary", String.valueOf(salary));
                if (call.p("hopeJobClazz") != null) resume.addProperty("hopeJobClazz", call.p("hopeJobClazz"));
                if (call.p("hopeWorkCity") != null) resume.addProperty("hopeWorkCity", call.p("hopeWorkCity"));
                if (status != null) resume.addProperty("workStatus", status);
            }
            return Reply.ok().message("保存成功");
        });

        // a work experience: resumeId, begin, end (yyyyMMdd), companyName, title; modifyExperience
        // changes one (experienceId, and the fields sent); deleteExperience removes one
        rows(router, store, "Experience", "experiences", "experienceId", "该工作经历不存在", ResumeArea::fillExperience);
        // a certificate: resumeId, title, code, date (yyyyMMdd, may be absent); modifySkill, deleteSkill
        // by skillId
        rows(router, store, "Skill", "skills", "skillId", "该证书不存在", ResumeArea::fillSkill);
    }

    /** add<name>, modify<name> and delete<name> over one table of resume rows; fill checks and copies the sent fields. */
    private static void rows(Router router, Store store, String name, String table, String idParam, String missing,
                             BiFunction<JsonObject, Call, Reply> fill) {
        router.on("add" + name, call -> {
            JsonObject resume = ownResume(call, call.p("resumeId"));
            JsonObject row = new JsonObject();
            row.addProperty("resumeId", Store.text(resume, "id"));
            Reply refused = fill.apply(row, call);
            if (refused != null) return refused;
            store.insert(table, row);
            return Reply.ok().item(Store.text(row, "id"));
        });
        router.on("modify" + name, call -> {
            JsonObject row = ownRow(call, table, call.p(idParam), missing);
            JsonObject changed = row.deepCopy();
            Reply refused = fill.apply(changed, call);
            if (refused != null) return refused;
            synchronized (store) {
                for (String field : changed.keySet()) row.add(field, changed.get(field));
            }
            return Reply.ok();
        });
        router.on("delete" + name, call -> {
            JsonObject row = ownRow(call, table, call.p(idParam), missing);
            store.remove(table, row);
            return Reply.ok();
        });
    }

    /** The signed-in user's resume; without one the call is refused. */
    private static JsonObject resumeOf(Call call) {
        JsonObject user = call.needUser();
        JsonObject resume = call.store.find("resumes", "userId", Store.text(user, "id"));
        if (resume == null) throw Reply.fail("MY.RES.001", "请先完善个人信息");
        return resume;
    }

    /** The user's resume, which must be the one named (when a resumeId is sent). */
    private static JsonObject ownResume(Call call, String resumeId) {
        JsonObject resume = resumeOf(call);
        if (resumeId != null && !resumeId.equals(Store.text(resume, "id"))) throw Reply.fail("MY.RES.005", "简历不存在");
        return resume;
    }

    /** A row of table with this id that belongs to the user's resume. */
    private static JsonObject ownRow(Call call, String table, String id, String missing) {
        JsonObject resume = resumeOf(call);
        JsonObject row = id == null ? null : call.store.find(table, "id", id);
        if (row == null || !Store.text(resume, "id").equals(Store.text(row, "resumeId"))) throw Reply.fail("MY.RES.006", missing);
        return row;
    }

    /** Writes the sent fields into row and checks the result; a refusal, or null. */
    private static Reply fillExperience(JsonObject row, Call call) {
        for (String field : new String[]{"begin", "end", "companyName", "title"}) {
            if (call.p(field) != null) row.addProperty(field, call.p(field));
        }
        LocalDate begin = day(Store.text(row, "begin"));
        LocalDate end = day(Store.text(row, "end"));
        if (begin == null) return Reply.fail("MY.EXP.001", "请选择入职时间");
        if (end == null) return Reply.fail("MY.EXP.002", "请选择离职时间");
        LocalDate today = LocalDate.now();
        if (begin.isAfter(today) || end.isAfter(today)) return Reply.fail("MY.EXP.003", "请选择正确的日期");
        if (begin.isAfter(end)) return Reply.fail("MY.EXP.004", "入职时间不能晚于离职时间");
        if (Store.text(row, "companyName") == null) return Reply.fail("MY.EXP.005", "请输入公司名称");
        if (Store.text(row, "title") == null) return Reply.fail("MY.EXP.006", "请输入职位名称");
        return null;
    }

    private static Reply fillSkill(JsonObject row, Call call) {
        for (String field : new String[]{"title", "code", "date"}) {
            if (call.p(field) != null) row.addProperty(field, call.p(field));
        }
        if (Store.text(row, "title") == null) return Reply.fail("MY.SKI.001", "请输入证书名称");
        String date = Store.text(row, "date");
        if (date != null) {
            LocalDate day = day(date);
            if (day == null || day.isAfter(LocalDate.now())) return Reply.fail("MY.SKI.002", "请选择正确的获取日期");
        }
        return null;
    }

    /** data.item of my10 (MyjianliBean.DataBean.ItemBean). */
    static JsonObject item(Store store, JsonObject user, JsonObject resume) {
        String resumeId = Store.text(resume, "id");
        JsonObject item = new JsonObject();
        item.addProperty("resumeId", resumeId);
        item.addProperty("name", Store.text(resume, "name"));
        LocalDate birthday = day(Store.text(resume, "birthday"));
        item.addProperty("age", birthday == null ? 0 : Period.between(birthday, LocalDate.now()).getYears());
        item.addProperty("birthday", birthday == null ? "" : birthday.toString());
        item.addProperty("phone", Store.text(user, "phone"));
        item.addProperty("idcard", Store.text(resume, "idCard"));
        item.addProperty("gender", Store.text(resume, "gender"));
        item.add("isMarried", resume.has("isMarried") ? resume.get("isMarried") : null);
        for (String field : new String[]{"workSeniority", "workStatus", "stature", "hopeSalary", "hopeWorkCity",
                "hopeJobClazz", "currentJobClazz", "nation", "education", "domicile"}) {
            item.addProperty(field, Store.text(resume, field));
        }
        item.addProperty("native_place", Store.text(resume, "nativePlace"));

        JsonArray experience = new JsonArray();
        List<JsonObject> rows = store.where("experiences", r -> resumeId.equals(Store.text(r, "resumeId")));
        rows.sort(Comparator.comparing((JsonObject r) -> Store.text(r, "begin")).reversed());
        for (JsonObject r : rows) {
            JsonObject one = Store.pick(r, "id", "companyName", "title");
            one.addProperty("time", dotted(Store.text(r, "begin")) + "-" + dotted(Store.text(r, "end")));
            experience.add(one);
        }
        item.add("experience", experience);

        JsonArray certificate = new JsonArray();
        for (JsonObject r : store.where("skills", s -> resumeId.equals(Store.text(s, "resumeId")))) {
            JsonObject one = Store.pick(r, "id", "title");
            one.addProperty("code", Store.text(r, "code") == null ? "" : Store.text(r, "code"));
            one.addProperty("time", dotted(Store.text(r, "date")));
            certificate.add(one);
        }
        item.add("certificate", certificate);
        return item;
    }

    /** yyyyMMdd as a date, or null. */
    private static LocalDate day(String text) {
        try {
            return text == null ? null : LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "20150601" shown as "2015.06.01" (no "-": the app splits the experience time at it). */
    private static String dotted(String text) {
        LocalDate d = day(text);
        return d == null ? "" : d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
