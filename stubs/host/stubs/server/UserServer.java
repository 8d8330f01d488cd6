/*
 * Stand-in for the maker's user server (the client is com.ixleria.plugin.user.KLHttpClient; its
 * paths are under /user/, the host is ignored). Keeps child accounts, sessions, the codes "sent" to
 * phones, stars and bought levels in memory and computes every answer from the request and that
 * state (answers as the app's parsing code reads them). The levels to buy and the goods list come from
 * stubs/data/user-catalogue.json. Each code "sent" to a phone is printed to stdout.
 *
 * Accounts: a child belongs to a device (deviceId|mac) and an app id until a phone is bound; a bound
 * child is signed in on one device at a time (the last that bound its phone). Sign-in sends the phone
 * the device has saved: the phone's child signs in on its current device, elsewhere the answer is
 * 9610; a device whose child is bound but that sends no phone (signed out) gets no child and creates
 * a new one. A session id (sid) is given per child and device; an unknown one gets 9703.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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

    private final JSONObject catalogue;
    private final Map<Integer, Child> children = new LinkedHashMap<>();
    private final Map<String, Child> byDeviceApp = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextChildId = 1;

    public UserServer(StubServer server) throws IOException {
        try {
            catalogue = new JSONObject(StubServer.data("user-catalogue.json"));
        } catch (JSONException e) {
            throw new IOException("stubs/data/user-catalogue.json: " + e.getMessage(), e);
        }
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

    private synchronized String childInfo(Map<String, String> p) throws JSONException {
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

    private synchronized String createChild(Map<String, String> p) throws JSONException {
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
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("deviceId", c.deviceId);
        answer.put("child", childObject(c, sessionFor(c, device)));
        return answer.toString();
    }

    private synchronized String childDetail(Map<String, String> p) throws JSONException {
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

    private synchronized String bindPhone(Map<String, String> p) throws JSONException {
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
        JSONObject map = new JSONObject();
        map.put("totalPoint", target.totalPoint);
        map.put("appPoint", appPoint(target, p(p, "appId")));
        map.put("child_id", target.id);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", "success");
        answer.put("sid", sessionFor(target, device));
        answer.put("map", map);
        return answer.toString();
    }

    private synchronized String totalPoints(Map<String, String> p) throws JSONException {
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

    private synchronized String unlockLevelAboutCredits(Map<String, String> p) throws JSONException {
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

    private synchronized String allLevels(Map<String, String> p) throws JSONException {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        JSONObject groups = new JSONObject();
        JSONObject levels = catalogue.getJSONObject("levels");
        for (Iterator<String> names = levels.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray group = levels.getJSONArray(name);
            JSONArray canLock = new JSONArray();
            JSONArray hasLock = new JSONArray();
            JSONArray unLock = new JSONArray();
            for (int i = 0; i < group.length(); i++) {
                JSONObject level = group.getJSONObject(i);
                String key = level.getInt("appId") + ":" + level.getInt("id");
                if (s.child.levels.contains(key)) {
                    hasLock.put(level);
                } else if (level.getInt("value") <= s.child.totalPoint) {
                    canLock.put(level);
                } else {
                    unLock.put(level);
                }
            }
            JSONObject lists = new JSONObject();
            lists.put("canLock", canLock);
            lists.put("hasLock", hasLock);
            lists.put("unLock", unLock);
            groups.put(name, lists);
        }
        return success(groups);
    }

    private synchronized String appLevels(Map<String, String> p) throws JSONException {
        Session s = session(p);
        if (s == null) {
            return code(CODE_SESSION_EXPIRED);
        }
        String prefix = p(p, "appId") + ":";
        JSONArray ids = new JSONArray();
        for (String level : s.child.levels) {
            if (level.startsWith(prefix)) {
                ids.put(Integer.parseInt(level.substring(prefix.length())));
            }
        }
        JSONObject obj = new JSONObject();
        obj.put("levels", ids);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("obj", obj);
        return answer.toString();
    }

    private synchronized String goods(Map<String, String> p) throws JSONException {
        return catalogue.getJSONObject("goods").toString();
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

    private static String success(JSONObject obj) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("message", "success");
        answer.put("obj", obj);
        return answer.toString();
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

    private static JSONObject points(Child c, String appId) throws JSONException {
        JSONObject points = new JSONObject();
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

    private String childAnswer(Child c, String device) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("obj", childObject(c, sessionFor(c, device)));
        return answer.toString();
    }

    private static JSONObject childObject(Child c, String sid) throws JSONException {
        JSONObject obj = new JSONObject();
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
}
