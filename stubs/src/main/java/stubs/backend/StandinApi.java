/*
 * Backend stand-in, the /standin/ endpoints the SDK stand-ins call (form POST, JSON replies).
 * IM and push use the field names their clients define (io.rong.imlib.RongIMClient,
 * cn.jpush.android.api.JPushInterface); the POI search is defined here:
 *   POST /standin/poi/search (keyword, city, lat, lng, radius, page, size)  page counts from 1
 *        -> {"pois": [{"id", "title", "snippet", "cityName", "adName", "adCode",
 *                      "latitude", "longitude", "distance"}], "total": n}
 *        places of the seed whose title or address contains the keyword (all when empty), in
 *        the city when one is given, nearest first when lat/lng are given (distance in metres),
 *        within radius metres of them when one is given.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Req;
import stubs.backend.State.ImMessage;

class StandinApi {
    private final State s;

    StandinApi(State state) {
        s = state;
    }

    JsonObject call(String name, Req r) {
        switch (name) {
            case "im/connect":
            case "im/send":
            case "im/messages":
            case "im/conversations":
            case "im/read":
                return im(name.substring(3), r);
            case "push/register":
                s.pushAliases.put(r.p("registrationId"), r.p("alias"));
                return okTrue();
            case "push/poll":
                List<JsonObject> q = s.queue(r.p("registrationId"));
                JsonArray a = new JsonArray();
                for (JsonObject m : q) {
                    a.add(m);
                }
                q.clear();
                JsonObject o = new JsonObject();
                o.add("messages", a);
                return o;
            case "push/send":
                return pushSend(r);
            case "poi/search":
                return poiSearch(r);
            default:
                JsonObject e = new JsonObject();
                e.addProperty("error", 404);
                e.addProperty("message", "unknown stand-in endpoint " + name);
                return e;
        }
    }

    private static JsonObject okTrue() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    private JsonObject im(String op, Req r) {
        Integer me = s.chatTokens.get(r.p("token"));
        if (me == null || !s.users.containsKey(me)) {
            JsonObject e = new JsonObject();
            e.addProperty("error", 31004);
            e.addProperty("message", "token 无效");
            return e;
        }
        s.imOnline.put(me, System.currentTimeMillis());
        String target = r.p("targetId");
        switch (op) {
            case "connect": {
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(me));
                return o;
            }
            case "send": {
                State.User to = s.user(target);
                if (to == null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("error", 31010);
                    e.addProperty("message", "用户不存在");
                    return e;
                }
                if (to.blacklist.contains(me)) {
                    JsonObject e = new JsonObject();
                    e.addProperty("error", 31009);
                    e.addProperty("message", "对方已将你拉黑");
                    return e;
                }
                ImMessage m = new ImMessage();
                m.id = s.newId();
                m.from = me;
                m.to = to.id;
                m.type = r.p("type").isEmpty() ? "private" : r.p("type");
                m.objectName = r.p("objectName");
                m.content = r.p("content");
                m.sentTime = System.currentTimeMillis();
                s.imMessages.add(m);
                return json(m);
            }
            case "messages": {
                long after = 0;
                try {
                    after = Long.parseLong(r.p("after"));
                } catch (NumberFormatException e) {
                    after = 0;
                }
                JsonArray a = new JsonArray();
                for (ImMessage m : s.imMessages) {
                    boolean mine = m.from == me || m.to == me;
                    boolean with = target.isEmpty() || String.valueOf(m.from).equals(target) || String.valueOf(m.to).equals(target);
                    if (mine && with && m.id > after) {
                        a.add(json(m));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("messages", a);
                return o;
            }
            case "conversations": {
                Map<Integer, ImMessage> latest = new LinkedHashMap<>();
                Map<Integer, Integer> unread = new LinkedHashMap<>();
                for (ImMessage m : s.imMessages) {
                    if (m.from != me && m.to != me) {
                        continue;
                    }
                    int other = m.from == me ? m.to : m.from;
                    latest.put(other, m);
                    if (m.to == me && !m.read) {
                        unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
                    }
                }
                List<Map.Entry<Integer, ImMessage>> list = new ArrayList<>(latest.entrySet());
                list.sort((a, b) -> Long.compare(b.getValue().sentTime, a.getValue().sentTime));
                JsonArray a = new JsonArray();
                for (Map.Entry<Integer, ImMessage> e : list) {
                    JsonObject c = new JsonObject();
                    c.addProperty("targetId", String.valueOf(e.getKey()));
                    c.addProperty("type", e.getValue().type);
                    c.addProperty("unreadCount", unread.containsKey(e.getKey()) ? unread.get(e.getKey()) : 0);
                    c.add("latestMessage", json(e.getValue()));
                    a.add(c);
                }
                JsonObject o = new JsonObject();
                o.add("conversations", a);
                return o;
            }
            default: {
                for (ImMessage m : s.imMessages) {
                    if (m.to == me && String.valueOf(m.from).equals(target)) {
                        m.read = true;
                    }
                }
                return okTrue();
            }
        }
    }

    private static JsonObject json(ImMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.id);
        o.addProperty("fromUserId", String.valueOf(m.from));
        o.addProperty("toUserId", String.valueOf(m.to));
        o.addProperty("type", m.type);
        o.addProperty("objectName", m.objectName);
        o.addProperty("content", m.content);
        o.addProperty("sentTime", m.sentTime);
        o.addProperty("read", m.read);
        return o;
    }

    /**
     * Queues one push for a registration id, for every registration with the alias, or for the
     * device a user registered (updateDeviceAlias), as the server pushes to a user.
     */
    private JsonObject pushSend(Req r) {
        List<String> ids = new ArrayList<>();
        if (!r.p("registrationId").isEmpty()) {
            ids.add(r.p("registrationId"));
        }
        State.User target = r.p("userId").isEmpty() ? null : s.user(r.p("userId"));
        if (target != null && !target.registrationId.isEmpty()) {
            ids.add(target.registrationId);
        }
        for (Map.Entry<String, String> a : s.pushAliases.entrySet()) {
            if (!r.p("alias").isEmpty() && a.getValue().equals(r.p("alias"))) {
                ids.add(a.getKey());
            }
        }
        for (String id : ids) {
            JsonObject m = new JsonObject();
            m.addProperty("msgId", String.valueOf(s.newId()));
            m.addProperty("kind", r.p("kind").isEmpty() ? "notification" : r.p("kind"));
            m.addProperty("title", r.p("title"));
            m.addProperty("content", r.p("content"));
            m.addProperty("extras", r.p("extras").isEmpty() ? "{}" : r.p("extras"));
            s.queue(id).add(m);
        }
        JsonObject o = okTrue();
        o.addProperty("queued", ids.size());
        return o;
    }

    private JsonObject poiSearch(Req r) {
        String k = r.p("keyword"), city = r.p("city");
        double lat = parse(r.p("lat")), lng = parse(r.p("lng")), radius = parse(r.p("radius"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("pois")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String title = State.str(p, "title"), snippet = State.str(p, "snippet");
            if ((k.isEmpty() || title.contains(k) || snippet.contains(k))
                    && (city.isEmpty() || State.str(p, "cityName").startsWith(city) || city.startsWith(State.str(p, "cityName")))) {
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    p.addProperty("distance", Math.round(metres(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble())));
                    if (p.get("distance").getAsLong() > radius) {
                        continue;
                    }
                }
                hits.add(p);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            hits.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        }
        int size = Math.max(1, r.i("size", 20)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (Iterator<JsonObject> it = hits.listIterator(Math.min(from, hits.size())); it.hasNext() && a.size() < size; ) {
            a.add(it.next());
        }
        JsonObject o = new JsonObject();
        o.add("pois", a);
        o.addProperty("total", hits.size());
        return o;
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
