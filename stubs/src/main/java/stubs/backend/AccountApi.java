/*
 * Backend stand-in, account endpoints: logon (init, visitor and SMS login, token refresh, picture
 * and SMS codes, phone bind and account cancel), user (profiles, counters, profile updates,
 * blacklist, friends, login records, privacy records, recommendation switch, youth-mode mode and
 * PIN), guide (interest categories), the chat token and online state, and the push device id.
 * The phone number comes AES/ECB/PKCS5-encrypted and Base64-encoded (key as in the app's AESUtil)
 * when the request carries encrypted=1.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendServer.Req;
import stubs.backend.State.Session;
import stubs.backend.State.User;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.log;
import static stubs.backend.BackendServer.needLogin;
import static stubs.backend.BackendServer.ok;

class AccountApi {
    static final String PHONE_KEY = "jdnEwoegVayEip03";
    private static final long CODE_TTL = 10 * 60_000L;
    private final State s;

    AccountApi(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Api> r) {
        r.put("AppLogonAction!appInitParam", this::appInitParam);
        r.put("AppLogonAction!autoLogin", this::autoLogin);
        r.put("AppLogonAction!refreshLogin", this::refreshLogin);
        r.put("AppLogonAction!picCode", this::picCode);
        r.put("AppLogonAction!getMessageCode", this::getMessageCode);
        r.put("AppLogonAction!checkMessageCode", this::checkMessageCode);
        r.put("AppLogonAction!checkCodeForNewPhone", this::checkCodeForNewPhone);
        r.put("AppLogonAction!checkCodeForCancel", this::checkCodeForCancel);
        r.put("AppUserAction!getUserJsonContent", this::getUserJsonContent);
        r.put("AppUserAction!getUsersJsonContent", this::getUsersJsonContent);
        r.put("AppUserAction!userActive", this::userActive);
        r.put("AppUserAction!updatePersonalInfo", this::updatePersonalInfo);
        r.put("AppUserAction!putUserInBlackList", this::putUserInBlackList);
        r.put("AppUserAction!getUserBlackList", this::getUserBlackList);
        r.put("AppUserAction!friendList", this::friendList);
        r.put("AppUserAction!getUserLoginRecordList", this::getUserLoginRecordList);
        r.put("AppUserAction!getAllUserUseTypes", req -> useRecords(req, 0));
        r.put("AppUserAction!getUserUseRecordList", req -> useRecords(req, req.i("type", -1)));
        r.put("AppUserAction!getSuggestEnable", req -> suggest(req, false));
        r.put("AppUserAction!changeSuggestEnable", req -> suggest(req, true));
        r.put("AppUserAction!getParentalControlMode", this::getParentalControlMode);
        r.put("AppUserAction!setParentalControlMode", this::setParentalControlMode);
        r.put("AppUserAction!getParentalControlSecret", this::getParentalControlSecret);
        r.put("AppUserAction!setParentalControlSecret", this::setParentalControlSecret);
        r.put("AppUserAction!modifyParentalControlSecret", this::modifyParentalControlSecret);
        r.put("AppUserAction!resetParentalControlSecret", this::resetParentalControlSecret);
        r.put("AppGuideAction!getVideoCategoryList", this::getVideoCategoryList);
        r.put("AppGuideAction!getUserVideoCategoryList", req -> userCategories(req, false));
        r.put("AppGuideAction!getParentalControlVideoCategoryList", req -> userCategories(req, true));
        r.put("AppGuideAction!updateUserCategoryData", this::updateUserCategoryData);
        r.put("AppIMAction!getTokenForChat", this::getTokenForChat);
        r.put("AppIMAction!checkUserOnline", this::checkUserOnline);
        r.put("AppMessageAction!updateDeviceAlias", this::updateDeviceAlias);
    }

    // ------------------------------------------------------------------ logon

    private JsonObject appInitParam(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("appid", s.appId);
        d.addProperty("version", s.seed.get("version").getAsString());
        d.addProperty("userJsonUrlHost", r.base + "/files/");
        d.addProperty("videoJsonUrlHost", r.base + "/files/");
        d.addProperty("userIconUrlHost", r.base + "/media/");
        d.addProperty("userBackgroundImageUrlHost", r.base + "/media/");
        d.addProperty("h5UrlHost", r.base + "/pages");
        d.addProperty("appGrayMode", 0);
        JsonArray lengths = s.seed.getAsJsonArray("videoLengthByAuthType");
        for (int i = 0; i < 4; i++) {
            d.addProperty("userVideoLengthAuthType" + i, lengths.get(i).getAsInt());
        }
        return ok(d);
    }

    private JsonObject autoLogin(Req r) {
        String uid = r.p("uid");
        User visitor = null;
        for (User u : s.users.values()) {
            if (!u.registered && !uid.isEmpty() && uid.equals(u.uid)) {
                visitor = u;
            }
        }
        if (visitor == null) {
            visitor = new User();
            visitor.id = s.newId();
            visitor.uid = uid;
            visitor.nickname = "游客" + visitor.id;
            visitor.icon = "avatar3.png";
            visitor.signupDate = System.currentTimeMillis();
            s.users.put(visitor.id, visitor);
        }
        return ok(credentials(visitor));
    }

    /** A new session for the user: userId, token, seed, filepath, newComer and signupDate. */
    JsonObject credentials(User u) {
        Session ses = new Session();
        ses.token = s.randomToken(16);
        ses.seed = s.randomToken(8);
        ses.userId = u.id;
        ses.time = System.currentTimeMillis();
        s.sessions.put(ses.token, ses);
        JsonObject d = new JsonObject();
        d.addProperty("userId", String.valueOf(u.id));
        d.addProperty("token", ses.token);
        d.addProperty("seed", ses.seed);
        d.addProperty("filepath", "user/" + u.id + ".json");
        d.addProperty("newComer", u.categoryIds.isEmpty() && System.currentTimeMillis() - u.signupDate < 24 * State.HOUR);
        d.addProperty("signupDate", u.signupDate);
        return d;
    }

    private JsonObject refreshLogin(Req r) {
        if (r.session == null || r.user == null) {
            return fail(-2, "登录已失效，请重新登录");
        }
        s.sessions.remove(r.session.token);
        return ok(credentials(r.user));
    }

    private JsonObject picCode(Req r) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(s.random.nextInt(10));
        }
        s.picCodes.put(r.p("requestId"), code.toString());
        log("picture code for request " + r.p("requestId") + ": " + code);
        return ok(new com.google.gson.JsonPrimitive(Base64.getEncoder().encodeToString(codeImage(code.toString()))));
    }

    private JsonObject getMessageCode(Req r) {
        String phone = phone(r);
        if (!phone.matches("1\\d{10}")) {
            return fail(-10, "手机号格式不正确");
        }
        if (r.params.containsKey("picCode")) {
            String expected = s.picCodes.get(r.p("requestId"));
            if (expected == null || !expected.equals(r.p("picCode"))) {
                return fail(-10, "图片验证码错误");
            }
        }
        String code = String.valueOf(100000 + s.random.nextInt(900000));
        s.smsCodes.put(phone, new String[]{code, r.p("requestId"), String.valueOf(System.currentTimeMillis())});
        // The code is only written to the server log, and no text message goes out, yet the reply
        // still reports it as sent. A real SMS login backend delivers the code to the handset, so
        // in tests the code has to be read from the log.
        log("SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** Null when the SMS code for phone is right, else the refusal. */
    private JsonObject checkCode(String phone, String code) {
        String[] c = s.smsCodes.get(phone);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[2]) > CODE_TTL) {
            return fail(-10, "请先获取验证码");
        }
        if (!c[0].equals(code)) {
            return fail(-10, "验证码错误");
        }
        s.smsCodes.remove(phone);
        return null;
    }

    private JsonObject checkMessageCode(Req r) {
        String phone = phone(r);
        JsonObject refused = checkCode(phone, r.p("smsCode"));
        if (refused != null) {
            return refused;
        }
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = s.newId();
            u.phone = phone;
            u.registered = true;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.icon = "avatar3.png";
            u.appNum = "jdy" + u.id;
            u.signupDate = System.currentTimeMillis();
            s.users.put(u.id, u);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", u.loginRecords.size() + 1);
        record.addProperty("user_id", String.valueOf(u.id));
        record.addProperty("client", r.p("client").isEmpty() ? "app" : r.p("client"));
        record.addProperty("device", r.p("device").isEmpty() ? "Android" : r.p("device"));
        record.addProperty("ip_address", "127.0.0.1");
        record.addProperty("region", u.region.isEmpty() ? "本地" : u.region);
        record.addProperty("login_date", System.currentTimeMillis());
        u.loginRecords.add(0, record);
        return ok(credentials(u));
    }

    private JsonObject checkCodeForNewPhone(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String phone = phone(r);
        JsonObject refused = checkCode(phone, r.p("smsCode"));
        if (refused != null) {
            return refused;
        }
        User other = byPhone(phone);
        if (other != null && other != r.user) {
            return fail(-10, "该手机号已绑定其他账号");
        }
        r.user.phone = phone;
        s.sessions.remove(r.session.token);
        return ok(credentials(r.user));
    }

    private JsonObject checkCodeForCancel(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String phone = phone(r);
        if (!phone.equals(r.user.phone)) {
            return fail(-10, "请使用绑定的手机号");
        }
        JsonObject refused = checkCode(phone, r.p("smsCode"));
        if (refused != null) {
            return refused;
        }
        int id = r.user.id;
        s.users.remove(id);
        s.sessions.values().removeIf(ses -> ses.userId == id);
        for (User u : s.users.values()) {
            u.follows.remove(id);
            u.blacklist.remove(id);
        }
        for (State.Video v : s.videos.values()) {
            if (v.userId == id) {
                v.pubState = -1;
            }
        }
        log("account " + id + " cancelled");
        return ok("账号已注销");
    }

    private User byPhone(String phone) {
        for (User u : s.users.values()) {
            if (u.registered && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    static String phone(Req r) {
        String phone = r.p("phone");
        if (!"1".equals(r.p("encrypted")) || phone.isEmpty()) {
            return phone;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(phone)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            log("cannot decrypt phone " + phone + ": " + e);
            return "";
        }
    }

    // ------------------------------------------------------------------ user

    private JsonObject getUserJsonContent(Req r) {
        User u = r.p("userId").isEmpty() ? r.user : s.user(r.p("userId"));
        if (u == null) {
            return fail(-10, "用户不存在");
        }
        return ok(s.userInfo(u, r.user));
    }

    private JsonObject getUsersJsonContent(Req r) {
        JsonArray list = new JsonArray();
        for (String id : ids(r.p("userIds"))) {
            User u = s.user(id);
            if (u != null) {
                list.add(s.userInfo(u, r.user));
            }
        }
        return ok(list);
    }

    private JsonObject userActive(Req r) {
        JsonArray list = new JsonArray();
        for (String id : ids(r.p("userIds"))) {
            User u = s.user(id);
            if (u != null) {
                list.add(s.userActive(u, r.user));
            }
        }
        return ok(list);
    }

    /** Ids sent as a JSON array (["1","2"]) or comma separated. */
    static List<String> ids(String raw) {
        List<String> ids = new ArrayList<>();
        if (raw.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            for (String id : raw.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private JsonObject updatePersonalInfo(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User u = r.user;
        String key = r.p("key");
        String value = r.params.containsKey("value") ? r.params.get("value") : "";
        switch (key) {
            case "nickname":
                if (value.trim().isEmpty() || value.length() > 20) {
                    return fail(-10, "昵称长度为1-20个字");
                }
                u.nickname = value.trim();
                break;
            case "memo":
                u.memo = value;
                break;
            case "gender":
                u.gender = Integer.parseInt(value.trim());
                break;
            case "birthday":
                u.birthday = value.trim();
                break;
            case "appNumber":
                if (u.editedAppNum) {
                    return fail(-10, "号码只能修改一次");
                }
                for (User o : s.users.values()) {
                    if (o != u && value.equals(o.appNum)) {
                        return fail(-10, "该号码已被使用");
                    }
                }
                u.appNum = value.trim();
                u.editedAppNum = true;
                break;
            case "praisePrivate":
                u.praisePrivate = "1".equals(value.trim());
                break;
            case "agePrivate":
                u.agePrivate = "1".equals(value.trim());
                break;
            case "areaCode":
                setArea(u, value.trim());
                break;
            case "iconStr":
            case "backgroundStr":
                String name = "u/" + u.id + "-" + s.newId() + ".png";
                s.uploads.put("/media/" + name, Base64.getMimeDecoder().decode(value));
                s.uploadTypes.put("/media/" + name, "image/png");
                if (key.equals("iconStr")) {
                    u.icon = name;
                } else {
                    u.backgroundImage = name;
                }
                break;
            default:
                return fail(-10, "不支持修改 " + key);
        }
        return ok("修改成功");
    }

    /** areaCode is an area code of the seed tree, "中国/城市[/区]" from the location, or "" to clear. */
    private void setArea(User u, String value) {
        if (value.isEmpty()) {
            u.areaIds = "";
            u.areaNames = "";
        } else if (s.areas.containsKey(value)) {
            StringBuilder ids = new StringBuilder(), names = new StringBuilder();
            for (JsonObject a = s.areas.get(value); a != null; a = s.areas.get(State.str(a, "parent"))) {
                ids.insert(0, "/" + State.str(a, "code"));
                names.insert(0, "/" + State.str(a, "name"));
            }
            u.areaIds = ids.substring(1);
            u.areaNames = names.substring(1);
        } else {
            u.areaIds = "";
            u.areaNames = value;
        }
    }

    private JsonObject putUserInBlackList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User other = s.user(r.p("userId"));
        if (other == null || other == r.user) {
            return fail(-10, "用户不存在");
        }
        if ("-1".equals(r.p("action"))) {
            r.user.blacklist.remove(other.id);
            return ok("已解除拉黑");
        }
        r.user.blacklist.add(other.id);
        r.user.follows.remove(other.id);
        other.follows.remove(r.user.id);
        return ok("已拉黑");
    }

    private JsonObject getUserBlackList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (int id : r.user.blacklist) {
            User u = s.users.get(id);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.id);
                o.addProperty("icon", u.icon);
                o.addProperty("nickname", u.nickname);
                o.addProperty("action", 1);
                list.add(o);
            }
        }
        return ok(list);
    }

    private JsonObject friendList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (int id : r.user.follows.keySet()) {
            User u = s.users.get(id);
            if (u != null && u.follows.containsKey(r.user.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(u.id));
                o.addProperty("nickname", u.nickname);
                o.addProperty("userIcon", u.icon);
                o.addProperty("memo", u.memo);
                o.addProperty("firstLetter", firstLetter(u.nickname));
                list.add(o);
            }
        }
        return ok(list);
    }

    private static final int[] GB_BOUNDS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** Upper-case first letter of a name (the pinyin initial of a Chinese character), "#" for others. */
    static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (Character.isLetter(c) && c < 128) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (b.length == 2) {
                int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                        return String.valueOf(GB_LETTERS.charAt(i));
                    }
                }
            }
        } catch (RuntimeException e) {
            // no GB2312 on this JVM: fall through
        }
        return "#";
    }

    private JsonObject getUserLoginRecordList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : r.user.loginRecords) {
            list.add(o);
        }
        return ok(list);
    }

    /** The privacy use records: type 1 comments, 2 works, 3 searches (0 = every type). */
    private JsonObject useRecords(Req r, int type) {
        if (!r.registered()) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("useTypes")) {
            JsonObject t = e.getAsJsonObject();
            int useType = t.get("use_type").getAsInt();
            if (type != 0 && useType != type) {
                continue;
            }
            JsonArray records = new JsonArray();
            if (useType == 1) {
                for (State.Comment c : s.comments.values()) {
                    if (c.userId == r.user.id) {
                        records.add(record(c.content));
                    }
                }
            } else if (useType == 2) {
                for (State.Video v : s.videos.values()) {
                    if (v.userId == r.user.id && v.pubState != -1) {
                        records.add(record(v.title.isEmpty() ? v.description : v.title));
                    }
                }
            } else {
                for (String k : r.user.searches) {
                    records.add(record(k));
                }
            }
            JsonObject o = t.deepCopy();
            o.addProperty("total", records.size());
            o.add("records", records);
            o.addProperty("state", 1);
            list.add(o);
        }
        return ok(list);
    }

    private static JsonObject record(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        return o;
    }

    private JsonObject suggest(Req r, boolean change) {
        if (change) {
            if (!r.registered()) {
                return needLogin();
            }
            r.user.suggestEnable = !r.user.suggestEnable;
        }
        JsonObject d = new JsonObject();
        d.addProperty("enableSuggest", r.user.suggestEnable);
        return ok(d);
    }

    // ------------------------------------------------------------------ youth mode

    private JsonObject getParentalControlMode(Req r) {
        JsonObject d = new JsonObject();
        // -1: no password set yet, so the app asks for one before the mode can be switched on.
        d.addProperty("parentalControlMode", r.user.parentalSecret.isEmpty() ? -1 : r.user.parentalMode);
        return ok(d);
    }

    private JsonObject setParentalControlMode(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        int mode = r.i("mode", -1);
        if (mode != 0 && mode != 1) {
            return fail(-10, "参数错误");
        }
        r.user.parentalMode = mode;
        return ok(mode == 1 ? "青少年模式已开启" : "青少年模式已关闭");
    }

    private JsonObject getParentalControlSecret(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        if (r.user.parentalSecret.isEmpty() || !r.user.parentalSecret.equals(r.p("secret"))) {
            return fail(-10, "密码错误");
        }
        return ok("验证成功");
    }

    private JsonObject setParentalControlSecret(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        if (!r.p("secret").matches("\\d{4}")) {
            return fail(-10, "请输入4位数字密码");
        }
        r.user.parentalSecret = r.p("secret");
        return ok("密码设置成功");
    }

    private JsonObject modifyParentalControlSecret(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        if (!r.user.parentalSecret.equals(r.p("originSecret"))) {
            return fail(-10, "原密码错误");
        }
        if (!r.p("newSecret").matches("\\d{4}")) {
            return fail(-10, "请输入4位数字密码");
        }
        r.user.parentalSecret = r.p("newSecret");
        return ok("密码修改成功");
    }

    private JsonObject resetParentalControlSecret(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String pic = s.picCodes.get(r.p("requestId"));
        if (pic == null || !pic.equals(r.p("picCode"))) {
            return fail(-10, "图片验证码错误");
        }
        String[] sms = s.smsCodes.get(r.user.phone);
        if (sms == null || !sms[0].equals(r.p("smsCode"))) {
            return fail(-10, "验证码错误");
        }
        s.smsCodes.remove(r.user.phone);
        // The password is cleared for the new one the app sets next; the mode stays as it is.
        r.user.parentalSecret = "";
        return ok("验证成功，请设置新密码");
    }

    // ------------------------------------------------------------------ guide

    private JsonObject getVideoCategoryList(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            list.add(category(e.getAsJsonObject(), r.user));
        }
        return ok(list);
    }

    private JsonObject category(JsonObject c, User u) {
        JsonObject o = new JsonObject();
        long id = c.get("categoryId").getAsLong();
        o.addProperty("categoryId", id);
        o.addProperty("title", State.str(c, "title"));
        o.addProperty("picUrl", "/media/" + State.str(c, "picUrl"));
        o.addProperty("isSelected", u != null && u.categoryIds.contains(id));
        return o;
    }

    /** The user's interest categories (young: the youth-mode categories). */
    private JsonObject userCategories(Req r, boolean young) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            boolean isYoung = c.has("young") && c.get("young").getAsBoolean();
            if (young ? isYoung : r.user.categoryIds.contains(c.get("categoryId").getAsLong())) {
                list.add(category(c, r.user));
            }
        }
        JsonObject d = new JsonObject();
        d.add("userVideoCategoryList", list);
        d.addProperty("isSelect", young || !r.user.categoryIds.isEmpty());
        return ok(d);
    }

    private JsonObject updateUserCategoryData(Req r) {
        List<Long> picked = new ArrayList<>();
        for (String id : ids(r.p("categoryIds"))) {
            try {
                picked.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
                return fail(-10, "分类参数错误");
            }
        }
        r.user.categoryIds.clear();
        r.user.categoryIds.addAll(picked);
        return getVideoCategoryList(r);
    }

    // ------------------------------------------------------------------ im and push

    private JsonObject getTokenForChat(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String token = null;
        for (Map.Entry<String, Integer> e : s.chatTokens.entrySet()) {
            if (e.getValue() == r.user.id) {
                token = e.getKey();
            }
        }
        if (token == null) {
            token = "chat-" + s.randomToken(12);
            s.chatTokens.put(token, r.user.id);
        }
        return ok(new com.google.gson.JsonPrimitive(token));
    }

    private JsonObject checkUserOnline(Req r) {
        JsonObject map = new JsonObject();
        long now = System.currentTimeMillis();
        for (String id : ids(r.p("userIds"))) {
            Long seen = s.imOnline.get(parse(id));
            map.addProperty(id, seen != null && now - seen < 60_000L ? "1" : "0");
        }
        return ok(map);
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject updateDeviceAlias(Req r) {
        r.user.registrationId = r.p("registrationId");
        return ok("成功");
    }

    // ------------------------------------------------------------------ picture code image

    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    /** A PNG of the digits (5x7 glyphs scaled by 4) on a light background. */
    static byte[] codeImage(String code) {
        int scale = 4, w = code.length() * 6 * scale + scale, h = 9 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int gx = (x - scale) / scale, gy = y / scale - 1;
                int ch = gx / 6, col = gx % 6;
                boolean on = x >= scale && gy >= 0 && gy < 7 && ch < code.length() && col < 5
                        && DIGITS[code.charAt(ch) - '0'].charAt(gy * 5 + col) == '1';
                int v = on ? 40 : 235;
                raw.write(v);
                raw.write(v);
                raw.write(on ? 120 : 235);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
