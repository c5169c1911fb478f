/*
 * Stand-in for the Jaltadex API server, which can't be had: it serves every call of com.jaltadex.http.ApiService
 * from in-memory state (JDK HttpServer + Gson), started empty or from a JSON data file. Sign-in sends no SMS: the
 * issued code is printed; SOS "SMS" are printed too. VIP is never granted over HTTP: only markPaid (tests) does.
 * Run: java -cp gson-2.8.5.jar stubs/server/src/com/jaltadex/server/ApiServer.java [port] [data.json]
 */
package com.jaltadex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
    public static class User {
        public String id, phone, nickname, address, latitude, longitude, locationAt, shareCode;
        public int avatar, gender;
        public List<Point> track = new ArrayList<>();
    }
    public static class Point { public String date, time, latitude, longitude; }
    public static class Message { public String id, toUserId, personId, createdAt; public int status; public boolean read; }
    public static class Usage { public String userId, packageName, name, appLogo, date, time; public long duration; }
    public static class SosContact { public long id; public String userId, sosMobile, createdAt; }
    static class Data {
        List<User> users = new ArrayList<>();
        List<List<String>> friends = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Usage> usage = new ArrayList<>();
        List<SosContact> sosContacts = new ArrayList<>();
        List<Map<String, Object>> goods = new ArrayList<>(), versions = new ArrayList<>();
        Map<String, String> share = new HashMap<>();
    }
    static class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private Data data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> friends = new HashMap<>(); // user -> friend -> remark ("" = none)
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), paid = new HashMap<>();
    private final List<Map<String, Object>> startLogs = new ArrayList<>(), orders = new ArrayList<>(), sosRecords = new ArrayList<>();
    private long seq = 1000;

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        if (args.length > 1) server.load(args[1]);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Jaltadex API stand-in listening on " + server.http.getAddress());
    }

    public void start(int port) throws IOException {
        if (data == null) load(null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() { http.stop(0); }

    public synchronized void load(String file) throws IOException {
        if (file == null) data = new Data();
        else try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) { data = gson.fromJson(in, Data.class); }
        users.clear(); friends.clear(); tokens.clear(); codes.clear(); paid.clear();
        startLogs.clear(); orders.clear(); sosRecords.clear();
        for (User u : data.users) {
            users.put(u.id, u);
            if (u.shareCode == null) u.shareCode = randomCode();
            u.locationAt = day(u.locationAt);
            u.track.forEach(p -> p.date = day(p.date));
        }
        data.friends.forEach(p -> link(p.get(0), p.get(1)));
        data.messages.forEach(m -> { m.createdAt = day(m.createdAt); if (m.id == null) m.id = "m" + seq++; });
        data.usage.forEach(u -> u.date = day(u.date));
        data.sosContacts.forEach(c -> { c.createdAt = day(c.createdAt); if (c.id == 0) c.id = seq++; });
    }

    public synchronized String issuedCode(String phone) { return codes.get(phone); }
    public synchronized void markPaid(String userId) { paid.put(userId, LocalDate.now().plusYears(1).toString()); }
    public synchronized String userIdOf(String phone) { User u = byPhone(phone); return u == null ? null : u.id; }
    public synchronized User user(String userId) { return users.get(userId); }
    public synchronized boolean areFriends(String a, String b) { return friendsOf(a).containsKey(b); }
    public synchronized List<Message> messages() { return new ArrayList<>(data.messages); }
    public synchronized List<Map<String, Object>> startLogs() { return new ArrayList<>(startLogs); }
    public synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders); }
    public synchronized List<Map<String, Object>> sosRecords() { return new ArrayList<>(sosRecords); }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("token"), query(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (Fail f) {
            status = f.status;
            answer = map("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = map("code", 400, "msg", "请求参数错误");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private Object route(String method, String path, String token, Map<String, String> q, String body) {
        switch (path) {
            case "/api/sms/code": return smsCode(q.get("phone"));
            case "/api/login": return login(form(body));
            case "/api/app/versions": return ok(data.versions);
            case "/api/goods": return ok(data.goods);
            case "/api/log/start":
                Map<String, Object> log = new LinkedHashMap<>(form(body));
                log.put("userId", tokens.get(token));
                log.put("at", LocalDateTime.now().format(TIME));
                startLogs.add(log);
                return ok(null);
        }
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) throw new Fail(401, 401, "请先登录");
        User me = users.get(userId);
        Map<String, String> f = path.endsWith("/delete") ? null : form(body);
        switch (path) {
            case "/api/user/profile": return updateProfile(me, f);
            case "/api/user/config": return ok(config(me));
            case "/api/vip": return ok(map("status", paid.containsKey(me.id) ? 1 : 0, "endAt", paid.get(me.id)));
            case "/api/friends": return ok(map("records", page(friendList(me), q)));
            case "/api/friends/search": return ok(search(me, q.get("phone")));
            case "/api/friends/request": return addFriend(me, q.get("phone"));
            case "/api/friends/accept": return accept(me, q.get("personId"));
            case "/api/friends/remark": return remark(me, f.get("friendId"), f.get("nickName"));
            case "/api/friends/delete":
                for (String id : gson.fromJson(body, String[].class)) { unlink(me.id, id); }
                return ok(null);
            case "/api/messages/unread": return ok(data.messages.stream().filter(m -> m.toUserId.equals(me.id) && !m.read).count());
            case "/api/messages": return ok(map("records", page(messageList(me), q)));
            case "/api/sos/contacts":
                return "GET".equals(method) ? ok(sosList(me)) : addSos(me, f.get("sosMobile"));
            case "/api/sos/contacts/delete":
                Set<Long> ids = Arrays.stream(gson.fromJson(body, long[].class)).boxed().collect(Collectors.toSet());
                data.sosContacts.removeIf(c -> c.userId.equals(me.id) && ids.contains(c.id));
                return ok(null);
            case "/api/sos/send": return sendSos(me);
            case "/api/orders/wechat": return order(me, f.get("productId"), true);
            case "/api/orders/alipay": return order(me, f.get("productId"), false);
            case "/api/share/friend":
                Map<String, Object> c = config(me);
                Map<String, Object> res = map("code", 200, "msg", "success", "url", c.get("homeUrl"), "title", c.get("shareTitle"));
                res.put("body", c.get("shareContent"));
                return res;
            case "/api/share/confirm": return shareConfirm(me, f.get("token"));
            case "/api/location": return reportLocation(me, f);
            case "/api/track": return ok(track(me, q.get("userId"), q.get("date")));
            case "/api/usage/apps": return ok(map("appActivities", appsOfDay(me, q.get("userId"), q.get("date"))));
            case "/api/usage/day": return ok(appsOfDay(me, q.get("userId"), q.get("date")));
            case "/api/usage/days": return ok(daysOfApp(me, q.get("userId"), q.get("packageName")));
            default: throw new Fail(404, 404, "接口不存在");
        }
    }

    private Object smsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) refuse("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    private Object login(Map<String, String> f) {
        String phone = f.get("phone");
        if (phone == null || f.get("code") == null || !f.get("code").equals(codes.get(phone))) refuse("验证码错误，请重新输入");
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = "u" + seq++;
            u.phone = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.avatar = 1;
            u.shareCode = randomCode();
            users.put(u.id, u);
            data.users.add(u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok(map("token", token, "userId", u.id, "phone", u.phone, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender));
    }

    private Object updateProfile(User me, Map<String, String> f) {
        if (f.get("nickname") == null || f.get("nickname").trim().isEmpty()) bad("昵称不能为空");
        me.nickname = f.get("nickname").trim();
        if (f.get("avatar") != null) me.avatar = Integer.parseInt(f.get("avatar"));
        if (f.get("gender") != null) me.gender = Integer.parseInt(f.get("gender"));
        return ok(null);
    }

    private Map<String, Object> config(User me) {
        String content = data.share.getOrDefault("shareContent", "{code}").replace("{code}", "miji:" + me.shareCode);
        return map("wxAppId", data.share.get("wxAppId"), "homeUrl", data.share.get("homeUrl"),
                "shareTitle", data.share.get("shareTitle"), "shareContent", content);
    }

    private List<Object> friendList(User me) {
        List<Object> list = new ArrayList<>();
        friendsOf(me.id).forEach((id, remark) -> {
            User f = users.get(id);
            Map<String, Object> m = map("userId", f.id, "friendUserId", f.id, "nickname", remark.isEmpty() ? f.nickname : remark, "avatar", f.avatar);
            if (paid.containsKey(me.id)) {
                m.put("address", f.address);
                m.put("latitude", f.latitude);
                m.put("longitude", f.longitude);
                m.put("locationAt", f.locationAt);
            }
            list.add(m);
        });
        return list;
    }

    private Object search(User me, String phone) {
        User t = byPhone(phone);
        if (t == null) return map("isPlatformUser", 0, "friendStatus", 1);
        int status = areFriends(me.id, t.id) || t == me ? 2 : pending(me.id, t.id) != null ? 3 : 1;
        return map("isPlatformUser", 1, "friendStatus", status, "friendUserInfo", map("avatar", t.avatar));
    }

    private Object addFriend(User me, String phone) {
        User t = byPhone(phone);
        if (t == null) bad("该用户还未注册");
        if (t == me) bad("不能添加自己为好友");
        if (areFriends(me.id, t.id)) bad("你们已经是好友了");
        if (pending(me.id, t.id) == null) {
            Message m = new Message();
            m.id = "m" + seq++;
            m.toUserId = t.id;
            m.personId = me.id;
            m.createdAt = LocalDateTime.now().format(TIME);
            data.messages.add(m);
        }
        return ok(null);
    }

    private Object accept(User me, String personId) {
        if (pending(personId, me.id) == null) bad("没有该好友请求");
        data.messages.stream().filter(m -> m.toUserId.equals(me.id) && m.personId.equals(personId))
                .forEach(m -> { m.status = 1; m.read = true; });
        link(me.id, personId);
        return ok(null);
    }

    private Object remark(User me, String friendId, String nickName) {
        if (!areFriends(me.id, friendId)) bad("对方不是你的好友");
        if (nickName == null || nickName.trim().isEmpty()) bad("备注名不能为空");
        friends.get(me.id).put(friendId, nickName.trim());
        return ok(null);
    }

    private List<Object> messageList(User me) {
        List<Object> list = new ArrayList<>();
        for (int i = data.messages.size() - 1; i >= 0; i--) {
            Message m = data.messages.get(i);
            if (!m.toUserId.equals(me.id)) continue;
            User p = users.get(m.personId);
            list.add(map("id", m.id, "personId", m.personId, "nickname", p.nickname, "mobile", p.phone,
                    "avatar", p.avatar, "status", m.status, "createdAt", m.createdAt));
            m.read = true;
        }
        return list;
    }

    private List<Object> sosList(User me) {
        return data.sosContacts.stream().filter(c -> c.userId.equals(me.id))
                .map(c -> map("id", c.id, "sosMobile", c.sosMobile, "createdAt", c.createdAt)).collect(Collectors.toList());
    }

    private Object addSos(User me, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) refuse("请输入正确的手机号");
        if (data.sosContacts.stream().anyMatch(c -> c.userId.equals(me.id) && c.sosMobile.equals(mobile))) refuse("该紧急联系人已添加");
        SosContact c = new SosContact();
        c.id = seq++;
        c.userId = me.id;
        c.sosMobile = mobile;
        c.createdAt = LocalDateTime.now().format(TIME);
        data.sosContacts.add(c);
        return ok(null);
    }

    private Object sendSos(User me) {
        List<SosContact> list = data.sosContacts.stream().filter(c -> c.userId.equals(me.id)).collect(Collectors.toList());
        if (list.isEmpty()) bad("请先添加紧急联系人");
        String text = me.nickname + "(" + me.phone + ")向你发出了紧急求助" + (me.latitude == null ? "" :
                "，位置：" + (me.address == null ? "" : me.address + " ") + me.latitude + "," + me.longitude);
        for (SosContact c : list) {
            sosRecords.add(map("userId", me.id, "sosMobile", c.sosMobile, "text", text, "sentAt", LocalDateTime.now().format(TIME)));
            System.out.println("SMS to " + c.sosMobile + ": " + text);
        }
        return ok(null);
    }

    private Object order(User me, String productId, boolean wechat) {
        Map<String, Object> goods = data.goods.stream().filter(g -> g.get("productId").equals(productId)).findFirst().orElse(null);
        if (goods == null) refuse("商品不存在");
        String id = "JX" + System.currentTimeMillis() + seq++;
        orders.add(map("id", id, "userId", me.id, "productId", productId, "price", goods.get("price"),
                "channel", wechat ? "wechat" : "alipay", "status", "UNPAID"));
        String sign = Integer.toHexString((id + productId).hashCode()).toUpperCase();
        if (!wechat) {
            return ok("app_id=2021000000000000&out_trade_no=" + id + "&total_amount=" + goods.get("price")
                    + "&subject=Jaltadex会员" + productId + "&sign=" + sign);
        }
        return ok(map("appid", data.share.get("wxAppId"), "partnerid", "1900000109", "prepayid", "wx" + id,
                "noncestr", Integer.toHexString(id.hashCode()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packageValue", "Sign=WXPay", "sign", sign));
    }

    private Object shareConfirm(User me, String text) {
        Matcher m = Pattern.compile("miji:([A-Za-z0-9]{8})").matcher(text == null ? "" : text);
        User owner = null;
        if (m.find()) {
            for (User u : users.values()) if (u.shareCode.equals(m.group(1))) owner = u;
        }
        if (owner == null) bad("分享码无效");
        if (owner == me) bad("不能添加自己为好友");
        link(me.id, owner.id);
        return ok(null);
    }

    private Object reportLocation(User me, Map<String, String> f) {
        Double.parseDouble(f.get("latitude"));
        Double.parseDouble(f.get("longitude"));
        LocalDateTime now = LocalDateTime.now();
        me.latitude = f.get("latitude");
        me.longitude = f.get("longitude");
        if (f.get("address") != null) me.address = f.get("address");
        me.locationAt = now.format(TIME);
        Point p = new Point();
        p.date = now.toLocalDate().toString();
        p.time = me.locationAt.substring(11);
        p.latitude = me.latitude;
        p.longitude = me.longitude;
        me.track.add(p);
        return ok(null);
    }

    private List<Object> track(User me, String userId, String date) {
        User u = users.get(userId);
        if (u == null || (u != me && !areFriends(me.id, userId))) refuse("无权查看该用户的轨迹");
        if (u != me && !paid.containsKey(me.id)) refuse("开通VIP后才能查看好友轨迹");
        return u.track.stream().filter(p -> p.date.equals(date))
                .map(p -> map("latitude", p.latitude, "longitude", p.longitude, "locationAt", p.date + " " + p.time))
                .collect(Collectors.toList());
    }

    private List<Usage> usageOf(User me, String userId) {
        if (!me.id.equals(userId) && !areFriends(me.id, userId)) refuse("无权查看该用户的应用使用情况");
        return data.usage.stream().filter(u -> u.userId.equals(userId)).collect(Collectors.toList());
    }

    private List<Object> appsOfDay(User me, String userId, String date) {
        Map<String, Map<String, Object>> apps = new LinkedHashMap<>();
        for (Usage u : usageOf(me, userId)) {
            if (!u.date.equals(date)) continue;
            Map<String, Object> a = apps.computeIfAbsent(u.packageName, k -> map("appLogo", u.appLogo, "name", u.name,
                    "packageName", u.packageName, "userId", u.userId, "duration", 0L, "updateAt", u.time, "createdDateAt", millis(date)));
            a.put("duration", (Long) a.get("duration") + u.duration);
            if (u.time.compareTo((String) a.get("updateAt")) > 0) a.put("updateAt", u.time);
        }
        List<Object> list = new ArrayList<>(apps.values());
        list.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("duration"), (Long) ((Map<?, ?>) a).get("duration")));
        return list;
    }

    private List<Object> daysOfApp(User me, String userId, String packageName) {
        TreeMap<String, Long> days = new TreeMap<>(Comparator.reverseOrder());
        usageOf(me, userId).stream().filter(u -> u.packageName.equals(packageName)).forEach(u -> days.merge(u.date, u.duration, Long::sum));
        return days.entrySet().stream().map(e -> map("userId", userId, "duration", e.getValue(), "createdDateAt", millis(e.getKey())))
                .collect(Collectors.toList());
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private Map<String, String> friendsOf(String id) { return friends.getOrDefault(id, Collections.emptyMap()); }

    private void link(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).putIfAbsent(b, "");
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).putIfAbsent(a, "");
    }

    private void unlink(String a, String b) {
        friendsOf(a).remove(b);
        friendsOf(b).remove(a);
    }

    private Message pending(String from, String to) {
        return data.messages.stream().filter(m -> m.personId.equals(from) && m.toUserId.equals(to) && m.status == 0).findFirst().orElse(null);
    }

    private String randomCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        return sb.toString();
    }

    // "0 08:00:00" / -1: a day offset from today, resolved at load
    private static String day(String s) {
        if (s == null || !s.matches("-?\\d+( .*)?")) return s;
        String[] p = s.split(" ", 2);
        return LocalDate.now().plusDays(Long.parseLong(p[0])) + (p.length > 1 ? " " + p[1] : "");
    }

    private static long millis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<Object> page(List<Object> list, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("pageSize", "20")), no = Integer.parseInt(q.getOrDefault("pageNo", "1"));
        return list.subList(Math.min(list.size(), (no - 1) * size), Math.min(list.size(), no * size));
    }

    private Map<String, String> form(String body) {
        Map<String, String> m = body.isEmpty() ? null : gson.fromJson(body, new TypeToken<Map<String, String>>() {}.getType());
        return m == null ? new HashMap<>() : m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) { return map("code", 200, "msg", "success", "data", data); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // errors of calls that answer a body: HTTP 200 with code 400; of Void calls: HTTP 400 (a Void body isn't read)
    private static void refuse(String msg) { throw new Fail(200, 400, msg); }

    private static void bad(String msg) { throw new Fail(400, 400, msg); }
}
