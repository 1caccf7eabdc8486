// Stand-in for the app's HTTP/JSON back end (the server that HttpConfig points at), which cannot be had.
// A small working replacement written from the app's callers only: every HttpConfig path under /api/,
// the uploaded files under /files/, and stub-only paths under /stub/ for the world outside the app
// (the SMS inbox, the doctor's side arranging an order, the payment gateway's notice).
// State lives in memory; every answer is computed from the requests and the seeded reference data.
// Start: java stubs/server/StubServer.java [port]   (default 8080, listens on 127.0.0.1)
// Envelope: {"status":0,"msg":"...","data":...}; status 0 = success, 1 = refused, 2 = not logged in.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every request goes through handle, which merges query, form or multipart fields into one map,
 * with body values replacing query values of the same key. It sends /api/ names to api and /stub/
 * names to stub, then wraps the result in the status envelope: a Fail keeps its own status under
 * HTTP 200, and any other exception gives HTTP 500. All handlers share the static maps and lists;
 * seed fills the reference data before the server starts. Orders move in a fixed order:
 * make_appointment gives status 1, stub arrange 2, stub paid 3 with payStatus 1, patienta_sure 7
 * and add_comment 8, while patient_ignore sets 9 from any status below 7.
 */
public class StubServer {
    static final BigDecimal DIAGNOSIS_FEE = new BigDecimal("200.0");
    static final int SHARE_SCORE = 10, PAGE_SIZE = 10;
    static final SecureRandom RND = new SecureRandom();
    static String base;
    static int seq = 0;

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
        Fail(String msg) { this(1, msg); }
    }

    static class User {
        String uid, mobile, password, name, icon, gender = "0", birthday, address;
        int score;
        Set<Integer> follows = new LinkedHashSet<>();
    }

    static class Doc {
        int id, uid, gender, recommend, success;
        String name, icon, hospital, department, t1, t2, t3, position, goodAt, intro, achievement, areaCode, goodAtCode;
        BigDecimal money;
        long birthday;
        List<Object> albums = new ArrayList<>(), articles = new ArrayList<>(), comments = new ArrayList<>();
    }

    static class Patient {
        int id;
        String uid;
        Map<String, Object> f = new LinkedHashMap<>();
        List<Object> reports = new ArrayList<>();
    }

    static class Order {
        String no, uid, orderTime, orderAddress, patientMessage, dictorMessage, arrangementAddress, payBank, tn;
        Patient patient;
        Doc doc;
        int status = 1, needInvoice, withDiag, payStatus;
        long createTime;
        Long arrangementTime, payTime;
        BigDecimal appointment, diagnosis = BigDecimal.ZERO, areaMoney = BigDecimal.ZERO;
        BigDecimal amount() { return appointment.add(withDiag == 1 ? diagnosis : BigDecimal.ZERO); }
    }

    // ---- state ----
    static final Map<String, User> usersByMobile = new HashMap<>(), usersByUid = new HashMap<>();
    static final Map<String, String> ukeys = new HashMap<>(), sms = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final List<Map<String, Object>> areas = new ArrayList<>(), diseases = new ArrayList<>();
    static final Map<String, String> diseaseNames = new HashMap<>(), diseaseParent = new HashMap<>();
    static final Map<String, List<String>> checkItems = new HashMap<>();
    static final Map<Integer, Doc> docs = new LinkedHashMap<>();
    static final List<Patient> patients = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Map<String, Object>> messages = new ArrayList<>();
    static int nextUid = 10001, nextPatient = 1, nextComment = 100;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        base = "http://127.0.0.1:" + port;
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(null); // one thread: requests are handled one at a time
        server.start();
        System.out.println("StubServer listening on " + base + "/api/");
    }

    // ---- HTTP ----
    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            Map<String, Object> file = null;
            if (ct.toLowerCase().startsWith("multipart/")) file = parseMultipart(body, ct, p);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);

            if (path.startsWith("/files/")) {
                byte[] b = files.get(path.substring(7));
                if (b == null) send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, mime(path), b);
                return;
            }
            if (path.equals("/api/help.html")) {
                send(ex, 200, "text/html; charset=UTF-8", helpPage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String env;
            try {
                Object data;
                if (path.startsWith("/api/")) data = api(path.substring(5), p, file);
                else if (path.startsWith("/stub/")) data = stub(path.substring(6), p);
                else { send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                env = json(obj("status", 0, "msg", "成功", "data", data));
            } catch (Fail f) {
                env = json(obj("status", f.status, "msg", f.getMessage(), "data", null));
            }
            send(ex, 200, "application/json; charset=UTF-8", env.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String env = json(obj("status", 500, "msg", "服务器错误: " + e, "data", null));
            send(ex, 500, "application/json; charset=UTF-8", env.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Puts the string parts into p and returns the file part (name, bytes) or null. */
    static Map<String, Object> parseMultipart(byte[] body, String ct, Map<String, String> p) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) throw new Fail("multipart 缺少 boundary");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int hEnd = indexOf(body, crlf2, start);
            int next = indexOf(body, delim, start);
            if (hEnd < 0 || next < 0) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int cEnd = next - 2 >= hEnd + 4 ? next - 2 : next; // strip the CRLF before the delimiter
            byte[] content = Arrays.copyOfRange(body, hEnd + 4, cEnd);
            Matcher nm = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String name = nm.find() ? nm.group(1) : "";
            boolean hasName = fm.find();
            if (hasName || name.equals("file")) file = obj("field", name, "filename", hasName ? fm.group(1) : "", "bytes", content);
            else p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
        return file;
    }

    static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- request helpers ----
    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    static String req(Map<String, String> p, String k, String msg) {
        String v = str(p, k);
        if (v == null) throw new Fail(msg);
        return v;
    }

    static int intp(Map<String, String> p, String k, String msg) {
        try { return Integer.parseInt(req(p, k, msg)); } catch (NumberFormatException e) { throw new Fail(msg); }
    }

    static BigDecimal money(String s, String msg) {
        try { return new BigDecimal(s.trim()); } catch (RuntimeException e) { throw new Fail(msg); }
    }

    static User auth(Map<String, String> p) {
        String uid = str(p, "uid"), ukey = str(p, "ukey");
        if (uid == null || ukey == null || !uid.equals(ukeys.get(ukey))) return null;
        return usersByUid.get(uid);
    }

    static User need(User me) {
        if (me == null) throw new Fail(2, "请先登录");
        return me;
    }

    static Order order(User me, Map<String, String> p) {
        String no = str(p, "oderNo") != null ? str(p, "oderNo") : str(p, "orderNo");
        for (Order o : orders) if (o.no.equals(no) && (me == null || o.uid.equals(me.uid))) return o;
        throw new Fail("订单不存在");
    }

    static Patient patient(User me, String id) {
        for (Patient pt : patients) if (String.valueOf(pt.id).equals(id) && pt.uid.equals(me.uid)) return pt;
        throw new Fail("就诊人不存在");
    }

    static Doc doc(String id) {
        try {
            Doc d = docs.get(Integer.parseInt(id == null ? "" : id.trim()));
            if (d != null) return d;
        } catch (NumberFormatException ignored) { }
        throw new Fail("医生不存在");
    }

    static List<String> csv(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static void checkMobile(String m) {
        if (m == null || !m.matches("1[3-9]\\d{9}")) throw new Fail("手机号码格式不正确");
    }

    static Map<String, Object> userBean(User u, String ukey) {
        return obj("uid", u.uid, "name", u.name != null ? u.name : u.mobile, "ukey", ukey);
    }

    static String login(User u) {
        String ukey = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        ukeys.put(ukey, u.uid);
        return ukey;
    }

    // ---- the API ----
    static Object api(String name, Map<String, String> p, Map<String, Object> file) {
        User me = auth(p);
        switch (name) {
            case "verification_code": {
                String mobile = str(p, "mobile");
                checkMobile(mobile);
                boolean registered = usersByMobile.containsKey(mobile);
                if ("1".equals(str(p, "type")) && !registered) throw new Fail("该手机号尚未注册");
                if (!"1".equals(str(p, "type")) && registered) throw new Fail("该手机号已被注册");
                String code = String.valueOf(100000 + RND.nextInt(900000));
                sms.put(mobile, code);
                return "验证码已发送";
            }
            case "register": {
                String mobile = str(p, "mobile");
                checkMobile(mobile);
                if (usersByMobile.containsKey(mobile)) throw new Fail("该手机号已被注册");
                String pw = req(p, "password", "密码不能为空");
                if (str(p, "code") == null || !str(p, "code").equals(sms.get(mobile))) throw new Fail("验证码错误");
                sms.remove(mobile);
                User u = new User();
                u.uid = String.valueOf(nextUid++);
                u.mobile = mobile;
                u.password = pw;
                usersByMobile.put(mobile, u);
                usersByUid.put(u.uid, u);
                return obj("uid", u.uid, "name", u.mobile);
            }
            case "login": {
                User u = usersByMobile.get(str(p, "mobile"));
                if (u == null || !u.password.equals(p.get("password"))) throw new Fail("手机号或密码错误");
                return userBean(u, login(u));
            }
            case "sys_login":
                if (me == null) throw new Fail(2, "登录已失效，请重新登录");
                return userBean(me, str(p, "ukey"));
            case "find_password": {
                String mobile = str(p, "mobile");
                checkMobile(mobile);
                User u = usersByMobile.get(mobile);
                if (u == null) throw new Fail("该手机号尚未注册");
                String pw = req(p, "password", "密码不能为空");
                if (str(p, "code") == null || !str(p, "code").equals(sms.get(mobile))) throw new Fail("验证码错误");
                sms.remove(mobile);
                u.password = pw;
                return "密码已重置";
            }
            case "update_password": {
                need(me);
                if (!me.password.equals(p.get("old_password"))) throw new Fail("原密码错误");
                me.password = req(p, "new_password", "新密码不能为空");
                return "密码修改成功";
            }
            case "get_patient_userinfo": return userInfo(need(me));
            case "update_patientuserinfo": {
                need(me);
                if (str(p, "full_name") != null) me.name = str(p, "full_name");
                if (str(p, "user_icon") != null) me.icon = str(p, "user_icon");
                if ("0".equals(str(p, "gender")) || "1".equals(str(p, "gender"))) me.gender = str(p, "gender");
                if (p.containsKey("address")) me.address = p.get("address").trim();
                String b = str(p, "birtherday");
                if (b != null) me.birthday = birthday(b);
                return userInfo(me);
            }
            case "add_myscore":
                need(me).score += SHARE_SCORE;
                return String.valueOf(me.score);
            case "upload": {
                if (file == null) throw new Fail("没有上传文件");
                String fn = (String) file.get("filename");
                String ext = fn != null && fn.matches(".*\\.[A-Za-z0-9]{1,5}") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
                String stored = (str(p, "type") != null ? str(p, "type").replaceAll("[^A-Za-z0-9]", "") : "file") + "_" + (++seq) + ext;
                files.put(stored, (byte[]) file.get("bytes"));
                return base + "/files/" + stored;
            }
            case "area_list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> a : areas) l.add(obj("code", a.get("code"), "name", a.get("name"), "serviceFee", a.get("serviceFee"), "checked", false));
                return l;
            }
            case "disease_list": return diseases;
            case "checkitem_list": {
                String code = req(p, "disease_code", "请选择所患疾病");
                if (!diseaseNames.containsKey(code)) throw new Fail("未知疾病");
                List<String> names = new ArrayList<>();
                String parent = diseaseParent.get(code);
                if (parent != null) names.addAll(checkItems.get(parent));
                for (String n : checkItems.getOrDefault(code, List.of())) if (!names.contains(n)) names.add(n);
                List<Object> l = new ArrayList<>();
                for (String n : names) l.add(obj("name", n));
                return l;
            }
            case "dictor_list": {
                List<String> as = csv(str(p, "areas")), ds = csv(str(p, "diseases"));
                List<Object> l = new ArrayList<>();
                for (Doc d : docs.values())
                    if ((as.isEmpty() || as.contains(d.areaCode)) && (ds.isEmpty() || treats(d, ds))) l.add(docJson(d, me));
                int cur = 1;
                try { cur = Integer.parseInt(str(p, "currPage")); } catch (Exception ignored) { }
                return page(l, cur, PAGE_SIZE);
            }
            case "search_dictor": {
                String key = req(p, "key", "请输入搜索内容");
                List<Object> l = new ArrayList<>();
                for (Doc d : docs.values()) {
                    StringBuilder hay = new StringBuilder(String.join("|", d.name, d.hospital, d.department, d.goodAt, d.t1, d.position, areaName(d.areaCode)));
                    for (String c : csv(d.goodAtCode)) hay.append('|').append(diseaseNames.get(c));
                    if (hay.toString().contains(key)) l.add(docJson(d, me));
                }
                return l;
            }
            case "save_attention_dictor":
            case "delete_attention_dictor": {
                need(me);
                Doc d = doc(str(p, "dicId"));
                if (name.startsWith("save")) me.follows.add(d.id); else me.follows.remove(d.id);
                return docJson(d, me);
            }
            case "attention_dictor_list": {
                need(me);
                List<Object> l = new ArrayList<>();
                for (Integer id : me.follows) l.add(docJson(docs.get(id), me));
                return l;
            }
            case "patient_list": {
                need(me);
                List<Object> l = new ArrayList<>();
                for (Patient pt : patients) if (pt.uid.equals(me.uid)) l.add(patientJson(pt));
                return l;
            }
            case "save_patient":
            case "update_patient": {
                need(me);
                Patient pt;
                if (name.startsWith("save")) {
                    pt = new Patient();
                    pt.uid = me.uid;
                } else pt = patient(me, str(p, "patienId"));
                String fullName = req(p, "fullName", "姓名不能为空");
                String code = str(p, "diseaseCode");
                if (code != null && !diseaseNames.containsKey(code)) throw new Fail("未知疾病");
                boolean save = name.startsWith("save");
                List<Object> reports = save ? new ArrayList<>() : pt.reports;
                if (str(p, "disease_checkitems") != null) {
                    reports = new ArrayList<>();
                    Object parsed;
                    try { parsed = new JsonParser(p.get("disease_checkitems")).value(); } catch (RuntimeException e) { throw new Fail("检查报告格式不正确"); }
                    if (!(parsed instanceof List)) throw new Fail("检查报告格式不正确");
                    for (Object o : (List<?>) parsed) if (o instanceof Map) {
                        Map<?, ?> m = (Map<?, ?>) o;
                        reports.add(obj("name", m.get("name"), "des", m.get("des"), "report_url", m.get("report_url")));
                    }
                }
                if (pt.id == 0) { pt.id = nextPatient++; patients.add(pt); }
                pt.f.put("fullName", fullName);
                for (String k : new String[]{"gender", "mobile", "residenceAddress", "agentMoble", "age", "diseaseDes", "cardNumber"})
                    if (save || p.containsKey(k)) pt.f.put(k, p.get(k) == null ? null : p.get(k).trim());
                if (save || code != null) {
                    pt.f.put("diseaseCode", code);
                    pt.f.put("diseaseName", code == null ? null : diseaseNames.get(code));
                }
                pt.reports = reports;
                return patientJson(pt);
            }
            case "delete_patient": {
                Patient pt = patient(need(me), str(p, "patienId"));
                patients.remove(pt);
                return String.valueOf(pt.id);
            }
            case "make_appointment": {
                need(me);
                Patient pt = patient(me, str(p, "patientId"));
                String time = req(p, "orderTime", "预约时间不能为空");
                List<String> ids = csv(str(p, "dicIds")), ms = csv(str(p, "moneys"));
                if (ids.isEmpty()) throw new Fail("尚未选择医生");
                if (ms.size() != ids.size()) throw new Fail("金额与医生数量不一致");
                List<Doc> ds = new ArrayList<>();
                List<BigDecimal> amounts = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    ds.add(doc(ids.get(i)));
                    BigDecimal m = money(ms.get(i), "金额格式不正确");
                    if (m.signum() < 0) throw new Fail("金额格式不正确");
                    amounts.add(m);
                }
                List<Object> l = new ArrayList<>();
                for (int i = 0; i < ds.size(); i++) {
                    Order o = new Order();
                    o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
                    o.uid = me.uid;
                    o.patient = pt;
                    o.doc = ds.get(i);
                    o.orderTime = time;
                    o.orderAddress = str(p, "orderAddress");
                    o.patientMessage = str(p, "patientMessage");
                    o.createTime = System.currentTimeMillis();
                    o.appointment = amounts.get(i);
                    o.areaMoney = areaFee(o.orderAddress, o.doc.areaCode);
                    orders.add(o);
                    l.add(orderJson(o, me));
                }
                return l;
            }
            case "appointment_reminder_List": {
                need(me);
                String type = str(p, "type");
                if (!List.of("topay", "payed", "sure").contains(type)) throw new Fail("未知类型");
                List<Object> l = new ArrayList<>();
                for (Order o : orders)
                    if (o.uid.equals(me.uid) && (type.equals("topay") ? o.status == 2 : type.equals("payed") ? o.payStatus == 1 : o.status == 3))
                        l.add(orderJson(o, me));
                return l;
            }
            case "history_order_list":
            case "records_of_consume_list": {
                need(me);
                List<Object> l = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.uid.equals(me.uid) && (name.startsWith("history") || o.payStatus == 1)) l.add(orderJson(o, me));
                }
                return l;
            }
            case "with_diagnosis_money": return DIAGNOSIS_FEE.toPlainString();
            case "order_Info_update": {
                Order o = order(need(me), p);
                if (o.status != 2) throw new Fail("订单当前状态不能修改");
                String w = str(p, "withDiagnosisId");
                if (w != null && !w.equals("0") && !w.equals("1")) throw new Fail("参数错误");
                o.withDiag = "1".equals(w) ? 1 : 0;
                o.needInvoice = "1".equals(str(p, "needInvoice")) ? 1 : 0;
                o.diagnosis = o.withDiag == 1 ? DIAGNOSIS_FEE : BigDecimal.ZERO;
                return orderJson(o, me);
            }
            case "registr_union_order": {
                Order o = order(me, p);
                if (o.status != 2 || o.payStatus == 1) throw new Fail("订单当前状态不能支付");
                BigDecimal fen = money(req(p, "money", "金额不能为空"), "金额格式不正确");
                if (fen.signum() <= 0) throw new Fail("金额格式不正确");
                if (fen.compareTo(o.amount().movePointRight(2)) != 0) throw new Fail("支付金额与订单金额不符");
                o.tn = "TN" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++seq);
                return o.tn;
            }
            case "patienta_sure": {
                Order o = order(need(me), p);
                if (o.status != 3) throw new Fail("订单当前状态不能确认");
                o.status = 7;
                return orderJson(o, me);
            }
            case "patient_ignore": {
                Order o = order(need(me), p);
                if (o.status >= 7) throw new Fail("订单当前状态不能忽略");
                o.status = 9;
                return orderJson(o, me);
            }
            case "add_comment": {
                need(me);
                Doc d = doc(str(p, "dic_id"));
                float score;
                try { score = Float.parseFloat(req(p, "score", "请评分")); } catch (NumberFormatException e) { throw new Fail("评分格式不正确"); }
                if (!(score >= 0 && score <= 5)) throw new Fail("评分须在0到5之间");
                Order target = null;
                for (Order o : orders) if (o.uid.equals(me.uid) && o.doc == d && o.status == 7) target = o;
                if (target == null) throw new Fail("没有可评论的订单");
                target.status = 8;
                Map<String, Object> c = obj("commentId", nextComment++, "dicId", d.id, "commeId", Integer.parseInt(me.uid),
                        "content", p.getOrDefault("content", "").trim(), "socre", score, "userIcon", me.icon, "userName", displayName(me));
                d.comments.add(0, c);
                return c;
            }
            case "contact_list": {
                need(me);
                LinkedHashSet<Doc> ds = new LinkedHashSet<>();
                for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).uid.equals(me.uid)) ds.add(orders.get(i).doc);
                for (Map<String, Object> m : messages)
                    for (Doc d : docs.values())
                        if (m.get("fromId").equals(String.valueOf(d.uid)) && m.get("toId").equals(me.uid)
                                || m.get("toId").equals(String.valueOf(d.uid)) && m.get("fromId").equals(me.uid)) ds.add(d);
                List<Object> l = new ArrayList<>();
                for (Doc d : ds) l.add(obj("uid", String.valueOf(d.uid), "name", d.name, "icon", d.icon));
                return l;
            }
            case "message_list": {
                need(me);
                String friend = req(p, "friend", "请选择联系人");
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> m : messages)
                    if (m.get("fromId").equals(me.uid) && m.get("toId").equals(friend) || m.get("fromId").equals(friend) && m.get("toId").equals(me.uid))
                        l.add(m);
                int cur = 1;
                try { cur = Integer.parseInt(str(p, "currPage")); } catch (Exception ignored) { }
                return page(l, cur, Math.max(l.size(), 1));
            }
            case "send_message": {
                need(me);
                String from = str(p, "fromId");
                if (from != null && !from.equals(me.uid)) throw new Fail("发送人不正确");
                return message(me.uid, req(p, "toId", "请选择联系人"), p.get("message"));
            }
            default:
                throw new Fail(404, "未知接口: " + name);
        }
    }

    static Map<String, Object> message(String from, String to, String text) {
        if (text == null || text.isEmpty()) throw new Fail("消息不能为空");
        if (!usersByUid.containsKey(to) && docs.values().stream().noneMatch(d -> String.valueOf(d.uid).equals(to))) throw new Fail("联系人不存在");
        Map<String, Object> m = obj("fromId", from, "toId", to, "text", text, "time", System.currentTimeMillis());
        messages.add(m);
        return m;
    }

    // ---- stub-only paths: the world outside the app ----
    static Object stub(String name, Map<String, String> p) {
        switch (name) {
            case "sms": {
                String code = sms.get(str(p, "mobile"));
                if (code == null) throw new Fail("没有发给该手机号的验证码");
                return code;
            }
            case "arrange": { // the doctor's side arranges the order: time and address, status 2
                Order o = stubOrder(p);
                if (o.status > 2) throw new Fail("订单当前状态不能安排");
                o.arrangementTime = arrangeTime(str(p, "time"));
                o.arrangementAddress = str(p, "address") != null ? str(p, "address") : o.orderAddress;
                if (str(p, "message") != null) o.dictorMessage = str(p, "message");
                o.status = 2;
                return orderJson(o, null);
            }
            case "paid": { // the payment gateway's notice: status 3, payStatus 1
                Order o = stubOrder(p);
                if (o.status != 2 || o.payStatus == 1) throw new Fail("订单当前状态不能支付");
                o.status = 3;
                o.payStatus = 1;
                o.payTime = System.currentTimeMillis();
                o.payBank = str(p, "bank") != null ? str(p, "bank") : o.tn != null ? "银联" : "支付宝";
                return orderJson(o, null);
            }
            case "message": // a doctor (or another user) writes to a user: fromId, toId, message
                return message(req(p, "fromId", "缺少 fromId"), req(p, "toId", "缺少 toId"), p.get("message"));
            default:
                throw new Fail(404, "未知接口: " + name);
        }
    }

    static Order stubOrder(Map<String, String> p) {
        String id = str(p, "orderId");
        for (Order o : orders) if (o.no.equals(id) || (o.tn != null && o.tn.equals(str(p, "tn")))) return o;
        throw new Fail("订单不存在");
    }

    static long arrangeTime(String s) {
        if (s == null) return LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (s.matches("\\d{10,}")) return Long.parseLong(s);
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2})\\D+(\\d{1,2}))?").matcher(s);
        if (!m.find()) throw new Fail("时间格式不正确");
        LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) == null ? 9 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String birthday(String s) {
        if (s.matches("-?\\d{9,}")) return s;
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
        if (!m.find()) throw new Fail("生日格式不正确");
        try {
            return String.valueOf(LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (RuntimeException e) { throw new Fail("生日格式不正确"); }
    }

    // ---- JSON views of the state (property names follow the app's bean getters) ----
    static Map<String, Object> userInfo(User u) {
        return obj("uid", u.uid, "mobile", u.mobile, "name", u.name, "userIcon", u.icon, "gender", u.gender,
                "birtherday", u.birthday, "adress", u.address, "sorce", u.score);
    }

    static String displayName(User u) {
        return u.name != null ? u.name : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
    }

    static Map<String, Object> docJson(Doc d, User me) {
        return obj("dictorinfoId", d.id, "uid", d.uid, "hospital", d.hospital, "department", d.department,
                "title1", d.t1, "title2", d.t2, "title3", d.t3, "position", d.position, "goodAt", d.goodAt,
                "introduction", d.intro, "achievement", d.achievement, "money", d.money, "someMoney", d.money,
                "areaCode", d.areaCode, "area", areaName(d.areaCode), "goodAtCode", d.goodAtCode,
                "attentioned", me != null && me.follows.contains(d.id),
                "dictorUserInfo", obj("uid", d.uid, "fullName", d.name, "userIcon", d.icon, "birtherday", d.birthday, "gender", d.gender, "sorce", 0),
                "dictorOther", obj("id", d.id, "dicId", d.id, "recommendeCount", d.recommend, "sucessCount", d.success),
                "albums", d.albums, "articles", d.articles, "comments", d.comments);
    }

    static Map<String, Object> patientJson(Patient pt) {
        Map<String, Object> m = obj("patienId", pt.id, "uid", Integer.parseInt(pt.uid));
        m.putAll(pt.f);
        m.put("patientReports", pt.reports);
        return m;
    }

    static Map<String, Object> orderJson(Order o, User me) {
        return obj("oderNo", o.no, "createTime", o.createTime, "pid", o.patient.id, "dicId", o.doc.id, "uid", Integer.parseInt(o.uid),
                "orderTime", o.orderTime, "orderAddress", o.orderAddress, "arrangementTime", o.arrangementTime,
                "arrangementAddress", o.arrangementAddress, "needInvoice", o.needInvoice, "orderStatusId", o.status,
                "withDiagnosisId", o.withDiag, "patientMessage", o.patientMessage, "dictorMessage", o.dictorMessage,
                "areaMoney", o.areaMoney, "patient", patientJson(o.patient), "dictorInfo", docJson(o.doc, me != null ? me : usersByUid.get(o.uid)),
                "orderPay", obj("orderNo", o.no, "amountMoney", o.amount(), "appointmentMoney", o.appointment,
                        "diagnosisMoney", o.withDiag == 1 ? o.diagnosis : BigDecimal.ZERO, "payStatus", o.payStatus,
                        "payTime", o.payTime, "payBank", o.payBank, "des", o.patientMessage));
    }

    static Map<String, Object> page(List<Object> all, int cur, int size) {
        int total = all.size(), pages = (total + size - 1) / size;
        cur = Math.max(cur, 1);
        int from = Math.min((cur - 1) * size, total), to = Math.min(from + size, total);
        return obj("pageSum", total, "currPage", cur, "tatalPage", pages, "resultList", new ArrayList<>(all.subList(from, to)));
    }

    static boolean treats(Doc d, List<String> codes) {
        for (String c : csv(d.goodAtCode)) if (codes.contains(c) || codes.contains(diseaseParent.get(c))) return true;
        return false;
    }

    static String areaName(String code) {
        for (Map<String, Object> a : areas) if (a.get("code").equals(code)) return (String) a.get("name");
        return null;
    }

    static BigDecimal areaFee(String address, String docArea) {
        BigDecimal first = null;
        if (address != null) for (Map<String, Object> a : areas)
            if (address.contains((String) a.get("name"))) {
                if (a.get("code").equals(docArea)) return (BigDecimal) a.get("serviceFee");
                if (first == null) first = (BigDecimal) a.get("serviceFee");
            }
        return first != null ? first : BigDecimal.ZERO;
    }

    static String helpPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>积分规则</title></head><body>"
                + "<h2>积分规则</h2><ol>"
                + "<li>每成功分享一次应用或专家主页，获得 " + SHARE_SCORE + " 积分。</li>"
                + "<li>积分累计在“我的积分”中显示，可随时查看。</li>"
                + "<li>积分仅限本账户使用，不可转让，不可兑换现金。</li>"
                + "</ol></body></html>";
    }

    // ---- JSON writer and parser ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) { StringBuilder sb = new StringBuilder(); write(sb, o); return sb.toString(); }

    static void write(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof String) quote(sb, (String) o);
        else if (o instanceof BigDecimal) sb.append(((BigDecimal) o).toPlainString());
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() == null || e.getValue() instanceof byte[]) continue;
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) { if (!first) sb.append(','); first = false; write(sb, x); }
            sb.append(']');
        } else quote(sb, o.toString());
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    static class JsonParser {
        final String s;
        int i;
        JsonParser(String s) { this.s = s; }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = (String) value(); ws(); expect(':');
                    m.put(k, value()); ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}'); return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value()); ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']'); return l;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch != '\\') { sb.append(ch); continue; }
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                }
                i++;
                return sb.toString();
            }
            for (String lit : new String[]{"true", "false", "null"})
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new IllegalArgumentException("bad JSON at " + i);
            return new BigDecimal(s.substring(st, i));
        }
        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c); }
    }

    // ---- seeded reference data ----
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean edge = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                    int c = edge ? 0xFFFFFF : rgb;
                    raw.write(c >> 16 & 255); raw.write(c >> 8 & 255); raw.write(c & 255);
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray()); def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t); out.write(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    static String seedImage(String name, int rgb) {
        files.put(name, png(96, 96, rgb));
        return base + "/files/" + name;
    }

    static void seed() {
        String[][] as = {{"110000", "北京", "50"}, {"310000", "上海", "50"}, {"440100", "广州", "30"}, {"440300", "深圳", "30"}, {"330100", "杭州", "20"}};
        for (String[] a : as) areas.add(obj("code", a[0], "name", a[1], "serviceFee", new BigDecimal(a[2])));
        String[][][] tree = {
                {{"1000", "心血管疾病", "心电图", "血常规"}, {"1001", "冠心病", "冠脉造影"}, {"1002", "高血压", "24小时动态血压"}, {"1003", "心律失常", "动态心电图"}},
                {{"2000", "骨科疾病", "X光片", "血常规"}, {"2001", "腰椎间盘突出", "腰椎MRI"}, {"2002", "骨折", "骨骼CT"}, {"2003", "关节炎", "关节超声"}},
                {{"3000", "肿瘤", "血常规", "肿瘤标志物"}, {"3001", "肺癌", "胸部CT"}, {"3002", "胃癌", "胃镜病理"}, {"3003", "乳腺癌", "乳腺钼靶"}},
                {{"4000", "神经系统疾病", "头颅CT", "血常规"}, {"4001", "脑卒中", "头颅MRI"}, {"4002", "帕金森病", "脑电图"}}};
        for (String[][] cat : tree) {
            List<Object> children = new ArrayList<>();
            for (String[] d : cat) {
                diseaseNames.put(d[0], d[1]);
                checkItems.put(d[0], Arrays.asList(d).subList(2, d.length));
                if (d != cat[0]) {
                    diseaseParent.put(d[0], cat[0][0]);
                    children.add(obj("code", d[0], "name", d[1], "list", new ArrayList<>()));
                }
            }
            diseases.add(obj("code", cat[0][0], "name", cat[0][1], "list", children));
        }
        // id, name, area, hospital, department, title1, title2, position, goodAt, goodAtCode, money, gender
        String[][] ds = {
                {"1", "张明远", "110000", "北京第一人民医院", "心内科", "主任医师", "教授", "科主任", "冠心病、高血压的介入治疗", "1001,1002", "500", "0"},
                {"2", "李静", "310000", "上海第六人民医院", "骨科", "副主任医师", "副教授", "副主任", "腰椎间盘突出、骨折的微创手术", "2001,2002", "300", "1"},
                {"3", "王建国", "110000", "北京肿瘤示范医院", "胸外科", "主任医师", "教授", "科主任", "肺癌、胃癌的综合治疗", "3001,3002", "800", "0"},
                {"4", "陈晓", "440100", "广州中心医院", "神经内科", "主任医师", "教授", "主任", "脑卒中、帕金森病", "4001,4002", "400", "1"},
                {"5", "刘洋", "440300", "深圳人民医院", "心内科", "副主任医师", "讲师", "主治", "高血压、心律失常", "1002,1003", "350", "0"},
                {"6", "赵敏", "330100", "杭州妇幼医院", "乳腺外科", "主任医师", "教授", "科主任", "乳腺癌的保乳手术", "3003", "600", "1"},
                {"7", "周华", "310000", "上海胸科医院", "心内科", "主任医师", "博士生导师", "副院长", "冠心病、心律失常", "1001,1003", "450", "0"}};
        int[] colors = {0x4A90D9, 0x50B37A, 0xD98E4A, 0x9B59B6, 0xE05A5A, 0x3AAFA9, 0x7F8C8D};
        for (String[] r : ds) {
            Doc d = new Doc();
            d.id = Integer.parseInt(r[0]);
            d.uid = 500 + d.id;
            d.name = r[1]; d.areaCode = r[2]; d.hospital = r[3]; d.department = r[4]; d.t1 = r[5]; d.t2 = r[6];
            d.t3 = "从医" + (10 + d.id * 3) + "年"; d.position = r[7]; d.goodAt = r[8]; d.goodAtCode = r[9];
            d.money = new BigDecimal(r[10]).setScale(1); d.gender = Integer.parseInt(r[11]);
            d.intro = "用心对待每一位患者。";
            d.achievement = "发表论文" + (d.id * 4) + "篇，完成手术" + (d.id * 300) + "例。";
            d.recommend = 3 + d.id % 3;
            d.success = 90 + d.id;
            d.birthday = LocalDate.of(1960 + d.id * 2, d.id, 10 + d.id).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            d.icon = seedImage("doctor_" + d.id + ".png", colors[d.id - 1]);
            for (int k = 1; k <= 2; k++)
                d.albums.add(obj("albumId", d.id * 10 + k, "dicId", d.id, "imageUrl", seedImage("album_" + d.id + "_" + k + ".png", colors[(d.id + k) % colors.length]),
                        "desc", k == 1 ? "门诊工作照" : "学术会议"));
            d.articles.add(obj("articeId", d.id * 10 + 1, "dicId", d.id, "tile", diseaseNames.get(csv(d.goodAtCode).get(0)) + "的日常预防",
                    "desc", "专家谈" + diseaseNames.get(csv(d.goodAtCode).get(0)), "content", "规律作息、合理饮食、定期复查，是预防" + diseaseNames.get(csv(d.goodAtCode).get(0)) + "的关键。",
                    "clickCount", d.id * 37, "createTime", d.birthday + 40L * 365 * 24 * 3600 * 1000));
            d.comments.add(obj("commentId", nextComment++, "dicId", d.id, "commeId", 9000 + d.id, "content", "医生很耐心，讲解清楚。",
                    "socre", (float) (4 + d.id % 2), "userName", "患者" + (char) ('A' + d.id)));
            docs.put(d.id, d);
        }
    }
}
