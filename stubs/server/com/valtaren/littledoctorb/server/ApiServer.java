/* Stand-in for the app's HTTP API server (used by the tests and the start example, not shipped with
 * the app): every *.do endpoint the app calls, at <apiBase><name>.do, answered from state in memory as
 * {"data":{"code","reason","result"}}, lists ten rows a pageNo, money in its plain form ("500", "35.5");
 * the update site (version_info.xml, the APK); uploads and seeded images served at /ddqk/upload/<name>.
 * Java API: static ApiServer start() (127.0.0.1, free port, daemon threads, seeded); String apiBase()
 * ("http://127.0.0.1:<port>/ddqk/Api/"); String updateBase() (".../ddqkapk/"); void stop();
 * void setVersionCode(int) (default 1); Session login(String mobile) (a session without HTTP);
 * boolean loggedIn(String sessionId); User user(int id) / user(String mobile); Patient patient(String id);
 * Order order(String id); Room room(String id); byte[] upload(String url). Read their public fields.
 * Seeds (password "123456" for all, stored as md5 hex): users GENERAL 1 (13800000000, expert "0"),
 * DOCTOR 2 (13800000001, "1", pay password "888888", balance 500, finance records, messages),
 * NURSE 3 (13800000002, "2", no pay password, balance 0), ESCORT 4 (13800000003, "3"); patients
 * "101" (records by DOCTOR and GENERAL), "102", "103"; open orders near LAT/LNG, nearest first: doctor
 * "1001".."1012", nurse "2001","2002", escort "3001","3002"; DOCTOR's "1101" (status 1), "1102" (2,
 * paid 100), "1103" (3); SOS room "7001" of patient "101" (expert "4") with place "501" (expert "5").
 * Refusals: "303" 登录已过期; "400"; "401" wrong pay password; "402" amount; "404" no pay password. */
package com.valtaren.littledoctorb.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Requests reach serve through one HttpServer context, and *.do paths go to answer, which runs
 * under the instance lock that the synchronized accessors also take, so test reads never
 * interleave with a request's changes. Apart from login and agreement, each endpoint first needs a
 * sessionId mapped to the userId parameter, else code 303. A Refuse thrown inside an endpoint
 * becomes a JSON refusal with HTTP 200. An unknown name gets HTTP 404, and any other runtime
 * exception a 500 text reply. Orders move from status "0" open to "1" accepted, "2" started and
 * "3" done, and cancelDoctor returns "1" or "2" to "0".
 */
public final class ApiServer {
    public static final int GENERAL = 1, DOCTOR = 2, NURSE = 3, ESCORT = 4;
    public static final String PASSWORD = "123456", PAY_PASSWORD = "888888";
    public static final String PATIENT_A = "101", PATIENT_B = "102", PATIENT_C = "103", PLACE = "501";
    public static final String ORDER_ACCEPTED = "1101", ORDER_STARTED = "1102", ORDER_DONE = "1103";
    public static final String SOS_ROOM = "7001";
    public static final double LAT = 39.915, LNG = 116.404;

    public static final class Session {
        public final int userId;
        public final String sessionId, expert, rongToken, avatar, mobile, username;

        Session(User u, String sessionId) {
            userId = u.id;
            this.sessionId = sessionId;
            expert = u.expert;
            rongToken = u.rongToken;
            avatar = u.avatar;
            mobile = u.mobile;
            username = u.username;
        }
    }

    public static final class User {
        public int id;
        public String mobile, password, expert, username, realname, sex, avatar, organization, title, profile;
        public String idcardStatus, certificationStatus, rongToken, idcard, payPwd; // payPwd: md5 hex or null
        public BigDecimal balance = new BigDecimal("0.00");
        public double x = Double.NaN, y = Double.NaN; // last known place
        public final List<Finance> finance = new ArrayList<Finance>();
        public final List<Message> messages = new ArrayList<Message>();
        public final List<String> uploads = new ArrayList<String>(); // URLs of ID and qualification photos
    }

    public static final class Patient {
        public String id, username, sex, age, disease, bloodType, allergy, avatar, mobile, identification;
        public final List<CaseRecord> cases = new ArrayList<CaseRecord>();
    }

    public static final class CaseRecord {
        public final long acceptTime;
        public final int doctorId;
        public final String doctorName, prescription, guidance;

        CaseRecord(long acceptTime, int doctorId, String doctorName, String prescription, String guidance) {
            this.acceptTime = acceptTime;
            this.doctorId = doctorId;
            this.doctorName = doctorName;
            this.prescription = prescription;
            this.guidance = guidance;
        }
    }

    public static final class Order {
        public String id, address, detailedAddress, descript, payStatus, payFee, status, length;
        public Patient patient;
        public int kind; // 1 doctor, 2 nurse, 3 escort
        public int doctorId; // 0 = none
        public long appointTime;
        public double x, y;
    }

    public static final class Finance {
        public final String type, money, username, status;
        public final long time;

        Finance(String type, String money, String username, String status, long time) {
            this.type = type;
            this.money = money;
            this.username = username;
            this.status = status;
            this.time = time;
        }
    }

    public static final class Message {
        public final String title, content;
        public final long createtime;

        Message(String title, String content, long createtime) {
            this.title = title;
            this.content = content;
            this.createtime = createtime;
        }
    }

    public static final class Room {
        public String id, name;
        public double x, y;
        public final List<Participant> users = new ArrayList<Participant>();
        public final List<String> imgs = new ArrayList<String>();
    }

    public static final class Participant {
        public final String userId, avatar, expert;
        public final double x, y;

        Participant(String userId, String avatar, double x, double y, String expert) {
            this.userId = userId;
            this.avatar = avatar;
            this.x = x;
            this.y = y;
            this.expert = expert;
        }
    }

    private static final class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String reason) {
            super(reason, null, false, false);
            this.code = code;
        }
    }

    private static final int PAGE = 10;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Patient> patients = new LinkedHashMap<String, Patient>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final HttpServer server;
    private final String base;
    private volatile int versionCode = 1;
    private int nextRoom = 7002, nextFile = 1;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Http.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static ApiServer start() {
        try {
            final ApiServer s = new ApiServer();
            synchronized (s) {
                s.seed();
            }
            // The dispatcher thread, which also runs the handler, is a daemon as the thread starting it.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.server.start();
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String apiBase() {
        return base + "/ddqk/Api/";
    }

    public String updateBase() {
        return base + "/ddqkapk/";
    }

    public void stop() {
        server.stop(0);
    }

    public void setVersionCode(int code) {
        versionCode = code;
    }

    public synchronized Session login(String mobile) {
        User u = user(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        return open(u);
    }

    public synchronized boolean loggedIn(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User user(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized Patient patient(String id) {
        return patients.get(id);
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    public synchronized Room room(String id) {
        return rooms.get(id);
    }

    /** The bytes served at a URL this server gave out (an upload or a seeded image), or null. */
    public synchronized byte[] upload(String url) {
        String prefix = base + "/ddqk/upload/";
        return url != null && url.startsWith(prefix) ? files.get(url.substring(prefix.length())) : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/ddqk/Api/") && path.endsWith(".do")) {
            String name = path.substring("/ddqk/Api/".length(), path.length() - 3);
            Http.Request r = Http.read(ex);
            if ("agreement".equals(name)) {
                Http.send(ex, 200, "text/html; charset=utf-8", agreement(r.p("type")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (this) {
                try {
                    answer = answer(name, r);
                } catch (Refuse e) {
                    answer = json(e.code, e.getMessage(), null);
                }
            }
            boolean known = answer != null;
            if (!known) answer = json("404", "接口不存在", null);
            Http.send(ex, known ? 200 : 404, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/ddqk/upload/") && upload(base + path) != null) {
            Http.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", upload(base + path));
        } else if (path.equals("/ddqkapk/version_info.xml")) {
            String xml = "<info><version_code_doctor>" + versionCode + "</version_code_doctor><apkurl_doctor>" + updateBase()
                    + "littledoctorb.apk</apkurl_doctor><description_doctor>新版本 " + versionCode
                    + "：修复已知问题，提升稳定性。</description_doctor></info>";
            Http.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ddqkapk/littledoctorb.apk")) {
            byte[] apk = new byte[4096];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + versionCode);
            Http.send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            Http.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static String agreement(String type) {
        String t = "1".equals(type) ? "用户服务协议" : "2".equals(type) ? "实名认证服务条款" : "服务条款";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3>"
                + "<p>一、您提交的身份与资质信息须真实有效。</p><p>二、上门服务须遵守诊疗规范，如实记录处方与医嘱。</p>"
                + "<p>三、服务费用在患者付款后计入余额，可申请提现。</p></body></html>";
    }

    /** The JSON answer of an endpoint, or null for an unknown one. */
    private Map<String, Object> answer(String name, Http.Request r) {
        User u = null;
        if (!"login".equals(name)) {
            Integer id = sessions.get(r.p("sessionId"));
            if (id == null || !String.valueOf(id).equals(r.p("userId"))) return json("303", "登录已过期", null);
            u = users.get(id);
        }
        long now = System.currentTimeMillis();
        String reason = "成功";
        Object result = null;
        switch (name) {
        case "login": {
            User l = user(r.p("mobile"));
            if (l == null || !l.password.equalsIgnoreCase(r.p("password"))) throw new Refuse("400", "手机号或密码错误");
            Session s = open(l);
            result = m("userId", l.id, "sessionId", s.sessionId, "mobile", l.mobile, "avatar", l.avatar,
                    "rongToken", l.rongToken, "expert", l.expert, "username", l.username);
            reason = "登录成功";
            break;
        }
        case "logout":
            sessions.remove(r.p("sessionId"));
            reason = "已退出登录";
            break;
        case "personalInfo":
            result = info(u);
            break;
        case "updatePerInfo":
            if (r.params.containsKey("sex")) {
                if (!"0".equals(r.p("sex")) && !"1".equals(r.p("sex"))) throw new Refuse("400", "性别无效");
                u.sex = r.p("sex");
            } else if (r.params.containsKey("profile")) {
                u.profile = r.p("profile");
            } else {
                throw new Refuse("400", "没有要修改的内容");
            }
            result = info(u);
            reason = "修改成功";
            break;
        case "updateFile":
            u.avatar = store(file(r, "file", "请选择头像图片"));
            result = info(u);
            reason = "上传成功";
            break;
        case "authRealname": {
            Http.Part f = file(r, "file", "请上传身份证照片");
            if (r.p("realname").isEmpty()) throw new Refuse("400", "请填写真实姓名");
            if (r.p("idcard").isEmpty()) throw new Refuse("400", "请填写身份证号");
            u.realname = r.p("realname");
            u.idcard = r.p("idcard");
            u.uploads.add(store(f));
            u.idcardStatus = "1";
            reason = "提交成功，等待审核";
            break;
        }
        case "qualiCertifications":
            for (int i = 1; i <= 4; i++) file(r, "file" + i, "请上传全部四张资质照片");
            for (int i = 1; i <= 4; i++) u.uploads.add(store(r.files.get("file" + i)));
            u.certificationStatus = "1";
            result = m("certificationStayus", "1");
            reason = "提交成功，等待审核";
            break;
        case "getOrderByWhere": {
            int kind = kind(r.params.containsKey("type") ? r.p("type") : u.expert);
            if (kind == 0) throw new Refuse("400", "服务类型无效");
            final double x = num(r.p("x"), LNG), y = num(r.p("y"), LAT);
            u.x = x;
            u.y = y;
            List<Order> l = new ArrayList<Order>();
            for (Order o : orders.values()) if (o.kind == kind && "0".equals(o.status)) l.add(o);
            Collections.sort(l, new Comparator<Order>() {
                @Override
                public int compare(Order a, Order b) {
                    return Double.compare(dist(a, x, y), dist(b, x, y));
                }
            });
            result = m("list", orderList(page(l, r)));
            break;
        }
        case "doReceive": {
            Order o = order(r);
            if (!"0".equals(o.status)) throw new Refuse("400", "订单已被接单或已取消");
            if (o.kind != kind(u.expert)) throw new Refuse("400", "您不能接此类服务订单");
            o.status = "1";
            o.doctorId = u.id;
            reason = "接单成功";
            break;
        }
        case "getOrderByDoctorId": {
            String st = r.p("status");
            List<Order> l = new ArrayList<Order>();
            for (Order o : orders.values()) {
                if (o.doctorId == u.id && (o.status.equals(st) || "1".equals(st) && "2".equals(o.status))) l.add(o);
            }
            result = m("list", orderList(page(l, r)));
            break;
        }
        case "doStart": {
            Order o = mine(r, u);
            if (!"1".equals(o.status)) throw new Refuse("400", "订单不在待服务状态");
            o.status = "2";
            reason = "开始服务";
            break;
        }
        case "doDiagnose": {
            Order o = mine(r, u);
            if (!"2".equals(o.status)) throw new Refuse("400", "服务尚未开始");
            String pre = "", gui;
            if (o.kind == 1) {
                pre = r.p("prescription");
                gui = r.p("guidance");
                if (pre.isEmpty() || gui.isEmpty()) throw new Refuse("400", "请填写处方和医嘱");
            } else if (o.kind == 3) {
                if (num(r.p("length"), 0) <= 0) throw new Refuse("400", "请填写有效的陪护时长");
                o.length = r.p("length");
                gui = "陪护时长：" + o.length + "小时";
            } else {
                gui = "护理服务已完成";
            }
            o.status = "3";
            o.patient.cases.add(new CaseRecord(now, u.id, u.realname, pre, gui));
            boolean paid = "0".equals(o.payStatus);
            BigDecimal fee = new BigDecimal(o.payFee);
            u.finance.add(new Finance("3", money(fee), o.patient.username, paid ? "0" : "1", now));
            if (paid) u.balance = u.balance.add(fee);
            reason = "服务完成";
            break;
        }
        case "cancelDoctor": {
            Order o = mine(r, u);
            if (!"1".equals(o.status) && !"2".equals(o.status)) throw new Refuse("400", "该订单不能取消");
            o.status = "0";
            o.doctorId = 0;
            reason = "已取消接单";
            break;
        }
        case "getCases": {
            Patient p = patients.get(r.p("suffererId"));
            if (p == null) throw new Refuse("400", "患者不存在");
            boolean all = "all".equals(r.p("queryType"));
            List<CaseRecord> l = new ArrayList<CaseRecord>();
            for (CaseRecord c : p.cases) if (all || c.doctorId == u.id) l.add(0, c); // kept oldest first
            List<Object> items = new ArrayList<Object>();
            for (CaseRecord c : page(l, r)) {
                items.add(m("acceptTime", c.acceptTime, "doctorName", c.doctorName, "prescription", c.prescription, "guidance", c.guidance));
            }
            result = m("username", p.username, "sex", p.sex, "age", p.age, "disease", p.disease, "bloodType", p.bloodType,
                    "allergy", p.allergy, "avatar", p.avatar, "mobile", p.mobile, "list", items);
            break;
        }
        case "financialSettlement": {
            if (!r.p("doctorId").isEmpty() && !r.p("doctorId").equals(String.valueOf(u.id))) throw new Refuse("400", "无权查看他人账单");
            List<Finance> l = new ArrayList<Finance>(u.finance);
            Collections.reverse(l);
            List<Object> items = new ArrayList<Object>();
            for (Finance f : page(l, r)) items.add(m("type", f.type, "money", f.money, "username", f.username, "status", f.status, "time", f.time));
            result = m("sumMoney", money(u.balance), "list", items);
            break;
        }
        case "checkTransfer":
            if (u.payPwd == null) throw new Refuse("404", "请先设置支付密码");
            reason = "已设置支付密码";
            break;
        case "setPayPwd":
            if (r.p("payPwd").isEmpty()) throw new Refuse("400", "支付密码不能为空");
            u.payPwd = r.p("payPwd").toLowerCase();
            reason = "设置成功";
            break;
        case "transfer": {
            if (u.payPwd == null) throw new Refuse("404", "请先设置支付密码");
            if (!u.payPwd.equalsIgnoreCase(r.p("payPwd"))) throw new Refuse("401", "支付密码错误");
            String type = r.p("type"), account = r.p("thirdAccount");
            if (!"0".equals(type) && !"1".equals(type)) throw new Refuse("400", "请选择提现方式");
            if (account.isEmpty()) throw new Refuse("400", "请填写提现账户");
            BigDecimal a;
            try {
                a = new BigDecimal(r.p("amount"));
            } catch (NumberFormatException e) {
                a = null;
            }
            if (a == null || a.compareTo(BigDecimal.ONE) < 0 || a.stripTrailingZeros().scale() > 0) throw new Refuse("402", "金额无效");
            if (a.compareTo(u.balance) > 0) throw new Refuse("402", "余额不足");
            u.balance = u.balance.subtract(a);
            u.finance.add(new Finance("1", money(a), ("0".equals(type) ? "支付宝 " : "微信 ") + account, "0", now));
            reason = "提现申请成功";
            break;
        }
        case "createChatRoom": {
            double x = num(r.p("x"), Double.NaN), y = num(r.p("y"), Double.NaN);
            if (Double.isNaN(x) || Double.isNaN(y)) throw new Refuse("400", "位置无效");
            Room room = new Room();
            room.id = String.valueOf(nextRoom++);
            room.name = r.p("name").isEmpty() ? "紧急救助" : r.p("name");
            room.x = u.x = x;
            room.y = u.y = y;
            room.users.add(new Participant(String.valueOf(u.id), u.avatar, x, y, u.expert));
            rooms.put(room.id, room);
            result = m("id", room.id);
            reason = "创建成功";
            break;
        }
        case "queryUser": {
            Room room = room(r);
            boolean in = false;
            for (Participant p : room.users) in |= p.userId.equals(String.valueOf(u.id));
            if (!in) {
                boolean known = !Double.isNaN(u.x) && !Double.isNaN(u.y);
                room.users.add(new Participant(String.valueOf(u.id), u.avatar, known ? u.x : room.x, known ? u.y : room.y, u.expert));
            }
            List<Object> items = new ArrayList<Object>();
            for (Participant p : room.users) items.add(m("userId", p.userId, "avatar", p.avatar, "x", p.x, "y", p.y, "expert", p.expert));
            result = m("users", items);
            break;
        }
        case "saveImg": {
            Room room = room(r);
            room.imgs.add(store(file(r, "file", "请选择图片")));
            reason = "上传成功";
            break;
        }
        case "getImg": {
            List<Object> items = new ArrayList<Object>();
            for (String url : room(r).imgs) items.add(m("imgurl", url));
            result = m("imgs", items);
            break;
        }
        case "getMessages": {
            List<Message> l = new ArrayList<Message>(u.messages);
            Collections.reverse(l);
            List<Object> items = new ArrayList<Object>();
            for (Message g : page(l, r)) items.add(m("title", g.title, "content", g.content, "createtime", g.createtime));
            result = m("list", items);
            break;
        }
        default:
            return null;
        }
        return json("200", reason, result);
    }

    private Session open(User u) {
        Session s = new Session(u, UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.sessionId, u.id);
        return s;
    }

    private Map<String, Object> info(User u) {
        return m("username", u.username, "realname", u.realname, "sex", u.sex, "mobile", u.mobile, "avatar", u.avatar,
                "organization", u.organization, "title", u.title, "profile", u.profile,
                "idcardStatus", u.idcardStatus, "certificationStatus", u.certificationStatus);
    }

    private static List<Object> orderList(List<Order> l) {
        List<Object> items = new ArrayList<Object>();
        for (Order o : l) {
            Patient p = o.patient;
            items.add(m("id", o.id, "userId", p.id, "username", p.username, "avatar", p.avatar, "sex", p.sex, "age", p.age,
                    "disease", p.disease, "appointTime", o.appointTime, "address", o.address, "detailedAddress", o.detailedAddress,
                    "descript", o.descript, "payStatus", o.payStatus, "payFee", o.payFee, "identification", p.identification,
                    "mobile", p.mobile, "x", o.x, "y", o.y, "status", o.status));
        }
        return items;
    }

    private static <T> List<T> page(List<T> l, Http.Request r) {
        int p = (int) Math.max(1, Math.min(100000, num(r.p("pageNo"), 1)));
        int from = Math.min(l.size(), (p - 1) * PAGE);
        return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    private Order order(Http.Request r) {
        Order o = orders.get(r.p("id"));
        if (o == null) throw new Refuse("400", "订单不存在");
        return o;
    }

    private Order mine(Http.Request r, User u) {
        Order o = order(r);
        if (o.doctorId != u.id) throw new Refuse("400", "这不是您接的订单");
        return o;
    }

    private Room room(Http.Request r) {
        Room room = rooms.get(r.p("chatroomId"));
        if (room == null) throw new Refuse("400", "聊天室不存在");
        return room;
    }

    private static Http.Part file(Http.Request r, String name, String reason) {
        Http.Part f = r.files.get(name);
        if (f == null) throw new Refuse("400", reason);
        return f;
    }

    /** Keeps the bytes and answers the absolute URL where they are served. */
    private String store(Http.Part f) {
        String n = f.filename, ext = n.lastIndexOf('.') >= 0 ? n.substring(n.lastIndexOf('.')).toLowerCase() : "";
        return keep("u" + nextFile++ + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg"), f.data);
    }

    private String keep(String name, byte[] data) {
        files.put(name, data);
        return base + "/ddqk/upload/" + name;
    }

    /** Expert "0"/"1" → doctor orders (1), "2" → nurse (2), "3" → escort (3), else 0. */
    private static int kind(String expert) {
        return "0".equals(expert) || "1".equals(expert) ? 1 : "2".equals(expert) ? 2 : "3".equals(expert) ? 3 : 0;
    }

    private static double dist(Order o, double x, double y) {
        double dx = (o.x - x) * Math.cos(Math.toRadians(y)), dy = o.y - y;
        return dx * dx + dy * dy;
    }

    private static double num(String s, double dflt) {
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? dflt : d;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String money(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> json(String code, String reason, Object result) {
        return m("data", m("code", code, "reason", reason, "result", result));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A seeded user from "mobile|expert|username|realname|sex|organization|title|profile|idcardStatus|certificationStatus". */
    private User addUser(int id, String row) {
        String[] f = row.split("\\|");
        User u = new User();
        u.id = id;
        u.mobile = f[0];
        u.expert = f[1];
        u.username = f[2];
        u.realname = f[3];
        u.sex = f[4];
        u.organization = f[5];
        u.title = f[6];
        u.profile = f[7];
        u.idcardStatus = f[8];
        u.certificationStatus = f[9];
        u.password = md5(PASSWORD);
        u.rongToken = "rong-" + id + "-" + md5(u.mobile).substring(0, 12);
        u.avatar = keep("avatar" + id + ".png", Http.PNG);
        u.messages.add(new Message("欢迎加入", "欢迎使用平台，请先完成实名与资质认证。", System.currentTimeMillis() - 30 * 86400000L));
        users.put(id, u);
        return u;
    }

    /** A seeded patient from "username|sex|age|disease|bloodType|allergy|mobile|identification". */
    private Patient addPatient(String id, String row) {
        String[] f = row.split("\\|");
        Patient p = new Patient();
        p.id = id;
        p.username = f[0];
        p.sex = f[1];
        p.age = f[2];
        p.disease = f[3];
        p.bloodType = f[4];
        p.allergy = f[5];
        p.mobile = f[6];
        p.identification = f[7];
        p.avatar = keep("patient" + id + ".png", Http.PNG);
        patients.put(id, p);
        return p;
    }

    private void addOrder(String id, Patient p, int kind, long time, double x, double y, String status, int doctorId,
                          String payStatus, String fee, int n) {
        String[] streets = {"王府井大街", "东单北大街", "灯市口大街", "东四南大街", "朝阳门内大街"};
        Order o = new Order();
        o.id = id;
        o.patient = p;
        o.kind = kind;
        o.appointTime = time;
        o.x = x;
        o.y = y;
        o.status = status;
        o.doctorId = doctorId;
        o.payStatus = payStatus;
        o.payFee = fee;
        o.address = "北京市东城区" + streets[n % streets.length];
        o.detailedAddress = (n + 1) * 3 + "号院" + (n % 4 + 1) + "单元";
        o.descript = kind == 1 ? "头晕乏力，需医生上门诊查。" : kind == 2 ? "术后伤口换药。" : "陪同老人去医院复查。";
        orders.put(id, o);
    }

    private void seed() {
        long now = System.currentTimeMillis(), h = 3600000L, d = 24 * h;
        addUser(GENERAL, "13800000000|0|陈医生|陈明|0|东城社区卫生服务中心|全科主治医师|擅长慢病管理。|3|3");
        User doc = addUser(DOCTOR, "13800000001|1|李医生|李华|1|北京协和医院|内科副主任医师|擅长老年病上门诊疗。|3|3");
        addUser(NURSE, "13800000002|2|张护士|张丽|1|东城区护理站|护师|擅长术后护理。|0|0");
        addUser(ESCORT, "13800000003|3|王师傅|王强|0|安康陪护中心|高级护工|陪诊陪护五年。|3|1");
        doc.payPwd = md5(PAY_PASSWORD);
        doc.balance = new BigDecimal("500.00");
        doc.finance.add(new Finance("3", "80", "王秀英", "0", now - 9 * d));
        doc.finance.add(new Finance("3", "120", "李建国", "1", now - 6 * d));
        doc.finance.add(new Finance("2", "50", "赵小红", "0", now - 4 * d));
        doc.finance.add(new Finance("1", "200", "支付宝 doctor@example.com", "0", now - 2 * d));
        doc.messages.add(new Message("认证通过", "您的实名认证与资质认证已通过。", now - 20 * d));
        doc.messages.add(new Message("提现到账", "您的 200 元提现已到账。", now - 2 * d + h));
        doc.messages.add(new Message("新订单", "您附近有新的上门诊疗订单。", now - 2 * h));

        Patient a = addPatient(PATIENT_A, "王秀英|1|68|高血压|A|青霉素|13900000101|0");
        Patient b = addPatient(PATIENT_B, "李建国|0|75|2型糖尿病|O|无|13900000102|1");
        Patient c = addPatient(PATIENT_C, "赵小红|1|34|术后康复|B|磺胺类药物|13900000103|0");
        a.cases.add(new CaseRecord(now - 40 * d, GENERAL, "陈明", "硝苯地平缓释片 20mg 每日一次", "低盐饮食，早晚测血压"));
        a.cases.add(new CaseRecord(now - 3 * d, DOCTOR, "李华", "氨氯地平片 5mg 每日一次", "规律服药，两周后复查"));
        b.cases.add(new CaseRecord(now - 10 * d, DOCTOR, "李华", "二甲双胍 0.5g 每日三次", "控制饮食，监测血糖"));

        Patient[] ps = {a, b, c};
        for (int i = 0; i < 16; i++) { // 12 doctor orders "1001".., 2 nurse "2001".., 2 escort "3001".., nearest first
            int kind = i < 12 ? 1 : i < 14 ? 2 : 3, n = kind == 1 ? i : (i - 12) % 2;
            double r = 0.002 * (n + 1), ang = i * 0.9;
            addOrder(String.valueOf(kind * 1000 + 1 + n), ps[i % 3], kind, now + (i + 1) * h,
                    LNG + r * Math.cos(ang) / Math.cos(Math.toRadians(LAT)), LAT + r * Math.sin(ang), "0", 0, i % 4 == 3 ? "1" : "0", kind == 1 ? "80" : kind == 2 ? "60" : "150", i);
        }
        addOrder(ORDER_ACCEPTED, a, 1, now + 5 * h, LNG + 0.01, LAT + 0.004, "1", DOCTOR, "0", "80", 1);
        addOrder(ORDER_STARTED, b, 1, now + h, LNG - 0.008, LAT + 0.002, "2", DOCTOR, "0", "100", 2);
        addOrder(ORDER_DONE, a, 1, now - 3 * d, LNG + 0.003, LAT - 0.006, "3", DOCTOR, "0", "80", 3);

        Room room = new Room();
        room.id = SOS_ROOM;
        room.name = "紧急救助";
        room.x = LNG;
        room.y = LAT;
        room.users.add(new Participant(PATIENT_A, a.avatar, LNG, LAT, "4"));
        room.users.add(new Participant(PLACE, keep("place.png", Http.PNG), LNG + 0.006, LAT + 0.003, "5"));
        room.imgs.add(keep("sos1.png", Http.PNG));
        rooms.put(room.id, room);
    }
}
