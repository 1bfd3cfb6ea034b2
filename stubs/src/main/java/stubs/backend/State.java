/*
 * Backend stand-in: everything the server knows, in memory. It starts from the seed file
 * (backend/seed.json on the class path) and changes only through the requests the handlers serve.
 * Callers hold the State's lock (BackendServer serves one request at a time against it). The
 * view methods (userInfo, videoInfo, videoRecord, ...) build the JSON objects the app's beans read.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class State {
    static final long HOUR = 3600_000L;
    static final Gson GSON = new Gson();
    final SecureRandom random = new SecureRandom();
    final JsonObject seed;
    final String appId;
    int nextId = 200000;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, JsonObject> audios = new LinkedHashMap<>();
    final Map<String, JsonObject> areas = new LinkedHashMap<>();
    final List<JsonObject> labels = new ArrayList<>();
    final List<Think> thinks = new ArrayList<>();
    final List<JsonObject> sysMsgs = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<long[]> supports = new ArrayList<>();          // {fromUserId, toUserId, time}
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, JsonObject> shares = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, requestId, time}
    final Map<String, String> picCodes = new HashMap<>();     // requestId -> code
    final Map<String, Integer> chatTokens = new HashMap<>();
    final Map<Integer, Long> imOnline = new HashMap<>();
    final List<ImMessage> imMessages = new ArrayList<>();
    final Map<String, String> pushAliases = new HashMap<>();  // registrationId -> alias
    final Map<String, List<JsonObject>> pushQueue = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();      // cloud file path -> bytes
    final Map<String, String> uploadTypes = new HashMap<>();

    State() {
        InputStream in = State.class.getClassLoader().getResourceAsStream("backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        appId = seed.get("appId").getAsString();
        load();
    }

    // ------------------------------------------------------------------ model

    static class User {
        int id;
        String phone = "", nickname = "", icon = "", backgroundImage = "", appNum = "", birthday = "";
        String memo = "", authContent = "", areaIds = "", areaNames = "", region = "", uid = "";
        int gender, authType, parentalMode;
        boolean registered, editedAppNum, agePrivate, praisePrivate, suggestEnable = true;
        String parentalSecret = "";
        long signupDate, credits;
        JsonObject shop;                                        // merchant info, null for others
        final Map<Integer, Long> follows = new LinkedHashMap<>(); // followed userId -> time
        final Set<Integer> blacklist = new LinkedHashSet<>();
        final List<Long> categoryIds = new ArrayList<>();
        final List<JsonObject> loginRecords = new ArrayList<>();
        final List<String> searches = new ArrayList<>();
        final Map<String, Long> readMarks = new HashMap<>();     // message kind -> time read
        final Map<String, Integer> taskDone = new HashMap<>();   // day:ruleId -> count
        final Map<String, Long> shopMarks = new HashMap<>();     // shopUserId -> last sign-in time
        final Map<String, Integer> dailyViews = new HashMap<>();
        String registrationId = "";
    }

    static class Session {
        String token, seed;
        int userId;
        long time;
    }

    static class Video {
        int id, userId, audioId, width, height, duration, pubState = 1, shopUserId, forwards, plays;
        int visibility; // the app's 0 公开, 1 好友 (mutual follows), 2 私密 (pubState 0)
        long categoryId, initDate;
        String title = "", description = "", file = "", cover = "", firstFrame = "", address = "";
        String district = "", region = "";
        float latitude, longitude;
        double bonusHeat;
        JsonArray atInfo = new JsonArray();
        JsonArray labels = new JsonArray();
        JsonObject linkInfo;
        final Map<Integer, Long> praisers = new LinkedHashMap<>();
        final Set<Integer> dislikers = new HashSet<>();
        final Set<Integer> topicIds = new LinkedHashSet<>();
    }

    static class Comment {
        int id, videoId, userId, parentId, firstParentId;
        String content = "", imageUrl = "";
        long date;
        JsonArray atInfo = new JsonArray();
        final Map<Integer, Long> praisers = new LinkedHashMap<>();
    }

    static class Topic {
        int id, identifying, initUser;
        String title = "", description = "", cover = "", adName = "", adUrl = "";
        long viewTimes, initDate;
        boolean sixGrid, addScore;
    }

    static class Think {
        int id, shopUserId, userId, score;
        String content = "";
        long date;
        JsonArray images = new JsonArray();
    }

    /** Something that happened to a user: "comment", "like" or "fan" (for the message lists). */
    static class Event {
        int id, toUserId, fromUserId, videoId, commentId;
        String kind;
        long time;
    }

    static class ImMessage {
        long id, sentTime;
        int from, to;
        String type, objectName, content;
        boolean read;
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.phone = str(o, "phone");
            u.nickname = str(o, "nickname");
            u.icon = str(o, "icon");
            u.memo = str(o, "memo");
            u.gender = num(o, "gender");
            u.birthday = str(o, "birthday");
            u.authType = num(o, "authType");
            u.authContent = str(o, "authContent");
            u.areaIds = str(o, "areaIds");
            u.areaNames = str(o, "areaNames");
            u.region = str(o, "region");
            u.appNum = str(o, "appNum");
            u.agePrivate = o.has("agePrivate") && o.get("agePrivate").getAsBoolean();
            u.registered = true;
            u.signupDate = now - num(o, "signupAgeDays") * 24 * HOUR;
            if (o.has("shop")) {
                u.shop = o.getAsJsonObject("shop");
            }
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            users.get(pair.get(0).getAsInt()).follows.put(pair.get(1).getAsInt(), now - 48 * HOUR);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("id").getAsInt();
            t.title = str(o, "title");
            t.description = str(o, "description");
            t.cover = str(o, "cover");
            t.identifying = num(o, "identifying");
            t.viewTimes = num(o, "viewTimes");
            t.adName = str(o, "adName");
            t.adUrl = str(o, "adUrl");
            t.sixGrid = o.has("sixGrid") && o.get("sixGrid").getAsBoolean();
            t.addScore = o.has("addScore") && o.get("addScore").getAsBoolean();
            t.initDate = now - 30 * 24 * HOUR;
            t.initUser = 10005;
            topics.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("audios")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            audios.put(o.get("id").getAsInt(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("id").getAsInt();
            v.userId = o.get("userId").getAsInt();
            v.title = str(o, "title");
            v.description = str(o, "description");
            v.categoryId = num(o, "categoryId");
            v.audioId = num(o, "audioId");
            v.file = "/media/" + str(o, "file");
            v.cover = "/media/" + str(o, "cover");
            v.firstFrame = v.cover;
            v.width = num(o, "width");
            v.height = num(o, "height");
            v.duration = num(o, "duration");
            v.address = str(o, "address");
            v.district = str(o, "district");
            v.latitude = o.has("latitude") ? o.get("latitude").getAsFloat() : 0f;
            v.longitude = o.has("longitude") ? o.get("longitude").getAsFloat() : 0f;
            v.initDate = now - num(o, "ageHours") * HOUR;
            v.plays = num(o, "plays");
            v.forwards = num(o, "forwards");
            v.shopUserId = num(o, "shopUserId");
            v.region = users.get(v.userId).region;
            if (o.has("praisers")) {
                for (JsonElement p : o.getAsJsonArray("praisers")) {
                    v.praisers.put(p.getAsInt(), v.initDate + HOUR / 2);
                }
            }
            if (o.has("atInfo")) {
                v.atInfo = o.getAsJsonArray("atInfo");
            }
            if (o.has("linkInfo")) {
                v.linkInfo = o.getAsJsonObject("linkInfo");
            }
            linkTopics(v);
            videos.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.videoId = o.get("videoId").getAsInt();
            c.userId = o.get("userId").getAsInt();
            c.parentId = num(o, "parentId");
            c.firstParentId = c.parentId;
            c.content = str(o, "content");
            c.date = now - num(o, "ageHours") * HOUR;
            if (o.has("praisers")) {
                for (JsonElement p : o.getAsJsonArray("praisers")) {
                    c.praisers.put(p.getAsInt(), c.date);
                }
            }
            comments.put(c.id, c);
        }
        // The app asks for the top-level areas as the sub-areas of "0".
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            addArea(e.getAsJsonObject(), "0");
        }
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            labels.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("thinks")) {
            JsonObject o = e.getAsJsonObject();
            Think t = new Think();
            t.id = ++nextId;
            t.shopUserId = o.get("shopUserId").getAsInt();
            t.userId = o.get("userId").getAsInt();
            t.score = num(o, "score");
            t.content = str(o, "content");
            t.date = now - num(o, "ageHours") * HOUR;
            thinks.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("sysMsgs")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("time", now - num(o, "ageHours") * HOUR);
            sysMsgs.add(o);
        }
    }

    private void addArea(JsonObject o, String parent) {
        JsonObject a = new JsonObject();
        a.addProperty("code", str(o, "code"));
        a.addProperty("name", str(o, "name"));
        a.addProperty("level", num(o, "level"));
        a.addProperty("parent", parent);
        a.addProperty("hasChildren", o.has("children") ? 1 : 0);
        areas.put(str(o, "code"), a);
        if (o.has("children")) {
            for (JsonElement c : o.getAsJsonArray("children")) {
                addArea(c.getAsJsonObject(), str(o, "code"));
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static int num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    int newId() {
        return ++nextId;
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    /** Links a video to the topics its title or description names as "#topic" (topics are made as needed). */
    void linkTopics(Video v) {
        Matcher m = Pattern.compile("#([^#\\s@]+)").matcher(v.title + " " + v.description);
        while (m.find()) {
            Topic t = topicByTitle(m.group(1));
            if (t == null) {
                t = new Topic();
                t.id = newId();
                t.title = m.group(1);
                t.cover = "cover1.png";
                t.initDate = System.currentTimeMillis();
                t.initUser = v.userId;
                topics.put(t.id, t);
            }
            v.topicIds.add(t.id);
        }
    }

    Topic topicByTitle(String title) {
        for (Topic t : topics.values()) {
            if (t.title.equals(title)) {
                return t;
            }
        }
        return null;
    }

    User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Video video(String id) {
        try {
            return videos.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    boolean visible(Video v, User viewer) {
        if (v == null || v.pubState == -1) {
            return false;
        }
        if (v.pubState == 0 && (viewer == null || viewer.id != v.userId)) {
            return false;
        }
        if (v.visibility == 1 && (viewer == null || viewer.id != v.userId
                && !(viewer.follows.containsKey(v.userId) && users.get(v.userId).follows.containsKey(viewer.id)))) {
            return false;
        }
        return viewer == null || !viewer.blacklist.contains(v.userId);
    }

    int fans(User u) {
        int n = 0;
        for (User o : users.values()) {
            if (o.follows.containsKey(u.id)) {
                n++;
            }
        }
        return n;
    }

    List<Comment> commentsOf(Video v) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.videoId == v.id) {
                list.add(c);
            }
        }
        return list;
    }

    /** Heat: plays, likes, comments, forwards and duets of a video. */
    double heat(Video v) {
        return v.plays + v.praisers.size() * 10 + commentsOf(v).size() * 5 + v.forwards * 8 + v.bonusHeat;
    }

    /** A user's heat: the heat of his public videos, his fans and the supports he received. */
    long heat(User u) {
        double h = fans(u) * 20;
        for (Video v : videos.values()) {
            if (v.userId == u.id && v.pubState == 1) {
                h += heat(v);
            }
        }
        for (long[] s : supports) {
            if (s[1] == u.id) {
                h += 50;
            }
        }
        return (long) h;
    }

    void event(String kind, int to, int from, int videoId, int commentId) {
        if (to == from) {
            return;
        }
        Event e = new Event();
        e.id = newId();
        e.kind = kind;
        e.toUserId = to;
        e.fromUserId = from;
        e.videoId = videoId;
        e.commentId = commentId;
        e.time = System.currentTimeMillis();
        events.add(e);
        User u = users.get(to);
        User f = users.get(from);
        String msgType = "comment".equals(kind) ? "5" : "like".equals(kind) ? "4" : "3";
        String text = ("comment".equals(kind) ? "评论了你" : "like".equals(kind) ? "赞了你的作品" : "关注了你");
        JsonObject extras = new JsonObject();
        extras.addProperty("msgType", msgType);
        extras.addProperty("contentType", "0");
        extras.addProperty("contentObjId", String.valueOf(videoId));
        extras.addProperty("videoFilepath", "video/" + videoId + ".json");
        push(u, f == null ? "" : f.nickname + text, extras);
    }

    /** Queues a notification for every registration of the user (by updateDeviceAlias or alias). */
    void push(User u, String content, JsonObject extras) {
        if (u == null) {
            return;
        }
        Set<String> ids = new LinkedHashSet<>();
        if (!u.registrationId.isEmpty()) {
            ids.add(u.registrationId);
        }
        for (Map.Entry<String, String> a : pushAliases.entrySet()) {
            if (a.getValue().equals(String.valueOf(u.id))) {
                ids.add(a.getKey());
            }
        }
        for (String id : ids) {
            JsonObject m = new JsonObject();
            m.addProperty("msgId", String.valueOf(newId()));
            m.addProperty("kind", "notification");
            m.addProperty("title", "新消息");
            m.addProperty("content", content);
            m.addProperty("extras", extras.toString());
            queue(id).add(m);
        }
    }

    List<JsonObject> queue(String registrationId) {
        List<JsonObject> q = pushQueue.get(registrationId);
        if (q == null) {
            q = new ArrayList<>();
            pushQueue.put(registrationId, q);
        }
        return q;
    }

    // ------------------------------------------------------------------ views (JSON the beans read)

    /** UserInfo as seen by viewer (null for the public JSON file). */
    JsonObject userInfo(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", String.valueOf(u.id));
        o.addProperty("nickname", u.nickname);
        o.addProperty("icon", u.icon);
        o.addProperty("cutIcon", u.icon);
        o.addProperty("appNum", u.appNum);
        o.addProperty("editedAppNum", u.editedAppNum);
        o.addProperty("birthday", u.birthday);
        o.addProperty("memo", u.memo);
        o.addProperty("uuid", u.uid);
        o.addProperty("areaIds", u.areaIds);
        o.addProperty("areaNames", u.areaNames);
        o.addProperty("gender", u.gender);
        o.addProperty("registered", u.registered ? 1 : 0);
        o.addProperty("state", 1);
        o.addProperty("authType", u.authType);
        o.addProperty("authContent", u.authContent);
        o.addProperty("region", u.region);
        o.addProperty("backgroundImage", u.backgroundImage);
        o.addProperty("agePrivate", u.agePrivate);
        o.addProperty("praisePrivate", u.praisePrivate);
        if (viewer != null) {
            o.addProperty("hasFocused", viewer.follows.containsKey(u.id) ? 1 : 0);
            o.addProperty("isMyFans", u.follows.containsKey(viewer.id) ? 1 : 0);
            o.addProperty("inMyBlackList", viewer.blacklist.contains(u.id) ? 1 : 0);
            o.addProperty("inHisBlackList", u.blacklist.contains(viewer.id) ? 1 : 0);
            if (viewer.id == u.id) {
                o.addProperty("phone", u.phone);
            }
        }
        if (u.shop != null) {
            o.add("shopInfo", shopInfo(u));
        }
        return o;
    }

    JsonObject shopInfo(User u) {
        JsonObject s = u.shop.deepCopy();
        s.addProperty("userId", String.valueOf(u.id));
        s.addProperty("appNum", u.appNum);
        if (s.has("backgroundPath")) {
            s.addProperty("backgroundPath", "/media/" + str(s, "backgroundPath"));
        }
        int notes = 0;
        for (Video v : videos.values()) {
            if (v.shopUserId == u.id && v.pubState == 1) {
                notes++;
            }
        }
        s.addProperty("noteCount", notes);
        double sum = 0;
        int n = 0;
        for (Think t : thinks) {
            if (t.shopUserId == u.id) {
                sum += t.score;
                n++;
            }
        }
        s.addProperty("score", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        return s;
    }

    JsonObject userActive(User u, User viewer) {
        JsonObject o = new JsonObject();
        int praised = 0, works = 0, liked = 0;
        for (Video v : videos.values()) {
            if (v.userId == u.id && v.pubState != -1) {
                praised += v.praisers.size();
                if (visible(v, viewer)) {
                    works++;
                }
            }
            if (v.praisers.containsKey(u.id) && v.pubState != -1) {
                liked++;
            }
        }
        o.addProperty("userId", String.valueOf(u.id));
        o.addProperty("beenPraised", praised);
        o.addProperty("focus", u.follows.size());
        o.addProperty("fans", fans(u));
        o.addProperty("video", works);
        o.addProperty("praiseVideo", liked);
        o.addProperty("isMyFans", viewer != null && u.follows.containsKey(viewer.id) ? 1 : 0);
        o.addProperty("hasFocused", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0);
        return o;
    }

    JsonObject videoInfo(Video v) {
        User u = users.get(v.userId);
        JsonObject a = audios.get(v.audioId);
        JsonObject o = new JsonObject();
        o.addProperty("videoId", String.valueOf(v.id));
        o.addProperty("pubState", v.pubState);
        o.addProperty("videoCover", v.cover);
        o.addProperty("videoFirstFrame", v.firstFrame);
        o.addProperty("videoLink", v.file);
        o.addProperty("userId", String.valueOf(v.userId));
        o.addProperty("userFilepath", "user/" + v.userId + ".json");
        o.addProperty("videoUuid", "v" + v.id);
        o.addProperty("videoTitle", v.description);
        o.addProperty("title", v.title);
        o.addProperty("audioId", String.valueOf(v.audioId));
        if (a != null) {
            o.addProperty("audioPubState", 1);
            o.addProperty("audioIcon", "/media/" + str(a, "icon"));
            o.addProperty("audioArtist", str(a, "singer"));
            o.addProperty("audioTitle", str(a, "title"));
        } else if (u != null) {
            o.addProperty("audioTitle", u.nickname + "创作的原声");
            o.addProperty("audioArtist", u.nickname);
        }
        o.addProperty("videoWidth", String.valueOf(v.width));
        o.addProperty("videoHeight", String.valueOf(v.height));
        o.addProperty("videoState", "1");
        o.addProperty("address", v.address);
        o.addProperty("latitude", v.latitude);
        o.addProperty("longitude", v.longitude);
        o.addProperty("district", v.district);
        o.addProperty("initDate", String.valueOf(v.initDate));
        o.addProperty("region", v.region);
        o.addProperty("videoDuration", v.duration);
        return o;
    }

    JsonObject videoActive(Video v, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("videoId", String.valueOf(v.id));
        o.addProperty("beenPraised", String.valueOf(v.praisers.size()));
        o.addProperty("forward", String.valueOf(v.forwards));
        o.addProperty("comment", String.valueOf(commentsOf(v).size()));
        o.addProperty("play", String.valueOf(v.plays));
        o.addProperty("ifPraised", viewer != null && v.praisers.containsKey(viewer.id) ? "1" : "0");
        return o;
    }

    JsonArray topicList(Video v) {
        JsonArray a = new JsonArray();
        for (int id : v.topicIds) {
            Topic t = topics.get(id);
            if (t != null) {
                a.add(topicInfo(t));
            }
        }
        return a;
    }

    /** One video record for every list the app reads (suggest, category, works, likes, follow, topic...). */
    JsonObject videoRecord(Video v, User viewer) {
        User u = users.get(v.userId);
        JsonObject o = new JsonObject();
        o.addProperty("videoId", v.id);
        o.addProperty("filepath", "video/" + v.id + ".json");
        o.addProperty("pubState", v.pubState);
        o.add("videoInfo", videoInfo(v));
        o.add("userInfo", userInfo(u, viewer));
        o.add("topicInfo", topicList(v));
        o.add("videoActiveInfo", videoActive(v, viewer));
        o.add("userActiveInfo", userActive(u, viewer));
        o.add("atInfo", v.atInfo);
        if (v.linkInfo != null) {
            o.add("linkInfo", v.linkInfo);
        }
        User shop = users.get(v.shopUserId);
        if (shop != null && shop.shop != null) {
            o.add("shopInfo", shopInfo(shop));
        }
        JsonArray marks = new JsonArray();
        for (JsonElement e : v.labels) {
            JsonObject clip = e.getAsJsonObject();
            JsonObject mark = new JsonObject();
            mark.addProperty("tagId", str(clip, "tagId"));
            mark.addProperty("tagType", str(clip, "tagType"));
            mark.addProperty("tagName", str(clip, "tagName"));
            mark.add("labelInfo", clip);
            marks.add(mark);
        }
        o.add("videoMark", marks);
        JsonArray snap = new JsonArray();
        for (Comment c : commentsOf(v)) {
            if (c.parentId == 0 && snap.size() < 3) {
                snap.add(comment(c, viewer, 0));
            }
        }
        o.add("comments", snap);
        return o;
    }

    JsonObject topicInfo(Topic t) {
        JsonObject o = new JsonObject();
        int count = 0, commentTimes = 0;
        String suggest = "/media/" + t.cover;
        for (Video v : videos.values()) {
            if (v.topicIds.contains(t.id) && v.pubState == 1) {
                count++;
                commentTimes += commentsOf(v).size();
                suggest = v.cover;
            }
        }
        o.addProperty("topicId", String.valueOf(t.id));
        o.addProperty("appId", appId);
        o.addProperty("title", t.title);
        o.addProperty("description", t.description);
        o.addProperty("coverPath", "/media/" + t.cover);
        o.addProperty("bgImgPath", "/media/" + t.cover);
        o.addProperty("initUser", String.valueOf(t.initUser));
        o.addProperty("initWay", 1);
        o.addProperty("initDate", t.initDate);
        o.addProperty("state", 1);
        o.addProperty("identifying", t.identifying);
        o.addProperty("type", 1);
        o.addProperty("viewTimes", t.viewTimes);
        o.addProperty("adName", t.adName);
        o.addProperty("adUrl", t.adUrl);
        o.addProperty("videoSize", count);
        o.addProperty("commentTimes", commentTimes);
        o.addProperty("suggestImgPath", suggest);
        return o;
    }

    /** A comment (ParentCommonBean or ChildCommonBean); subPageSize > 0 adds the first replies. */
    JsonObject comment(Comment c, User viewer, int subPageSize) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", String.valueOf(c.id));
        o.addProperty("videoId", String.valueOf(c.videoId));
        o.addProperty("parentComentId", String.valueOf(c.firstParentId));
        o.addProperty("userId", String.valueOf(c.userId));
        o.addProperty("userFilepath", "user/" + c.userId + ".json");
        o.addProperty("commentUser", u == null ? "" : u.nickname);
        o.addProperty("content", c.content);
        o.addProperty("commentDate", String.valueOf(c.date));
        o.addProperty("commentImageUrl", c.imageUrl);
        o.addProperty("region", u == null ? "" : u.region);
        o.addProperty("praiseCount", String.valueOf(c.praisers.size()));
        o.addProperty("ifPraised", viewer != null && c.praisers.containsKey(viewer.id));
        o.add("atInfo", c.atInfo);
        if (u != null) {
            o.add("userInfo", userInfo(u, viewer));
        }
        if (c.parentId == 0) {
            List<Comment> replies = replies(c);
            o.addProperty("childCount", String.valueOf(replies.size()));
            JsonArray children = new JsonArray();
            for (int i = 0; i < replies.size() && i < subPageSize; i++) {
                children.add(comment(replies.get(i), viewer, 0));
            }
            o.add("children", children);
        }
        return o;
    }

    /** Replies to a top-level comment, at any depth, oldest first. */
    List<Comment> replies(Comment top) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId != 0 && c.firstParentId == top.id) {
                list.add(c);
            }
        }
        return list;
    }

    JsonObject audioInfo(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("audioId", num(a, "id"));
        o.addProperty("title", str(a, "title"));
        o.addProperty("musicSinger", str(a, "singer"));
        o.addProperty("albumArtist", str(a, "singer"));
        o.addProperty("album", str(a, "album"));
        o.addProperty("style", str(a, "style"));
        o.addProperty("iconUrl", "/media/" + str(a, "icon"));
        o.addProperty("albumUrl", "/media/" + str(a, "icon"));
        o.addProperty("musicUrl", "/media/" + str(a, "file"));
        o.addProperty("duration", num(a, "duration"));
        o.addProperty("useCount", a.get("useCount").getAsLong());
        o.addProperty("pubState", 1);
        o.addProperty("identifying", num(a, "identifying"));
        o.addProperty("initUserName", str(a, "singer"));
        o.addProperty("initUserType", 1);
        return o;
    }

    /** A FanDataItem for a user in someone's follow or fan list; flags are "1"/"0" or "true"/"false". */
    JsonObject fanItem(User u, User viewer, long time, boolean booleanFlags) {
        JsonObject o = new JsonObject();
        boolean focused = viewer != null && viewer.follows.containsKey(u.id);
        boolean fan = viewer != null && u.follows.containsKey(viewer.id);
        o.addProperty("recordId", String.valueOf(u.id));
        o.addProperty("userId", String.valueOf(u.id));
        o.addProperty("userIcon", u.icon);
        o.addProperty("userFilepath", "user/" + u.id + ".json");
        o.addProperty("nickname", u.nickname);
        o.addProperty("hasFocused", booleanFlags ? String.valueOf(focused) : (focused ? "1" : "0"));
        o.addProperty("isMyFans", booleanFlags ? String.valueOf(fan) : (fan ? "1" : "0"));
        o.addProperty("focusDate", String.valueOf(time));
        o.add("userInfo", userInfo(u, viewer));
        return o;
    }
}
