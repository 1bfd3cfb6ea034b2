/*
 * Backend stand-in, content endpoints: videos (feeds, works, likes, detail, counters, likes,
 * dislikes, views, forwards, duets, delete, cloud upload grant, publish), comments (lists,
 * replies, add, like), topics, audios and search over users, videos, topics, places and audios.
 * Lists page with lastOrder = the id of the last item already shown ("" or "0" = first page).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubs.backend.BackendServer.Req;
import stubs.backend.State.Comment;
import stubs.backend.State.Topic;
import stubs.backend.State.User;
import stubs.backend.State.Video;

import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.needLogin;
import static stubs.backend.BackendServer.ok;

class ContentApi {
    private final State s;

    ContentApi(State state) {
        s = state;
    }

    void register(Map<String, BackendServer.Api> r) {
        r.put("AppVideoAction!suggestVideoList", this::suggestVideoList);
        r.put("AppVideoAction!categoryVideoList", this::categoryVideoList);
        r.put("AppVideoAction!focusVideoList", this::focusVideoList);
        r.put("AppVideoAction!userVideos", req -> userList(req, false));
        r.put("AppVideoAction!userFavoriteVideos", req -> userList(req, true));
        r.put("AppVideoAction!shopVideoList", this::shopVideoList);
        r.put("AppVideoAction!getPublishedVideoWithTopicPage", this::publishedWithTopic);
        r.put("AppVideoAction!singleVideoInfo", this::singleVideoInfo);
        r.put("AppVideoAction!videoActive", this::videoActive);
        r.put("AppVideoAction!heatAndTags", this::heatAndTags);
        r.put("AppVideoAction!praiseVideo", this::praiseVideo);
        r.put("AppVideoAction!dislikeVideo", this::dislikeVideo);
        r.put("AppVideoAction!scanVideo", this::scanVideo);
        r.put("AppVideoAction!forwardVideo", this::forwardVideo);
        r.put("AppVideoAction!cooperativeShootingVideo", this::cooperativeShootingVideo);
        r.put("AppVideoAction!delVideo", this::delVideo);
        r.put("AppVideoAction!getAuthOfCloudStorage", this::getAuthOfCloudStorage);
        r.put("AppVideoAction!getAccessKey", this::getAuthOfCloudStorage);
        r.put("AppVideoAction!setVideoInfo", this::setVideoInfo);
        r.put("AppVideoAction!getMusicList", this::getMusicList);
        r.put("AppCommentAction!videoComments", this::videoComments);
        r.put("AppCommentAction!commentChildren", this::commentChildren);
        r.put("AppCommentAction!addComment", this::addComment);
        r.put("AppCommentAction!praiseComment", this::praiseComment);
        r.put("AppTopicAction!getRecommendedTopics", this::getRecommendedTopics);
        r.put("AppTopicAction!getSixGridTopics", req -> topicList(req, "sixGrid"));
        r.put("AppTopicAction!getAddScoreTopics", req -> topicList(req, "addScore"));
        r.put("AppTopicAction!getTopicDetail", this::getTopicDetail);
        r.put("AppTopicAction!getTopicVideosPage", this::getTopicVideosPage);
        r.put("AppTopicAction!getVideoTopicInfo", this::getVideoTopicInfo);
        r.put("AppAudioAction!getAudioInfo", this::getAudioInfo);
        r.put("AppAudioAction!addAudioUseCount", this::addAudioUseCount);
        r.put("AppAudioAction!getRecommendList", this::getRecommendList);
        r.put("AppAudioAction!getVideoListOfAudio", this::getVideoListOfAudio);
        r.put("AppSearchAction!search", this::search);
    }

    /** The page of list after the item whose id is lastOrder. */
    static <T> List<T> page(List<T> list, Function<T, String> id, String lastOrder, int pageSize) {
        int start = 0;
        if (!lastOrder.isEmpty() && !lastOrder.equals("0")) {
            for (int i = 0; i < list.size(); i++) {
                if (id.apply(list.get(i)).equals(lastOrder)) {
                    start = i + 1;
                }
            }
        }
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + pageSize, list.size())));
    }

    private JsonArray records(List<Video> videos, Req r) {
        JsonArray a = new JsonArray();
        for (Video v : page(videos, v -> String.valueOf(v.id), r.p("lastOrder"), r.i("pageSize", 10))) {
            a.add(s.videoRecord(v, r.user));
        }
        return a;
    }

    private List<Video> publicVideos(Req r) {
        List<Video> list = new ArrayList<>();
        for (Video v : s.videos.values()) {
            if (v.pubState == 1 && s.visible(v, r.user) && !v.dislikers.contains(r.user.id)) {
                list.add(v);
            }
        }
        return list;
    }

    private void newestFirst(List<Video> list) {
        list.sort(Comparator.comparingLong((Video v) -> v.initDate).reversed());
    }

    /** The recommended feed: by heat, or newest first when the user turned recommendation off. */
    private List<Video> suggested(Req r) {
        List<Video> list = publicVideos(r);
        if (r.user.suggestEnable) {
            list.sort(Comparator.comparingDouble((Video v) -> s.heat(v)).reversed().thenComparing(v -> -v.id));
        } else {
            newestFirst(list);
        }
        return list;
    }

    private JsonObject suggestVideoList(Req r) {
        JsonArray a = records(suggested(r), r);
        Video ad = s.video(r.p("adVideoId"));
        if (ad != null && s.visible(ad, r.user) && r.p("lastOrder").replace("0", "").isEmpty()) {
            a.add(s.videoRecord(ad, r.user));
        }
        return ok(a);
    }

    private JsonObject categoryVideoList(Req r) {
        String category = r.p("categoryId");
        if (category.isEmpty()) {
            return ok(records(suggested(r), r));
        }
        List<Video> list = new ArrayList<>();
        for (Video v : suggested(r)) {
            if (String.valueOf(v.categoryId).equals(category)) {
                list.add(v);
            }
        }
        return ok(records(list, r));
    }

    private JsonObject focusVideoList(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        List<Video> list = new ArrayList<>();
        for (Video v : publicVideos(r)) {
            if (r.user.follows.containsKey(v.userId)) {
                list.add(v);
            }
        }
        newestFirst(list);
        JsonObject d = new JsonObject();
        d.add("videoList", records(list, r));
        return ok(d);
    }

    /** A user's works (all of them for himself) or the videos he liked. */
    private JsonObject userList(Req r, boolean liked) {
        User owner = r.p("userId").isEmpty() ? r.user : s.user(r.p("userId"));
        if (owner == null) {
            return fail(-10, "用户不存在");
        }
        if (owner.blacklist.contains(r.user.id)) {
            return fail(-401, "对方已将你拉黑");
        }
        List<Video> list = new ArrayList<>();
        if (liked) {
            if (!owner.praisePrivate || owner.id == r.user.id) {
                List<Map.Entry<Video, Long>> likes = new ArrayList<>();
                for (Video v : s.videos.values()) {
                    if (v.praisers.containsKey(owner.id) && s.visible(v, r.user)) {
                        likes.add(new java.util.AbstractMap.SimpleEntry<>(v, v.praisers.get(owner.id)));
                    }
                }
                likes.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                for (Map.Entry<Video, Long> e : likes) {
                    list.add(e.getKey());
                }
            }
        } else {
            for (Video v : s.videos.values()) {
                if (v.userId == owner.id && s.visible(v, r.user)) {
                    list.add(v);
                }
            }
            newestFirst(list);
        }
        return ok(records(list, r));
    }

    private JsonObject shopVideoList(Req r) {
        List<Video> list = new ArrayList<>();
        for (Video v : publicVideos(r)) {
            if (String.valueOf(v.shopUserId).equals(r.p("shopUserId"))) {
                list.add(v);
            }
        }
        newestFirst(list);
        return ok(records(list, r));
    }

    private JsonObject publishedWithTopic(Req r) {
        List<Video> list = new ArrayList<>();
        for (Video v : publicVideos(r)) {
            if (!v.topicIds.isEmpty()) {
                list.add(v);
            }
        }
        newestFirst(list);
        return ok(records(list, r));
    }

    private JsonObject singleVideoInfo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (!s.visible(v, r.user)) {
            return fail(-10, "视频不存在或已删除");
        }
        return ok(s.videoRecord(v, r.user));
    }

    private JsonObject videoActive(Req r) {
        JsonArray a = new JsonArray();
        for (String id : AccountApi.ids(r.p("videoIds"))) {
            Video v = s.video(id);
            if (v != null) {
                a.add(s.videoActive(v, r.user));
            }
        }
        return ok(a);
    }

    private JsonObject heatAndTags(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null) {
            return fail(-10, "视频不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("heat", (float) s.heat(v));
        JsonArray tags = new JsonArray();
        for (int id : v.topicIds) {
            tags.add(s.topics.get(id).title);
        }
        for (JsonElement l : v.labels) {
            tags.add(State.str(l.getAsJsonObject(), "tagName"));
        }
        d.add("tags", tags);
        return ok(d);
    }

    /** Null when the caller may act on v, else the refusal. */
    private JsonObject refuse(Req r, Video v) {
        if (!r.registered()) {
            return needLogin();
        }
        if (!s.visible(v, r.user)) {
            return fail(-10, "视频不存在或已删除");
        }
        User owner = s.users.get(v.userId);
        if (owner != null && owner.blacklist.contains(r.user.id)) {
            return fail(-401, "对方已将你拉黑");
        }
        return null;
    }

    private JsonObject praiseVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        JsonObject refused = refuse(r, v);
        if (refused != null) {
            return refused;
        }
        if ("-1".equals(r.p("action"))) {
            v.praisers.remove(r.user.id);
            return ok("已取消点赞");
        }
        if (!v.praisers.containsKey(r.user.id)) {
            v.praisers.put(r.user.id, System.currentTimeMillis());
            s.event("like", v.userId, r.user.id, v.id, 0);
        }
        return ok("点赞成功");
    }

    private JsonObject dislikeVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null) {
            return fail(-10, "视频不存在");
        }
        v.dislikers.add(r.user.id);
        return ok("将减少此类推荐");
    }

    private JsonObject scanVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null) {
            return fail(-10, "视频不存在");
        }
        v.plays++;
        return ok("成功");
    }

    private JsonObject forwardVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (!s.visible(v, r.user)) {
            return fail(-10, "视频不存在或已删除");
        }
        v.forwards++;
        return ok("转发成功");
    }

    private JsonObject cooperativeShootingVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null) {
            return fail(-10, "视频不存在");
        }
        v.bonusHeat += 20;
        return ok("成功");
    }

    private JsonObject delVideo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null || v.pubState == -1) {
            return fail(-10, "视频不存在");
        }
        if (!r.registered() || v.userId != r.user.id) {
            return fail(-10, "只能删除自己的作品");
        }
        v.pubState = -1;
        return ok("删除成功");
    }

    private JsonObject getAuthOfCloudStorage(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String ext = r.p("extension").replace(".", "");
        if (ext.isEmpty()) {
            ext = "mp4";
        }
        String kind = ext.matches("mp4|mov|3gp") ? "video" : ext.matches("mp3|aac|m4a|wav") ? "audio" : "image";
        String filePath = kind + "/" + r.user.id + "-" + s.newId() + "." + ext;
        JsonObject d = new JsonObject();
        d.addProperty("tempUploadUrl", r.base + "/upload/" + filePath);
        d.addProperty("contentType", kind.equals("video") ? "video/mp4" : kind.equals("audio") ? "audio/mpeg"
                : ext.equals("png") ? "image/png" : "image/jpeg");
        d.addProperty("filePath", filePath);
        d.addProperty("cloudStorage", "cloud");
        d.addProperty("cloudStorageUrl", r.base + "/cloud");
        return ok(d);
    }

    /** A link to an uploaded file: the URL given, else the cloud path, else "". */
    private static String cloudUrl(Req r, String url, String path) {
        if (!url.isEmpty()) {
            return url;
        }
        return path.isEmpty() ? "" : (path.startsWith("/") ? "/cloud" + path : "/cloud/" + path);
    }

    private JsonObject setVideoInfo(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        String link = cloudUrl(r, r.p("aliUrl"), r.p("aliPath"));
        if (link.isEmpty()) {
            return fail(-10, "视频文件缺失");
        }
        Video v = new Video();
        v.id = s.newId();
        v.userId = r.user.id;
        v.title = r.p("title");
        v.description = r.p("description");
        v.file = link;
        v.cover = cloudUrl(r, r.p("aliCoverUrl"), r.p("aliCoverPath"));
        v.firstFrame = cloudUrl(r, r.p("aliFirstFrameUrl"), r.p("aliFirstFramePath"));
        if (v.cover.isEmpty()) {
            v.cover = v.firstFrame;
        }
        v.initDate = System.currentTimeMillis();
        v.visibility = r.i("visibility", 0);
        v.pubState = v.visibility == 2 ? 0 : 1;
        v.audioId = r.i("audioId", 0);
        v.width = r.i("videoWidth", 0);
        v.height = r.i("videoHeight", 0);
        v.duration = r.i("videoDuration", 0);
        v.address = r.p("address");
        v.district = r.p("district");
        v.region = r.user.region;
        try {
            v.latitude = Float.parseFloat(r.p("latitude"));
            v.longitude = Float.parseFloat(r.p("longitude"));
        } catch (NumberFormatException e) {
            v.latitude = 0f;
        }
        User shop = s.user(r.p("shopUserId"));
        v.shopUserId = shop != null && shop.shop != null ? shop.id : 0;
        if (!r.p("atInfo").isEmpty()) {
            v.atInfo = JsonParser.parseString(r.p("atInfo")).getAsJsonArray();
        }
        if (!r.p("labelInfos").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.p("labelInfos")).getAsJsonArray()) {
                String info = State.str(e.getAsJsonObject(), "labelInfo");
                v.labels.add(info.isEmpty() ? e.getAsJsonObject() : JsonParser.parseString(info).getAsJsonObject());
            }
        }
        JsonObject audio = s.audios.get(v.audioId);
        if (audio != null) {
            audio.addProperty("useCount", audio.get("useCount").getAsLong() + 1);
        }
        s.linkTopics(v);
        s.videos.put(v.id, v);
        BackendServer.log("video " + v.id + " published by " + v.userId + ": " + link);
        JsonObject d = new JsonObject();
        d.addProperty("userId", String.valueOf(v.userId));
        d.addProperty("videoId", String.valueOf(v.id));
        d.addProperty("filepath", "video/" + v.id + ".json");
        return ok(d);
    }

    private JsonObject getMusicList(Req r) {
        List<JsonObject> list = new ArrayList<>(s.audios.values());
        JsonArray a = new JsonArray();
        for (JsonObject o : page(list, x -> State.str(x, "id"), r.p("lastOrder"), r.i("pageSize", 20))) {
            a.add(s.audioInfo(o));
        }
        return ok(a);
    }

    // ------------------------------------------------------------------ comments

    private JsonObject videoComments(Req r) {
        Video v = s.video(r.p("videoId"));
        if (!s.visible(v, r.user)) {
            return fail(-10, "视频不存在或已删除");
        }
        List<Comment> tops = new ArrayList<>();
        for (Comment c : s.commentsOf(v)) {
            if (c.parentId == 0) {
                tops.add(0, c);
            }
        }
        Comment pinned = s.comments.get(r.i("topLevelOneCommentId", -1));
        if (pinned != null && tops.remove(pinned)) {
            tops.add(0, pinned);
        }
        JsonArray a = new JsonArray();
        for (Comment c : page(tops, c -> String.valueOf(c.id), r.p("lastOrder"), r.i("pageSize", 10))) {
            a.add(s.comment(c, r.user, r.i("subPageSize", 2)));
        }
        return ok(a);
    }

    private JsonObject commentChildren(Req r) {
        Comment top = s.comments.get(r.i("commentId", -1));
        if (top == null) {
            return fail(-10, "评论不存在");
        }
        if (top.parentId != 0) {
            top = s.comments.get(top.firstParentId);
        }
        JsonArray a = new JsonArray();
        for (Comment c : page(s.replies(top), c -> String.valueOf(c.id), r.p("lastOrder"), r.i("pageSize", 10))) {
            a.add(s.comment(c, r.user, 0));
        }
        return ok(a);
    }

    private JsonObject addComment(Req r) {
        Video v = s.video(r.p("videoId"));
        JsonObject refused = refuse(r, v);
        if (refused != null) {
            return refused;
        }
        String text = r.p("comment");
        if (text.isEmpty() && r.p("imageUrl").isEmpty()) {
            return fail(-10, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = s.newId();
        c.videoId = v.id;
        c.userId = r.user.id;
        c.content = text;
        c.date = System.currentTimeMillis();
        c.imageUrl = r.p("imageUrl");
        Comment parent = s.comments.get(r.i("parentId", -1));
        if (parent != null) {
            c.parentId = parent.id;
            c.firstParentId = parent.parentId == 0 ? parent.id : parent.firstParentId;
        }
        if (!r.p("atInfo").isEmpty()) {
            c.atInfo = JsonParser.parseString(r.p("atInfo")).getAsJsonArray();
        }
        s.comments.put(c.id, c);
        int author = parent != null ? parent.userId : v.userId;
        s.event("comment", author, r.user.id, v.id, c.id);
        for (JsonElement at : c.atInfo) {
            User mentioned = s.user(State.str(at.getAsJsonObject(), "atUserId"));
            if (mentioned != null && mentioned.id != author) {
                s.event("comment", mentioned.id, r.user.id, v.id, c.id);
            }
        }
        return ok("评论成功");
    }

    private JsonObject praiseComment(Req r) {
        if (!r.registered()) {
            return needLogin();
        }
        Comment c = s.comments.get(r.i("commentId", -1));
        if (c == null) {
            return fail(-10, "评论不存在");
        }
        if ("-1".equals(r.p("action"))) {
            c.praisers.remove(r.user.id);
            return ok("已取消");
        }
        c.praisers.put(r.user.id, System.currentTimeMillis());
        return ok("点赞成功");
    }

    // ------------------------------------------------------------------ topics

    private List<Topic> topicsByHeat() {
        List<Topic> list = new ArrayList<>(s.topics.values());
        list.sort(Comparator.comparingLong((Topic t) -> -t.viewTimes).thenComparingInt(t -> t.id));
        return list;
    }

    private JsonObject getRecommendedTopics(Req r) {
        JsonArray a = new JsonArray();
        for (Topic t : page(topicsByHeat(), t -> String.valueOf(t.id), r.p("lastOrder"), r.i("pageSize", 20))) {
            a.add(s.topicInfo(t));
        }
        return ok(a);
    }

    private JsonObject topicList(Req r, String flag) {
        JsonArray a = new JsonArray();
        for (Topic t : topicsByHeat()) {
            if (flag.equals("sixGrid") ? t.sixGrid : t.addScore) {
                if (a.size() < 6) {
                    JsonObject o = s.topicInfo(t);
                    if (flag.equals("sixGrid")) {
                        // The topic pickers strip the leading topic tag of these titles.
                        o.addProperty("title", "#" + t.title);
                    }
                    a.add(o);
                }
            }
        }
        return ok(a);
    }

    private JsonObject getTopicDetail(Req r) {
        Topic t = s.topics.get(r.i("topicId", -1));
        if (t == null) {
            return fail(-10, "话题不存在");
        }
        t.viewTimes++;
        return ok(s.topicInfo(t));
    }

    private JsonObject getTopicVideosPage(Req r) {
        Topic t = s.topics.get(r.i("topicId", -1));
        if (t == null) {
            return fail(-10, "话题不存在");
        }
        List<Video> list = new ArrayList<>();
        for (Video v : publicVideos(r)) {
            if (v.topicIds.contains(t.id)) {
                list.add(v);
            }
        }
        if ("1".equals(r.p("getDemo"))) {
            list.sort(Comparator.comparingDouble((Video v) -> s.heat(v)).reversed());
        } else {
            newestFirst(list);
        }
        return ok(records(list, r));
    }

    private JsonObject getVideoTopicInfo(Req r) {
        Video v = s.video(r.p("videoId"));
        if (v == null) {
            return fail(-10, "视频不存在");
        }
        return ok(s.topicList(v));
    }

    // ------------------------------------------------------------------ audio

    private JsonObject getAudioInfo(Req r) {
        JsonObject a = s.audios.get(r.i("audioId", -1));
        if (a == null) {
            return fail(-10, "音乐不存在");
        }
        return ok(s.audioInfo(a));
    }

    private JsonObject addAudioUseCount(Req r) {
        JsonObject a = s.audios.get(r.i("audioId", -1));
        if (a == null) {
            return fail(-10, "音乐不存在");
        }
        a.addProperty("useCount", a.get("useCount").getAsLong() + 1);
        JsonObject d = new JsonObject();
        d.addProperty("useCount", a.get("useCount").getAsLong());
        return ok(d);
    }

    /** Recommended music in the app's MusicInfo shape (m_ fields, duration in seconds). */
    private JsonObject getRecommendList(Req r) {
        List<JsonObject> list = new ArrayList<>(s.audios.values());
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("useCount").getAsLong()));
        JsonArray a = new JsonArray();
        for (JsonObject o : page(list, x -> State.str(x, "id"), r.p("lastOrder"), r.i("pageSize", 20))) {
            JsonObject m = new JsonObject();
            m.addProperty("m_musicId", State.num(o, "id"));
            m.addProperty("m_title", State.str(o, "title"));
            m.addProperty("m_iconUrl", "/media/" + State.str(o, "icon"));
            m.addProperty("m_musicUrl", "/media/" + State.str(o, "file"));
            m.addProperty("m_duration", State.num(o, "duration"));
            m.addProperty("m_style", State.str(o, "style"));
            m.addProperty("m_album", State.str(o, "album"));
            m.addProperty("m_albumArtist", State.str(o, "singer"));
            m.addProperty("m_musicSinger", State.str(o, "singer"));
            m.addProperty("m_initUserName", State.str(o, "singer"));
            m.addProperty("m_pubState", 1);
            m.addProperty("m_identifying", State.num(o, "identifying"));
            a.add(m);
        }
        return ok(a);
    }

    private JsonObject getVideoListOfAudio(Req r) {
        List<Video> list = new ArrayList<>();
        for (Video v : publicVideos(r)) {
            if (String.valueOf(v.audioId).equals(r.p("audioId"))) {
                list.add(v);
            }
        }
        newestFirst(list);
        return ok(records(list, r));
    }

    // ------------------------------------------------------------------ search

    /** searchType 1 users, 2 videos, 3 topics, 4 places (videos by address), 5 audios; pageNum from 0. */
    private JsonObject search(Req r) {
        String k = r.p("keyword");
        int type = r.i("searchType", 2), size = r.i("pageSize", 10), from = r.i("pageNum", 0) * size;
        if (k.isEmpty()) {
            return fail(-10, "请输入搜索内容");
        }
        r.user.searches.remove(k);
        r.user.searches.add(0, k);
        List<JsonObject> hits = new ArrayList<>();
        if (type == 1) {
            for (User u : s.users.values()) {
                if (u.registered && !r.user.blacklist.contains(u.id)
                        && (u.nickname.contains(k) || u.appNum.contains(k) || u.memo.contains(k))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.id);
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("appNum", u.appNum);
                    o.addProperty("memo", u.memo);
                    o.addProperty("fans", s.fans(u));
                    o.addProperty("userIcon", u.icon);
                    o.addProperty("userFilepath", "user/" + u.id + ".json");
                    o.addProperty("authType", u.authType);
                    o.addProperty("isMyFans", u.follows.containsKey(r.user.id));
                    o.addProperty("hasFocused", r.user.follows.containsKey(u.id));
                    o.add("highlight", highlight(k, "nickname", u.nickname, "appNum", u.appNum, "memo", u.memo));
                    hits.add(o);
                }
            }
        } else if (type == 2 || type == 4) {
            for (Video v : publicVideos(r)) {
                User u = s.users.get(v.userId);
                boolean match = type == 4 ? v.address.contains(k)
                        : v.title.contains(k) || v.description.contains(k) || (u != null && u.nickname.contains(k));
                if (match && u != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("videoId", v.id);
                    o.addProperty("videoFilepath", "video/" + v.id + ".json");
                    o.addProperty("userFilepath", "user/" + v.userId + ".json");
                    o.addProperty("beenPraised", v.praisers.size());
                    o.addProperty("videoType", type == 4 ? 1 : 0);
                    o.add("videoInfo", s.videoInfo(v));
                    o.add("userInfo", s.userInfo(u, r.user));
                    o.add("topicInfo", s.topicList(v));
                    o.add("highlight", highlight(k, "title", v.title, "description", v.description,
                            "nickname", u.nickname, "address", v.address));
                    hits.add(o);
                }
            }
        } else if (type == 3) {
            for (Topic t : topicsByHeat()) {
                if (t.title.contains(k) || t.description.contains(k)) {
                    JsonObject o = s.topicInfo(t);
                    o.add("highlight", highlight(k, "title", t.title, "description", t.description));
                    hits.add(o);
                }
            }
        } else {
            for (JsonObject a : s.audios.values()) {
                if (State.str(a, "title").contains(k) || State.str(a, "singer").contains(k)) {
                    JsonObject o = s.audioInfo(a);
                    o.add("highlight", highlight(k, "title", State.str(a, "title"), "musicSinger", State.str(a, "singer")));
                    hits.add(o);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (int i = from; i < hits.size() && i < from + size; i++) {
            a.add(hits.get(i));
        }
        return ok(a);
    }

    /** The capture module's asset host: the music switch, the online music pages and the sticker list. */
    JsonObject assets(String path, Req r) {
        JsonObject o = new JsonObject();
        JsonObject d = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("status", 0);
        o.addProperty("msg", "ok");
        o.add("data", d);
        if (path.endsWith("/entrSwitch")) {
            d.addProperty("showLocalMusic", s.seed.get("showLocalMusic").getAsBoolean());
        } else if (path.endsWith("/list")) {
            List<JsonObject> all = new ArrayList<>(s.audios.values());
            List<JsonObject> list = page(all, x -> State.str(x, "id"), r.p("cursor"), r.i("size", 10));
            JsonArray a = new JsonArray();
            for (JsonObject x : list) {
                JsonObject m = new JsonObject();
                m.addProperty("musicId", State.num(x, "id"));
                m.addProperty("index", State.num(x, "id"));
                m.addProperty("name", State.str(x, "title"));
                m.addProperty("singer", State.str(x, "singer"));
                m.addProperty("uploader", State.str(x, "singer"));
                m.addProperty("address", "/media/" + State.str(x, "file"));
                m.addProperty("coverUrl", "/media/" + State.str(x, "icon"));
                m.addProperty("angleUrl", "/media/" + State.str(x, "icon"));
                m.addProperty("duration", State.num(x, "duration"));
                m.addProperty("position", "0");
                a.add(m);
            }
            JsonObject pageInfo = new JsonObject();
            String last = list.isEmpty() ? r.p("cursor") : State.str(list.get(list.size() - 1), "id");
            pageInfo.addProperty("hasMore", !list.isEmpty() && !last.equals(State.str(all.get(all.size() - 1), "id")));
            pageInfo.addProperty("cursor", last);
            d.add("dataList", a);
            d.add("pageInfo", pageInfo);
        } else {
            JsonArray stickers = s.seed.getAsJsonArray("stickers");
            int size = Math.max(1, r.i("pagesize", 10)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
            JsonArray a = new JsonArray();
            for (int i = from; i < stickers.size() && i < from + size; i++) {
                JsonObject st = stickers.get(i).getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("name", State.str(st, "displayName"));
                m.addProperty("url", "/media/" + State.str(st, "package"));
                m.addProperty("image", "/media/" + State.str(st, "cover"));
                m.addProperty("index", State.str(st, "id"));
                a.add(m);
            }
            d.addProperty("hasnext", from + size < stickers.size() ? 1 : 0);
            d.add("list", a);
        }
        return o;
    }

    /** Highlight: for each named field that contains the keyword, the keyword to mark. */
    private static JsonObject highlight(String keyword, String... fields) {
        JsonObject h = new JsonObject();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null && fields[i + 1].contains(keyword)) {
                JsonArray a = new JsonArray();
                a.add(keyword);
                h.add(fields[i], a);
            }
        }
        return h;
    }
}
