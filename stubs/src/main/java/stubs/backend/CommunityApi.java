/*
 * Backend stand-in, community endpoints: follows and fans, the message lists and unread counts,
 * rankings and support, ads and the activity entrance, sticker materials, content labels
 * (marks), merchants (shop info, sign-in, comments and scores), share codes, reports and
 * feedback, version info, areas, the welfare officer, and the points service (credits, daily
 * task progress, task reports and the points shop page).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Req;
import stubs.backend.State.Event;
import stubs.backend.State.Think;
import stubs.backend.State.User;
import stubs.backend.State.Video;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.needLogin;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.ContentApi.page;

class CommunityApi {
    private final State s;

    CommunityApi(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Api> r) {
        r.put("AppFollowAction!focusUser", this::focusUser);
        r.put("AppFollowAction!getUserFocusList", req -> followList(req, true, false));
        r.put("AppFollowAction!getUserFansList", req -> followList(req, false, false));
        r.put("AppFollowAction!getUserFollowList", req -> followList(req, true, true));
        r.put("AppMessageAction!userFansList", this::newFans);
        r.put("AppMessageAction!commentMsgList", this::commentMsgList);
        r.put("AppMessageAction!myVideoPraiseList", this::myVideoPraiseList);
        r.put("AppMessageAction!sysMsgList", this::sysMsgList);
        r.put("AppMessageAction!myMsgCount", this::myMsgCount);
        r.put("AppRankingListAction!rankingList", this::rankingList);
        r.put("AppRankingListAction!supportUser", this::supportUser);
        r.put("AppRankingListAction!getSupportInfo", this::getSupportInfo);
        r.put("AppAdAction!getCarouselAds", this::getCarouselAds);
        r.put("AppAdAction!randomAd", this::randomAd);
        r.put("AppAdAction!increaseUserDailyViewCount", this::increaseUserDailyViewCount);
        r.put("AppHomepageAction!getActivityEntraceInfo", this::getActivityEntraceInfo);
        r.put("AppMaterialAction!getMaterialCategoryV2", this::getMaterialCategory);
        r.put("AppMaterialAction!listMaterialV2", this::listMaterial);
        r.put("AppContentLabelAction!popularLabels", this::popularLabels);
        r.put("AppContentLabelAction!getLabelList", this::getLabelList);
        r.put("AppContentLabelAction!createLabel", this::createLabel);
        r.put("AppShopAction!getShopInfo", this::getShopInfo);
        r.put("AppMarkAction!checkMark", this::checkMark);
        r.put("AppMarkAction!markBusiness", this::markBusiness);
        r.put("AppThinkAction!getThinkList", this::getThinkList);
        r.put("AppThinkAction!getScoreCount", this::getScoreCount);
        r.put("AppThinkAction!addThink", this::addThink);
        r.put("AppShareAction!encode", this::encode);
        r.put("AppShareAction!decode", this::decode);
        r.put("AppReportAction!report", this::report);
        r.put("AppVersionAction!checkVersion", this::checkVersion);
        r.put("AppLocationAction!subArea", this::subArea);
        r.put("AppWelfareOfficerAction!getInfo", this::welfareOfficer);
    }

    // ------------------------------------------------------------------ follow

    private JsonObject focusUser(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User other = s.user(r.p("userId"));
        if (other == null || other == r.user) {
            return fail(-10, "用户不存在");
        }
        if (r.user.blacklist.contains(other.id)) {
            return fail(-401, "你已将对方拉黑");
        }
        if (other.blacklist.contains(r.user.id)) {
            return fail(-402, "对方已将你拉黑");
        }
        boolean follow = !"-1".equals(r.p("action"));
        if (follow && !r.user.follows.containsKey(other.id)) {
            r.user.follows.put(other.id, System.currentTimeMillis());
            s.event("fan", other.id, r.user.id, 0, 0);
        } else if (!follow) {
            r.user.follows.remove(other.id);
        }
        JsonObject d = new JsonObject();
        d.addProperty("hasFocused", follow ? "1" : "0");
        return reply(follow ? "关注成功" : "已取消关注", d);
    }

    private static JsonObject reply(String msg, JsonElement data) {
        return BackendServer.reply(1, msg, data);
    }

    /** Whom userId follows (focus) or who follows him; friends = mutual follows. Flags as "true"/"false". */
    private JsonObject followList(Req r, boolean focus, boolean friends) {
        User owner = r.p("userId").isEmpty() ? r.user : s.user(r.p("userId"));
        if (owner == null) {
            return fail(-10, "用户不存在");
        }
        List<Object[]> rows = new ArrayList<>();                  // {user, time}
        for (User u : s.users.values()) {
            Long to = owner.follows.get(u.id), from = u.follows.get(owner.id);
            Long time = focus ? to : from;
            if (time != null && (!friends || (to != null && from != null))) {
                rows.add(new Object[]{u, time});
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        JsonArray a = new JsonArray();
        for (Object[] row : page(rows, x -> String.valueOf(((User) x[0]).id), r.p("lastOrder"), r.i("pageSize", 20))) {
            a.add(s.fanItem((User) row[0], r.user, (Long) row[1], true));
        }
        return ok(a);
    }

    // ------------------------------------------------------------------ messages

    private List<Event> events(User u, String kind) {
        List<Event> list = new ArrayList<>();
        for (int i = s.events.size() - 1; i >= 0; i--) {
            Event e = s.events.get(i);
            if (e.toUserId == u.id && e.kind.equals(kind) && s.users.containsKey(e.fromUserId)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Marks a message kind read when its first page is fetched. */
    private void markRead(Req r, String kind) {
        if (r.p("lastOrder").replace("0", "").isEmpty()) {
            r.user.readMarks.put(kind, System.currentTimeMillis());
        }
    }

    private JsonObject newFans(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        markRead(r, "fan");
        JsonArray a = new JsonArray();
        for (Event e : page(events(r.user, "fan"), e -> String.valueOf(e.id), r.p("lastOrder"), r.i("pageSize", 20))) {
            JsonObject o = s.fanItem(s.users.get(e.fromUserId), r.user, e.time, false);
            o.addProperty("recordId", String.valueOf(e.id));
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject commentMsgList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        markRead(r, "comment");
        JsonArray a = new JsonArray();
        for (Event e : page(events(r.user, "comment"), e -> String.valueOf(e.id), r.p("lastOrder"), r.i("pageSize", 20))) {
            State.Comment c = s.comments.get(e.commentId);
            Video v = s.videos.get(e.videoId);
            User from = s.users.get(e.fromUserId);
            if (c == null || v == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("recordId", String.valueOf(e.id));
            o.addProperty("commentId", String.valueOf(c.id));
            o.addProperty("commentDate", String.valueOf(c.date));
            o.addProperty("content", c.content);
            o.addProperty("commentLevel", c.parentId == 0 ? "1" : "2");
            // 7 a comment on my video, 8 a reply to my comment, 10 a mention in a comment.
            State.Comment parent = s.comments.get(c.parentId);
            int author = parent != null ? parent.userId : v.userId;
            o.addProperty("contentType", author == r.user.id ? (parent == null ? 7 : 8) : 10);
            o.addProperty("userIcon", from.icon);
            o.addProperty("commentUser", from.nickname);
            o.addProperty("videoId", String.valueOf(v.id));
            o.addProperty("videoFilepath", "video/" + v.id + ".json");
            o.addProperty("userId", String.valueOf(from.id));
            o.addProperty("userFilepath", "user/" + from.id + ".json");
            o.addProperty("videoCover", v.cover);
            o.addProperty("firstParentCommentId", c.parentId == 0 ? "" : String.valueOf(c.firstParentId));
            o.addProperty("parentCommentId", c.parentId == 0 ? "" : String.valueOf(c.parentId));
            o.addProperty("pubState", v.pubState);
            o.add("atInfo", c.atInfo);
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject myVideoPraiseList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        markRead(r, "like");
        JsonArray a = new JsonArray();
        for (Event e : page(events(r.user, "like"), e -> String.valueOf(e.id), r.p("lastOrder"), r.i("pageSize", 20))) {
            Video v = s.videos.get(e.videoId);
            User from = s.users.get(e.fromUserId);
            if (v == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("recordId", String.valueOf(e.id));
            o.addProperty("praiseType", "1");
            o.addProperty("praiseDate", e.time);
            o.addProperty("userId", String.valueOf(from.id));
            o.addProperty("userIcon", from.icon);
            o.addProperty("nickname", from.nickname);
            o.addProperty("userFilepath", "user/" + from.id + ".json");
            o.addProperty("videoId", String.valueOf(v.id));
            o.addProperty("videoFilepath", "video/" + v.id + ".json");
            o.addProperty("videoCover", v.cover);
            o.addProperty("pubState", v.pubState);
            o.add("atInfo", v.atInfo);
            a.add(o);
        }
        return ok(a);
    }

    private List<JsonObject> sysMsgs(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.sysMsgs) {
            if (m.get("msgType").getAsInt() == type) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> -m.get("time").getAsLong()));
        return list;
    }

    /** msgType 1 system messages, 2 official messages (from the official account). */
    private JsonObject sysMsgList(Req r) {
        int type = r.i("msgType", 1);
        if (r.p("lastOrder").replace("0", "").isEmpty()) {
            r.user.readMarks.put(type == 1 ? "sys" : "off", System.currentTimeMillis());
        }
        User official = s.users.get(10005);
        JsonArray a = new JsonArray();
        for (JsonObject m : page(sysMsgs(type), m -> State.str(m, "id"), r.p("lastOrder"), r.i("pageSize", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("msgId", State.str(m, "id"));
            o.addProperty("contentType", State.num(m, "contentType"));
            o.addProperty("contentObjId", State.str(m, "contentObjId"));
            o.addProperty("contentUrl", State.str(m, "contentUrl"));
            o.addProperty("content", State.str(m, "content"));
            o.addProperty("msgDate", m.get("time").getAsString());
            o.addProperty("nickname", official == null ? "官方" : official.nickname);
            o.addProperty("userIcon", official == null ? "" : official.icon);
            o.addProperty("authType", String.valueOf(official == null ? 3 : official.authType));
            a.add(o);
        }
        return ok(a);
    }

    private int unread(List<Long> times, User u, String kind) {
        long read = u.readMarks.containsKey(kind) ? u.readMarks.get(kind) : 0L;
        int n = 0;
        for (long t : times) {
            if (t > read) {
                n++;
            }
        }
        return n;
    }

    private List<Long> eventTimes(User u, String kind) {
        List<Long> times = new ArrayList<>();
        for (Event e : events(u, kind)) {
            times.add(e.time);
        }
        return times;
    }

    private JsonObject myMsgCount(Req r) {
        User u = r.user;
        List<Long> sys = new ArrayList<>(), off = new ArrayList<>();
        for (JsonObject m : s.sysMsgs) {
            (m.get("msgType").getAsInt() == 1 ? sys : off).add(m.get("time").getAsLong());
        }
        JsonObject d = new JsonObject();
        int comments = u.registered ? unread(eventTimes(u, "comment"), u, "comment") : 0;
        int fans = u.registered ? unread(eventTimes(u, "fan"), u, "fan") : 0;
        int likes = u.registered ? unread(eventTimes(u, "like"), u, "like") : 0;
        int sysMsg = unread(sys, u, "sys"), offMsg = unread(off, u, "off");
        d.addProperty("comments", comments);
        d.addProperty("fans", fans);
        d.addProperty("videoPraise", likes);
        d.addProperty("sysMsg", sysMsg);
        d.addProperty("offMsg", offMsg);
        d.addProperty("total", comments + fans + likes + sysMsg + offMsg);
        List<JsonObject> sysList = sysMsgs(1), offList = sysMsgs(2);
        if (!sysList.isEmpty()) {
            d.add("firstSys", first(sysList.get(0)));
        }
        if (!offList.isEmpty()) {
            d.add("firstOff", first(offList.get(0)));
        }
        return ok(d);
    }

    private static JsonObject first(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("msgDate", m.get("time").getAsString());
        o.addProperty("content", State.str(m, "content"));
        return o;
    }

    // ------------------------------------------------------------------ ranking

    /** type 3: the hot video list; other types: the talent list (and the newcomers, for type 5). */
    private JsonObject rankingList(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("updateTime", System.currentTimeMillis());
        d.addProperty("ruleUrl", "/pages/jifenguize.html");
        if (r.i("type", 1) == 3) {
            List<Video> list = new ArrayList<>();
            for (Video v : s.videos.values()) {
                if (v.pubState == 1 && s.visible(v, r.user)) {
                    list.add(v);
                }
            }
            list.sort(Comparator.comparingDouble((Video v) -> -s.heat(v)));
            JsonArray hot = new JsonArray();
            for (int i = 0; i < list.size() && i < 20; i++) {
                Video v = list.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("videoId", String.valueOf(v.id));
                o.addProperty("filepath", "video/" + v.id + ".json");
                o.add("topicInfo", s.topicList(v));
                o.add("videoInfo", s.videoInfo(v));
                o.add("userInfo", s.userInfo(s.users.get(v.userId), r.user));
                o.addProperty("heat", (float) s.heat(v));
                hot.add(o);
            }
            d.add("hotVideos", hot);
            return ok(d);
        }
        List<User> talents = new ArrayList<>(), newcomers = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (User u : s.users.values()) {
            if (u.registered) {
                talents.add(u);
                if (now - u.signupDate < 30 * 24 * State.HOUR) {
                    newcomers.add(u);
                }
            }
        }
        Comparator<User> byHeat = Comparator.comparingLong((User u) -> -s.heat(u));
        talents.sort(byHeat);
        newcomers.sort(byHeat);
        long top = talents.isEmpty() ? 0 : s.heat(talents.get(0));
        d.addProperty("limitHeat", (int) Math.max(100, top));
        d.add("talents", heatList(talents, r.user));
        d.add("newcomers", heatList(newcomers, r.user));
        return ok(d);
    }

    private JsonArray heatList(List<User> users, User viewer) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < users.size() && i < 20; i++) {
            JsonObject o = new JsonObject();
            o.add("userInfo", s.userInfo(users.get(i), viewer));
            o.addProperty("userHeat", (float) s.heat(users.get(i)));
            a.add(o);
        }
        return a;
    }

    private JsonObject supportUser(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User to = s.user(r.p("toUserId"));
        if (to == null) {
            return fail(-10, "用户不存在");
        }
        if (to.blacklist.contains(r.user.id)) {
            return fail(-401, "对方已将你拉黑");
        }
        boolean done = supportedToday(r.user.id, to.id);
        if (!done) {
            s.supports.add(new long[]{r.user.id, to.id, System.currentTimeMillis()});
        }
        JsonObject d = new JsonObject();
        d.addProperty("supportSuccess", !done);
        return reply(done ? "今天已经顶过了" : "顶成功", d);
    }

    private boolean supportedToday(int from, int to) {
        String day = State.today();
        for (long[] x : s.supports) {
            if (x[0] == from && x[1] == to
                    && new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT).format(new java.util.Date(x[2])).equals(day)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getSupportInfo(Req r) {
        User to = s.user(r.p("toUserId"));
        if (to == null) {
            return fail(-10, "用户不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("supported", supportedToday(r.user.id, to.id));
        d.addProperty("heat", s.heat(to));
        JsonArray users = new JsonArray();
        for (int i = s.supports.size() - 1; i >= 0 && users.size() < 5; i--) {
            long[] x = s.supports.get(i);
            User from = s.users.get((int) x[0]);
            if (x[1] == to.id && from != null) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", from.id);
                o.addProperty("icon", from.icon);
                o.addProperty("nickname", from.nickname);
                users.add(o);
            }
        }
        d.add("supportUsers", users);
        return ok(d);
    }

    // ------------------------------------------------------------------ ads, entrance, materials, labels

    private JsonObject getCarouselAds(Req r) {
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : s.seed.getAsJsonArray("carouselAds")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("adUrl", "/media/" + State.str(o, "adUrl"));
            o.addProperty("enableStartDate", now - 24 * State.HOUR);
            o.addProperty("enableEndDate", now + 30 * 24 * State.HOUR);
            o.addProperty("state", 1);
            a.add(o);
        }
        return ok(a);
    }

    /** The ad after the one shown last (lastOrder = its adId), round robin. */
    private JsonObject randomAd(Req r) {
        JsonArray ads = s.seed.getAsJsonArray("randomAds");
        int next = 0;
        for (int i = 0; i < ads.size(); i++) {
            if (State.str(ads.get(i).getAsJsonObject(), "adId").equals(r.p("lastOrder"))) {
                next = (i + 1) % ads.size();
            }
        }
        JsonObject o = ads.get(next).getAsJsonObject().deepCopy();
        long now = System.currentTimeMillis();
        o.addProperty("adUrl", "/media/" + State.str(o, "adUrl"));
        o.addProperty("enableStartDate", now - 24 * State.HOUR);
        o.addProperty("enableEndDate", now + 30 * 24 * State.HOUR);
        o.addProperty("state", 1);
        Video v = s.videos.get(State.num(o, "videoId"));
        if (v != null) {
            o.add("videoData", s.videoRecord(v, r.user));
        }
        return ok(o);
    }

    private JsonObject increaseUserDailyViewCount(Req r) {
        String key = State.today();
        Integer n = r.user.dailyViews.get(key);
        r.user.dailyViews.put(key, n == null ? 1 : n + 1);
        JsonObject d = new JsonObject();
        d.addProperty("count", r.user.dailyViews.get(key));
        return ok(d);
    }

    private JsonObject getActivityEntraceInfo(Req r) {
        JsonObject e = s.seed.getAsJsonObject("activityEntrance").deepCopy();
        e.addProperty("iconUrl", "/media/" + State.str(e, "iconUrl"));
        JsonObject d = new JsonObject();
        d.add("activityEntranceInfo", e);
        return ok(d);
    }

    /** Sticker categories of a type (10 face props, 4 edit stickers). */
    private JsonObject getMaterialCategory(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("materialCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (r.p("type").isEmpty() || State.str(c, "type").equals(r.p("type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", State.num(c, "id"));
                o.addProperty("displayName", State.str(c, "displayName"));
                a.add(o);
            }
        }
        return ok(a);
    }

    private JsonObject listMaterial(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("stickers")) {
            JsonObject st = e.getAsJsonObject();
            if (State.str(st, "category").equals(r.p("category"))) {
                list.add(st);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject st : page(list, x -> State.str(x, "id"), r.p("lastOrder"), r.i("pageSize", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", State.str(st, "id"));
            o.addProperty("displayName", State.str(st, "displayName"));
            o.addProperty("coverUrl", "/media/" + State.str(st, "cover"));
            o.addProperty("packageUrl", "/media/" + State.str(st, "package"));
            o.addProperty("packageSize", packageSize(State.str(st, "package")));
            a.add(o);
        }
        return ok(a);
    }

    private static long packageSize(String name) {
        try (java.io.InputStream in = CommunityApi.class.getClassLoader().getResourceAsStream("backend/media/" + name)) {
            return in == null ? 0 : BackendServer.readAll(in).length;
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** Labels with how many published videos use them. */
    private JsonObject label(JsonObject l) {
        int uses = 0;
        for (Video v : s.videos.values()) {
            for (JsonElement e : v.labels) {
                if (State.str(e.getAsJsonObject(), "tagId").equals(State.str(l, "tagId")) && v.pubState != -1) {
                    uses++;
                }
            }
        }
        JsonObject o = l.deepCopy();
        o.addProperty("markNumInfo", uses + "个作品");
        o.addProperty("uses", uses);
        return o;
    }

    private JsonObject popularLabels(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : s.labels) {
            list.add(label(l));
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("uses").getAsInt()));
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            a.add(list.get(i));
        }
        return ok(a);
    }

    private JsonObject getLabelList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject l : s.labels) {
            if (State.str(l, "tagName").contains(r.p("labelName"))) {
                a.add(label(l));
            }
        }
        return ok(a);
    }

    private JsonObject createLabel(Req r) {
        String name = r.p("labelName");
        if (name.isEmpty() || name.length() > 15) {
            return fail(-10, "标记名称为1-15个字");
        }
        for (JsonObject l : s.labels) {
            if (State.str(l, "tagName").equals(name)) {
                return ok(label(l));
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("tagId", String.valueOf(s.newId()));
        l.addProperty("tagType", "1");
        l.addProperty("tagName", name);
        s.labels.add(l);
        JsonObject o = label(l);
        o.addProperty("newFlag", true);
        return ok(o);
    }

    // ------------------------------------------------------------------ merchants

    private User shop(Req r) {
        User u = s.user(r.p("shopUserId"));
        return u != null && u.shop != null ? u : null;
    }

    private JsonObject getShopInfo(Req r) {
        User shop = shop(r);
        return shop == null ? fail(-10, "商家不存在") : ok(s.shopInfo(shop));
    }

    private boolean markedToday(User u, User shop) {
        Long t = u.shopMarks.get(String.valueOf(shop.id));
        return t != null && new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT)
                .format(new java.util.Date(t)).equals(State.today());
    }

    private JsonObject checkMark(Req r) {
        User shop = shop(r);
        if (shop == null) {
            return fail(-10, "商家不存在");
        }
        return ok(new com.google.gson.JsonPrimitive(markedToday(r.user, shop)));
    }

    /** Sign-in at a shop: once a day, within 1000 m of it. */
    private JsonObject markBusiness(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User shop = shop(r);
        if (shop == null) {
            return fail(-10, "商家不存在");
        }
        if (markedToday(r.user, shop)) {
            return fail(-10, "今天已经打过卡了");
        }
        double distance;
        try {
            distance = Double.parseDouble(r.p("distance"));
        } catch (NumberFormatException e) {
            distance = Double.MAX_VALUE;
        }
        if (distance > 1000) {
            return fail(-10, "距离商家太远，无法打卡");
        }
        r.user.shopMarks.put(String.valueOf(shop.id), System.currentTimeMillis());
        return ok("打卡成功");
    }

    /** Comments of a shop, newest first; thinkScore 0 = all, 1-5 = that score. */
    private JsonObject getThinkList(Req r) {
        int score = r.i("thinkScore", 0);
        List<Think> list = new ArrayList<>();
        for (int i = s.thinks.size() - 1; i >= 0; i--) {
            Think t = s.thinks.get(i);
            if (String.valueOf(t.shopUserId).equals(r.p("shopUserId")) && (score == 0 || t.score == score)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((Think t) -> -t.date));
        JsonArray a = new JsonArray();
        for (Think t : page(list, t -> String.valueOf(t.id), r.p("lastOrder"), r.i("pageSize", 10))) {
            User u = s.users.get(t.userId);
            JsonObject o = new JsonObject();
            o.addProperty("appId", s.appId);
            o.addProperty("thinkId", String.valueOf(t.id));
            o.addProperty("thinkObjId", String.valueOf(t.shopUserId));
            o.addProperty("content", t.content);
            o.addProperty("thinkDate", t.date);
            o.addProperty("thinkScore", t.score);
            o.addProperty("userId", String.valueOf(t.userId));
            o.addProperty("nickName", u == null ? "" : u.nickname);
            JsonObject vo = new JsonObject();
            vo.addProperty("icon", u == null ? "" : u.icon);
            o.add("userInfoVO", vo);
            o.add("tmiThinkImageVos", t.images);
            a.add(o);
        }
        return ok(a);
    }

    private JsonObject getScoreCount(Req r) {
        int[] n = new int[6];
        int total = 0;
        for (Think t : s.thinks) {
            if (String.valueOf(t.shopUserId).equals(r.p("shopUserId"))) {
                n[Math.max(1, Math.min(5, t.score))]++;
                total++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", total);
        d.addProperty("bestCount", n[5]);
        d.addProperty("betterCount", n[4]);
        d.addProperty("normalCount", n[3]);
        d.addProperty("badCount", n[2]);
        d.addProperty("worstCount", n[1]);
        return ok(d);
    }

    private JsonObject addThink(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        User shop = shop(r);
        if (shop == null) {
            return fail(-10, "商家不存在");
        }
        int score = r.i("thinkScore", 0);
        if (score < 1 || score > 5) {
            return fail(-10, "请选择评分");
        }
        Think t = new Think();
        t.id = s.newId();
        t.shopUserId = shop.id;
        t.userId = r.user.id;
        t.score = score;
        t.content = r.p("content");
        t.date = System.currentTimeMillis();
        String images = r.p("images");
        if (images.startsWith("%")) {
            // The app URL-encodes the JSON list before the form encodes it again.
            try {
                images = java.net.URLDecoder.decode(images, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!images.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(images).getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("cloudPath", State.str(img, "imageFilePath").isEmpty() ? State.str(img, "cloudPath") : State.str(img, "imageFilePath"));
                o.addProperty("imageUrl", State.str(img, "imageUrl"));
                o.addProperty("imageWidth", State.str(img, "imageWidth"));
                o.addProperty("imageHeight", State.str(img, "imageHeight"));
                t.images.add(o);
            }
        }
        s.thinks.add(t);
        return ok("评价成功");
    }

    // ------------------------------------------------------------------ share, report, version, area, welfare

    /** A share code for a target (targetType 1 topic, 2 user, 3/5 video, 4 ranking, 6 welfare page). */
    private JsonObject encode(Req r) {
        String code = s.randomToken(4).toUpperCase(java.util.Locale.ROOT);
        JsonObject share = new JsonObject();
        share.addProperty("shareDate", String.valueOf(System.currentTimeMillis()));
        share.addProperty("shareUserId", r.user.id);
        share.addProperty("targetId", r.p("targetId"));
        share.addProperty("targetName", r.p("targetName"));
        share.addProperty("targetType", r.i("targetType", 5));
        share.addProperty("targetUrl", r.p("targetUrl"));
        s.shares.put(code, share);
        // The share sheet reads the code itself as the reply's data.
        return ok(new JsonPrimitive(code));
    }

    private JsonObject decode(Req r) {
        JsonObject share = s.shares.get(r.p("code").trim().toUpperCase(java.util.Locale.ROOT));
        if (share == null) {
            return fail(-10, "分享口令已失效");
        }
        JsonObject info = share.deepCopy();
        int type = info.get("targetType").getAsInt();
        if (type == 3 || type == 5) {
            Video v = s.video(State.str(info, "targetId"));
            if (v == null || !s.visible(v, r.user)) {
                return fail(-10, "视频不存在或已删除");
            }
            JsonObject video = new JsonObject();
            video.addProperty("videoId", String.valueOf(v.id));
            video.addProperty("filepath", "video/" + v.id + ".json");
            video.addProperty("pubState", v.pubState);
            video.add("videoInfo", s.videoInfo(v));
            video.add("userInfo", s.userInfo(s.users.get(v.userId), r.user));
            video.add("topicInfo", s.topicList(v));
            info.add("video", video);
        }
        JsonObject d = new JsonObject();
        d.add("shareInfo", info);
        return ok(d);
    }

    private JsonObject report(Req r) {
        if (r.p("description").isEmpty() && r.p("reportType").isEmpty()) {
            return fail(-10, "请填写内容");
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().matches("appId|devId|version|platform|timestamp|nonce|api_token|check_sum")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        o.addProperty("userId", r.user.id);
        o.addProperty("time", System.currentTimeMillis());
        s.reports.add(o);
        BackendServer.log("report #" + s.reports.size() + ": " + o);
        return ok("提交成功，感谢你的反馈");
    }

    private JsonObject checkVersion(Req r) {
        JsonObject v = s.seed.getAsJsonObject("versionInfo").deepCopy();
        return ok(v);
    }

    private JsonObject subArea(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject area : s.areas.values()) {
            if (State.str(area, "parent").equals(r.p("areaCode"))) {
                JsonObject o = new JsonObject();
                o.addProperty("areaCode", State.str(area, "code"));
                o.addProperty("areaName", State.str(area, "name"));
                o.addProperty("areaLevel", State.num(area, "level"));
                o.addProperty("hasChildren", State.num(area, "hasChildren"));
                a.add(o);
            }
        }
        return ok(a);
    }

    private JsonObject welfareOfficer(Req r) {
        JsonObject w = s.seed.getAsJsonObject("welfareOfficer");
        User officer = s.users.get(State.num(w, "officerUserId"));
        JsonObject d = new JsonObject();
        d.addProperty("officerUserId", State.num(w, "officerUserId"));
        d.addProperty("officerNickname", officer == null ? "" : officer.nickname);
        d.addProperty("officerIcon", officer == null ? "" : officer.icon);
        d.addProperty("description", State.str(w, "description"));
        d.addProperty("distanceStartTimestamp", State.num(w, "startInHours") * State.HOUR);
        return ok(d);
    }

    // ------------------------------------------------------------------ points service

    /** The points service (GET): getCredits, taskProgress, /jdyp20 (do a task) and loginShop (a page). */
    Object points(String path, Req r) {
        State.Session ses = s.sessions.get(r.p("api_token"));
        User u = ses == null ? null : s.users.get(ses.userId);
        if (path.contains("loginShop")) {
            return BackendServer.html("积分商城", u == null ? "请先登录" : u.nickname + "，你的积分：" + u.credits);
        }
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("code", 401);
            o.addProperty("msg", "未登录");
            return o;
        }
        JsonObject tasks = s.seed.getAsJsonObject("tasks");
        String day = State.today();
        if (path.startsWith("/jdyp20")) {
            String rule = r.p("ruleId");
            if (!tasks.has(rule)) {
                o.addProperty("code", 1);
                o.addProperty("msg", "未知任务");
                return o;
            }
            Integer done = u.taskDone.get(day + ":" + rule);
            int n = done == null ? 0 : done;
            if (n < tasks.get(rule).getAsInt()) {
                u.taskDone.put(day + ":" + rule, n + 1);
                u.credits += s.seed.get("taskCredits").getAsInt();
            }
            o.addProperty("code", 0);
            o.addProperty("result", u.credits);
            return o;
        }
        o.addProperty("code", 0);
        if (path.contains("getCredits")) {
            o.addProperty("result", u.credits);
            return o;
        }
        JsonObject progress = new JsonObject();
        for (Map.Entry<String, JsonElement> t : tasks.entrySet()) {
            Integer done = u.taskDone.get(day + ":" + t.getKey());
            JsonObject p = new JsonObject();
            p.addProperty("limit", t.getValue().getAsInt());
            p.addProperty("complete", done == null ? 0 : done);
            progress.add(t.getKey(), p);
        }
        o.add("result", progress);
        return o;
    }
}
