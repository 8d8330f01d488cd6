/*
 * Stand-in for the maker's user server (the client is com.ixleria.plugin.user.KLHttpClient; its
 * paths are under /user/, the host is ignored). Keeps child accounts, sessions, the codes "sent" to
 * phones, stars and bought levels in memory and computes every answer from the request and that
 * state (answers as in ../shared/SERVER.md). The levels to buy and the goods list come from
 * stubs/data/user-catalogue.json. Each code "sent" to a phone is printed to stdout.
 *
 * Accounts: a child belongs to a device (deviceId|mac) and an app id until a phone is bound; a bound
 * child is signed in on one device at a time (the last that bound its phone). Sign-in sends the phone
 * the device has saved: the phone's child signs in on its current device, elsewhere the answer is
 * 9610; a device whose child is bound but that sends no phone (signed out) gets no child and creates
 * a new one. A session id (sid) is given per child and device; an unknown one gets 9703.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

public final class UserServer {

    /** The answer's code for a session id that the server does not know (KLHttpClient.CODE_SESSION_EXPIRED). */
    public static final int CODE_SESSION_EXPIRED = 9703;
    static final int CODE_OTHER_DEVICE = 9610;
    static final int CODE_CREATE_FAILED = 9612;
    static final int CODE_CHILD_EXISTS = 9707;
    static final int CODE_WRONG_CODE = 9709;
    static final int CODE_BAD_PHONE = 9717;
    static final int CODE_TOO_FEW_STARS = 9720;

    private static final class Child {
        int id;
        String sChildId;
        String nickname;
        int birthYear = 2010;
        String deviceId;
        String mobile;
        String currentDevice;
        int totalPoint;
        final Map<String, Integer> appPoints = new HashMap<>();
        final TreeSet<String> levels = new TreeSet<>(); // "appId:levelId"
    }

    private static final class Session {
        final Child child;
        final String device;

        Session(Child child, String device) {
            this.child = child;
            this.device = device;
        }
    }

    private final Map<String, Object> catalogue;
    private final Map<Integer, Child> children = new LinkedHashMap<>();
    private final Map<String, Child> byDeviceApp = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextChildId = 1;

    @SuppressWarnings("unchecked")
    public UserServer(StubServer server) throws IOException {
        catalogue = (Map<String, Object>) Json.parse(StubServer.data("user-catalogue.json"));
        server.route("/user/child/info", this::childInfo);
        server.route("/user/child/create", this::createChild);
        server.route("/user/child/detail", this::childDetail);
        server.route("/user/child/edit", this::editChild);
        server.route("/user/phone/sendCode", this::sendCode);
        server.route("/user/phone/bind", this::bindPhone);
        server.route("/user/point/total", this::totalPoints);
        server.route("/user/point/app", this::appPoints);
        server.route("/user/point/setApp", this::setAppPoints);
        server.route("/user/level/unlockApp", this::unlockLevelAboutApp);
        server.route("/user/level/unlockCredits", this::unlockLevelAboutCredits);
        server.route("/user/level/all", this::allLevels);
        server.route("/user/level/app", this::appLevels);
        server.route("/user/product/list", this::goods);
        server.route("/user/progress/sync", this::progress);
    }

    // ---------------------------------------------------------------- what a test may read or set

    /** The last code "sent" to the phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The child's star total. */
    public synchronized int totalPoint(String childId) {
        return child(childId).totalPoint;
    }

    /** Sets the child's star total (gives a child stars). */
    public synchronized void setTotalPoint(String childId, int total) {
        child(childId).totalPoint = total;
    }

    /** The child's stars in one app. */
    public synchronized int appPoint(String childId, String appId) {
        return appPoint(child(childId), appId);
    }

    /** Whether the child has the level of the app (bought with stars or unlocked by the game). */
    public synchronized boolean hasLevel(String childId, int appId, int levelId) {
        return child(childId).levels.contains(appId + ":" + levelId);
    }

    /** The id of the child that the device signs into for the app, or null. */
    public synchronized String childOf(String deviceId, String mac, String appId) {
        Child c = byDeviceApp.get(device(deviceId, mac) + "|" + appId);
        return c == null ? null : "" + c.id;
    }

    /** The id of the child bound to the phone, or null. */
    public synchronized String childOfPhone(String phone) {
        Child c = childByPhone(phone);
        return c == null ? null : "" + c.id;
    }

    /** The phone bound to the child, or null. */
    public synchronized String phoneOf(String childId) {
        return child(childId).mobile;
    }

    /** How many child accounts exist. */
    public synchronized int childCount() {
        return children.size();
    }

    /** The phone's child is now signed in on another device: its sessions on other devices end. */
    public synchronized void signInElsewhere(String phone, String deviceId, String mac) {
        moveTo(childByPhone(phone), device(deviceId, mac));
    }

    /** Forgets every session id: the next call with one gets the expired-session code. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    // ---------------------------------------------------------------- the routes

    private synchronized String childInfo(Map<String, String> p) {
        String device = device(p);
        String key = device + "|" + p(p, "appId");
        String mobile = p(p, "mobile");
        Child bound = mobile.isEmpty() ? null : childByPhone(mobile);
        if (bound != null) {
            if (!device.equals(bound.currentDevice)) {
                byDeviceApp.remove(key, bound);
                return code(CODE_OTHER_DEVICE);
            }
            byDeviceApp.put(key, bound);
            return childAnswer(bound, device);
        }
        Child c = byDeviceApp.get(key);
        if (c != null && c.mobile != null) {
            // the device was signed out of its bound child
            byDeviceApp.remove(key);
            c = null;
        }
        if (c == null) {
            return "{\"code\":0,\"obj\":{}}";
        }
        return childAnswer(c, device);
    }

    private synchronized String createChild(Map<String, String> p) {
        String device = device(p);
        String key = device + "|" + p(p, "appId");
        if (byDeviceApp.containsKey(key)) {
            return code(CODE_CHILD_EXISTS);
        }
        if (p(p, "appId").isEmpty()) {
            return code(CODE_CREATE_FAILED);
        }
        Child c = new Child();
        c.id = nextChildId++;
        c.sChildId = "S" + (100000 + c.id);
        c.nickname = "宝贝" + c.id;
        c.deviceId = p(p, "deviceId");
        c.currentDevice = device;
        children.put(c.id, c);
        byDeviceApp.put(key, c);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("deviceId", c.deviceId);
        answer.put("child", childObject(c, sessionFor(c, device)));
        return Json.write(answer);
    }

    private synchronized String childDetail(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        return childAnswer(s.child, s.device);
    }

    private synchronized String editChild(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        if (!p(p, "nickname").isEmpty()) {
            s.child.nickname = p(p, "nickname");
        }
        if (p(p, "birthYear").matches("[0-9]+")) {
            s.child.birthYear = Integer.parseInt(p(p, "birthYear"));
        }
        return code(0);
    }

    private synchronized String sendCode(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String mobile = p(p, "mobile");
        if (!mobile.matches("[0-9]{11}")) {
            return code(CODE_BAD_PHONE);
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(mobile, code);
        System.out.println("[UserServer] code " + code + " sent to " + mobile);
        return code(0);
    }

    private synchronized String bindPhone(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String mobile = p(p, "mobile");
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(p(p, "code"))) {
            return code(CODE_WRONG_CODE);
        }
        codes.remove(mobile);
        String device = device(p);
        Child target = childByPhone(mobile);
        if (target == null) {
            target = s.child;
            target.mobile = mobile;
        }
        moveTo(target, device);
        byDeviceApp.put(device + "|" + p(p, "appId"), target);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("totalPoint", target.totalPoint);
        map.put("appPoint", appPoint(target, p(p, "appId")));
        map.put("child_id", target.id);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "success");
        answer.put("sid", sessionFor(target, device));
        answer.put("map", map);
        return Json.write(answer);
    }

    private synchronized String totalPoints(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        return success(points(s.child, p(p, "appId")));
    }

    private synchronized String appPoints(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        return "{\"code\":0,\"obj\":" + appPoint(s.child, p(p, "appId")) + "}";
    }

    private synchronized String setAppPoints(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String appId = p(p, "appId");
        int point = Integer.parseInt(p(p, "point"));
        s.child.totalPoint += point - appPoint(s.child, appId);
        s.child.appPoints.put(appId, point);
        return "{\"code\":0,\"obj\":\"true\"}";
    }

    private synchronized String unlockLevelAboutApp(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        s.child.levels.add(p(p, "appId") + ":" + Integer.parseInt(p(p, "levelId")));
        return "{\"code\":0,\"message\":\"success\"}";
    }

    private synchronized String unlockLevelAboutCredits(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String level = Integer.parseInt(p(p, "levelAppId")) + ":" + Integer.parseInt(p(p, "levelId"));
        int value = Integer.parseInt(p(p, "value"));
        if (!s.child.levels.contains(level)) {
            if (s.child.totalPoint < value) {
                return "{\"code\":" + CODE_TOO_FEW_STARS + ",\"message\":\"too few stars\"}";
            }
            s.child.totalPoint -= value;
            s.child.levels.add(level);
        }
        return success(points(s.child, p(p, "appId")));
    }

    @SuppressWarnings("unchecked")
    private synchronized String allLevels(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        Map<String, Object> groups = new LinkedHashMap<>();
        Map<String, Object> levels = (Map<String, Object>) catalogue.get("levels");
        for (Map.Entry<String, Object> group : levels.entrySet()) {
            List<Object> canLock = new ArrayList<>();
            List<Object> hasLock = new ArrayList<>();
            List<Object> unLock = new ArrayList<>();
            for (Object item : (List<Object>) group.getValue()) {
                Map<String, Object> level = (Map<String, Object>) item;
                String key = number(level.get("appId")) + ":" + number(level.get("id"));
                if (s.child.levels.contains(key)) {
                    hasLock.add(level);
                } else if (number(level.get("value")) <= s.child.totalPoint) {
                    canLock.add(level);
                } else {
                    unLock.add(level);
                }
            }
            Map<String, Object> lists = new LinkedHashMap<>();
            lists.put("canLock", canLock);
            lists.put("hasLock", hasLock);
            lists.put("unLock", unLock);
            groups.put(group.getKey(), lists);
        }
        return success(groups);
    }

    private synchronized String appLevels(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String prefix = p(p, "appId") + ":";
        List<Object> ids = new ArrayList<>();
        for (String level : s.child.levels) {
            if (level.startsWith(prefix)) {
                ids.add(Integer.parseInt(level.substring(prefix.length())));
            }
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("levels", ids);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("obj", obj);
        return Json.write(answer);
    }

    private synchronized String goods(Map<String, String> p) {
        return Json.write(catalogue.get("goods"));
    }

    private synchronized String progress(Map<String, String> p) {
        return session(p) == null ? code(CODE_SESSION_EXPIRED) : code(0);
    }

    // ---------------------------------------------------------------- helpers

    private static String p(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static String device(String deviceId, String mac) {
        return (deviceId == null ? "" : deviceId) + "|" + (mac == null ? "" : mac);
    }

    private static String device(Map<String, String> p) {
        return device(p(p, "deviceId"), p(p, "mac"));
    }

    private static String code(int code) {
        return "{\"code\":" + code + "}";
    }

    private static String success(Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "success");
        answer.put("obj", obj);
        return Json.write(answer);
    }

    private static int number(Object value) {
        return ((Number) value).intValue();
    }

    private Child child(String childId) {
        Child c = children.get(Integer.valueOf(childId));
        if (c == null) {
            throw new IllegalArgumentException("no child " + childId);
        }
        return c;
    }

    private Child childByPhone(String phone) {
        for (Child c : children.values()) {
            if (phone != null && phone.equals(c.mobile)) {
                return c;
            }
        }
        return null;
    }

    private static int appPoint(Child c, String appId) {
        Integer point = c.appPoints.get(appId);
        return point == null ? 0 : point;
    }

    private static Map<String, Object> points(Child c, String appId) {
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("totalPoint", c.totalPoint);
        points.put("appPoint", appPoint(c, appId));
        return points;
    }

    private Session session(Map<String, String> p) {
        return sessions.get(p(p, "sid"));
    }

    /** The child is signed in on the device only: sessions on other devices end. */
    private void moveTo(Child c, String device) {
        c.currentDevice = device;
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.child == c && !s.device.equals(device)) {
                it.remove();
            }
        }
    }

    private String sessionFor(Child c, String device) {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            if (entry.getValue().child == c && entry.getValue().device.equals(device)) {
                return entry.getKey();
            }
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new Session(c, device));
        return sid;
    }

    private String childAnswer(Child c, String device) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("obj", childObject(c, sessionFor(c, device)));
        return Json.write(answer);
    }

    private static Map<String, Object> childObject(Child c, String sid) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("childId", c.id);
        obj.put("birthYear", c.birthYear);
        obj.put("nickname", c.nickname);
        obj.put("deviceId", c.deviceId);
        obj.put("sid", sid);
        obj.put("sChildId", c.sChildId);
        if (c.mobile != null) {
            obj.put("mobile", c.mobile);
        }
        return obj;
    }

    /** A small JSON reader and writer (objects keep their order), so the stand-in needs only the JDK. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.pos != text.length()) {
                throw json.error();
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    string(entry.getKey(), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<Object>) value) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof String) {
                string((String) value, out);
            } else {
                out.append(value);
            }
        }

        private static void string(String s, StringBuilder out) {
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"' || ch == '\\') {
                    out.append('\\').append(ch);
                } else if (ch < 0x20) {
                    out.append(String.format("\\u%04x", (int) ch));
                } else {
                    out.append(ch);
                }
            }
            out.append('"');
        }

        private Object value() {
            space();
            if (pos >= text.length()) {
                throw error();
            }
            char ch = text.charAt(pos);
            if (ch == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                space();
                if (peek('}')) {
                    return map;
                }
                do {
                    space();
                    String key = stringValue();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (ch == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                space();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (ch == '"') {
                return stringValue();
            }
            if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw error();
            }
            if (number.matches("-?[0-9]+")) {
                return Long.parseLong(number);
            }
            return Double.parseDouble(number);
        }

        private String stringValue() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw error();
                }
                char ch = text.charAt(pos++);
                if (ch == '"') {
                    return out.toString();
                }
                if (ch == '\\') {
                    char esc = text.charAt(pos++);
                    switch (esc) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u':
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: out.append(esc); break;
                    }
                } else {
                    out.append(ch);
                }
            }
        }

        private void space() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean peek(char ch) {
            if (pos < text.length() && text.charAt(pos) == ch) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char ch) {
            if (!peek(ch)) {
                throw error();
            }
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }
    }
}
