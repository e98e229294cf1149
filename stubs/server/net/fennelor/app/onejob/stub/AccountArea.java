// Stand-in server area: accounts: login, registration, verify codes, third-party login, password reset.
// Tables: "users" (shared), "thirdAccounts" {type "Wechat"|"QQ", openId, userId}, "verifyCodes"
// {phone, type, code, time} (made by authentic6), "identities" {identity, userId, time} (a checked
// code's pass for the password reset), "pages" {name, title, html} (the user licence page).
package net.fennelor.app.onejob.stub;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class AccountArea implements Area {
    /** How long a verify code and an identity stay valid. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** The purposes the app asks codes for (authentic6 "type"). */
    static final List<String> CODE_TYPES = Arrays.asList("login", "regist_plain", "regist_third", "forget_password", "set_password");
    /** The app's own phone check (StringUtil.isMobileNo). */
    static final String PHONE = "13\\d{9}|14[57]\\d{8}|15\\d{9}|17[678]\\d{8}|18\\d{9}";

    private static final Random RANDOM = new Random();

    @Override
    public void register(Router router, Store store) {
        // password login: phone, password, device
        router.on("authentic1", call -> {
            String phone = call.p("phone");
            String password = call.p("password");
            if (phone == null || password == null) return Reply.fail("MS.USE.000", "请输入手机号和密码");
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) return Reply.fail("MS.USE.001", "该手机号尚未注册");
            String stored = Store.text(user, "password");
            if (stored == null || stored.isEmpty()) return Reply.fail("MS.USE.002", "该账号尚未设置密码，请使用验证码登录");
            if (!stored.equals(password)) return Reply.fail("MS.USE.002", "密码错误");
            return CommonArea.signIn(call, user, call.p("device"));
        });

        // verify code login: phone, verifyCode, device
        router.on("authentic2", call -> {
            String phone = call.p("phone");
            JsonObject user = phone == null ? null : store.find("users", "phone", phone);
            if (user == null) return Reply.fail("MS.USE.001", "该手机号尚未注册");
            if (!checkCode(store, phone, "login", call.p("verifyCode"))) return Reply.fail("MS.USE.003", "验证码错误或已过期");
            return CommonArea.signIn(call, user, call.p("device"));
        });

        // bind a phone to a third-party account: type, openId, nick, phone, verifyCode, userIconUrl
        router.on("authentic3", call -> {
            String type = call.p("type");
            String openId = call.p("openId");
            String phone = call.p("phone");
            if (type == null || openId == null) return Reply.fail("MS.USE.005", "第三方账号信息缺失");
            if (phone == null || !phone.matches(PHONE)) return Reply.fail("MS.USE.000", "请输入正确手机号码");
            if (!checkCode(store, phone, "regist_third", call.p("verifyCode"))) return Reply.fail("MS.USE.003", "验证码错误或已过期");
            synchronized (store) {
                if (findThird(store, type, openId) != null) return Reply.fail("MS.USE.006", "该账号已绑定手机号");
                JsonObject user = store.find("users", "phone", phone);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("phone", phone);
                    user.addProperty("password", "");
                    user.addProperty("nick", call.p("nick", defaultNick(phone)));
                    user.addProperty("desc", "");
                    user.addProperty("avatar", call.p("userIconUrl", ""));
                    store.insert("users", user);
                }
                JsonObject third = new JsonObject();
                third.addProperty("type", type);
                third.addProperty("openId", openId);
                third.addProperty("userId", Store.text(user, "id"));
                store.insert("thirdAccounts", third);
                return Reply.ok().item(Store.pick(user, "id", "nick", "phone"));
            }
        });

        // register: phone, password, verifyCode (the app then logs in with authentic1)
        router.on("authentic4", call -> {
            String phone = call.p("phone");
            String password = call.p("password");
            if (phone == null || !phone.matches(PHONE)) return Reply.fail("MS.USE.000", "请输入正确手机号码");
            if (password == null) return Reply.fail("MS.USE.000", "请输入密码");
            if (!checkCode(store, phone, "regist_plain", call.p("verifyCode"))) return Reply.fail("MS.USE.003", "验证码错误或已过期");
            synchronized (store) {
                if (store.find("users", "phone", phone) != null) return Reply.fail("MS.USE.007", "该手机号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("phone", phone);
                user.addProperty("password", password);
                user.addProperty("nick", defaultNick(phone));
                user.addProperty("desc", "");
                store.insert("users", user);
                return Reply.ok().item(Store.pick(user, "id", "nick", "phone"));
            }
        });

        // third-party login: type, openId, device; MS.USE.004 when the openId is bound to no phone
        router.on("authentic5", call -> {
            JsonObject third = findThird(store, call.p("type", ""), call.p("openId", ""));
            JsonObject user = third == null ? null : store.find("users", "id", Store.text(third, "userId"));
            if (user == null) return Reply.fail("MS.USE.004", "该账号尚未绑定手机号");
            return CommonArea.signIn(call, user, call.p("device"));
        });

        // send a verify code: phone, type; the code goes to the console (the SMS stand-in)
        router.on("authentic6", call -> {
            String phone = call.p("phone");
            String type = call.p("type");
            if (phone == null || !phone.matches(PHONE)) return Reply.fail("MS.USE.000", "请输入正确手机号码");
            if (!CODE_TYPES.contains(type)) return Reply.fail("MS.USE.008", "验证码类型错误");
            boolean registered = store.find("users", "phone", phone) != null;
            if (type.equals("regist_plain") && registered) return Reply.fail("MS.USE.007", "该手机号已注册");
            if ((type.equals("login") || type.equals("forget_password") || type.equals("set_password")) && !registered) {
                return Reply.fail("MS.USE.001", "该手机号尚未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (store) {
                for (JsonObject old : store.where("verifyCodes", r -> phone.equals(Store.text(r, "phone")) && type.equals(Store.text(r, "type")))) {
                    store.remove("verifyCodes", old);
                }
                JsonObject row = new JsonObject();
                row.addProperty("phone", phone);
                row.addProperty("type", type);
                row.addProperty("code", code);
                row.addProperty("time", System.currentTimeMillis());
                store.insert("verifyCodes", row);
            }
            System.out.println("[stub-server] SMS to " + phone + " (" + type + "): verify code " + code);
            return Reply.ok();
        });

        // forgotten password, step 1: phone, verifyCode → data.item = the identity for my8.json
        router.on("authentic7", call -> {
            String phone = call.p("phone");
            JsonObject user = phone == null ? null : store.find("users", "phone", phone);
            if (user == null) return Reply.fail("MS.USE.001", "该手机号尚未注册");
            if (!checkCode(store, phone, "forget_password", call.p("verifyCode"))) return Reply.fail("MS.USE.003", "验证码错误或已过期");
            return Reply.ok().item(issueIdentity(store, Store.text(user, "id")));
        });

        // set a new password with an identity: password, identity. Serves FindPwdActivity (identity
        // from authentic7) and ActivityChangePass (identity from authentic9) alike.
        router.on("my8", call -> {
            String password = call.p("password");
            if (password == null) return Reply.fail("MS.USE.000", "请输入密码");
            synchronized (store) {
                JsonObject identity = store.find("identities", "identity", call.p("identity", ""));
                if (identity == null || expired(identity)) return Reply.fail("MS.USE.009", "验证已失效，请重新获取验证码");
                JsonObject user = store.find("users", "id", Store.text(identity, "userId"));
                store.remove("identities", identity);
                if (user == null) return Reply.fail("MS.USE.001", "用户不存在");
                user.addProperty("password", password);
            }
            return Reply.ok();
        });

        // the user licence (USER_LICENCE), shown by WebviewActivity as a page
        router.page(Router.JSON + "userLicense.json", call -> {
            JsonObject page = store.find("pages", "name", "userLicense");
            String title = page == null ? "用户协议" : Store.text(page, "title");
            String body = page == null ? "" : Store.text(page, "html");
            return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
                    + "<h3>" + title + "</h3>" + body + "</body></html>";
        });
    }

    /**
     * True when code is the latest one sent to phone for this purpose and still fresh; a matching
     * code is used up.
     */
    public static boolean checkCode(Store store, String phone, String type, String code) {
        if (phone == null || code == null) return false;
        synchronized (store) {
            for (JsonObject row : store.where("verifyCodes", r -> phone.equals(Store.text(r, "phone")) && type.equals(Store.text(r, "type")))) {
                if (!expired(row) && code.equals(Store.text(row, "code"))) {
                    store.remove("verifyCodes", row);
                    return true;
                }
            }
        }
        return false;
    }

    /** A new identity that lets my8.json set the password of this user once, for a while. */
    public static String issueIdentity(Store store, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("identity", UUID.randomUUID().toString().replace("-", ""));
        row.addProperty("userId", userId);
        row.addProperty("time", System.currentTimeMillis());
        store.insert("identities", row);
        return Store.text(row, "identity");
    }

    static JsonObject findThird(Store store, String type, String openId) {
        List<JsonObject> rows = store.where("thirdAccounts", r -> type.equals(Store.text(r, "type")) && openId.equals(Store.text(r, "openId")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean expired(JsonObject row) {
        return System.currentTimeMillis() - row.get("time").getAsLong() > CODE_TTL_MS;
    }

    static String defaultNick(String phone) {
        return "用户" + phone.substring(phone.length() - 4);
    }
}
