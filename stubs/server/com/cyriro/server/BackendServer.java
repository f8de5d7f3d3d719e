// Stand-in for the app's backend (stubs/server), a server that can't be had here: a small working
// replacement on a plain JDK HttpServer, data in memory (Store), sockets on port + 1 (Sockets).
// It answers every member of com.cyriro.comm.URLS with the reply shape the app reads, computed
// from the requests it got; the Baidu geoconv and region addresses are answered here too.
// Alone: mvn -B -q test-compile exec:java -Dexec.mainClass=com.cyriro.server.BackendServer -Dexec.classpathScope=test
package com.cyriro.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyriro.server.Store.FileRec;
import com.cyriro.server.Store.Group;
import com.cyriro.server.Store.MapRec;
import com.cyriro.server.Store.Marker;
import com.cyriro.server.Store.Note;
import com.cyriro.server.Store.Post;
import com.cyriro.server.Store.Reply;
import com.cyriro.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class BackendServer {

    private static final String[] NOTE_TYPES = {"reply", "mention", "like", "follower", "map_reply", "map_like"};
    private static final String[] NOTE_TEXTS = {"回复了你", "提到了你", "赞了你的帖子", "关注了你", "在你的地图上添加了标记", "赞了你的地图"};
    /** The cities the region answer knows, with their latitude and longitude. */
    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市"};
    private static final double[][] CITY_LAT_LNG = {{39.904, 116.407}, {31.230, 121.474}, {23.129, 113.264},
            {22.543, 114.058}, {30.274, 120.155}, {30.573, 104.067}};
    private static final double EARTH = 6378137;
    private static final byte[] PLACEHOLDER = placeholder();

    private final int port;
    private final String base;
    private HttpServer http;
    private Sockets sockets;
    private Store store = new Store();
    private final List<Object[]> routes = new ArrayList<>();
    private final Random random = new Random();

    /** One request: its path variable, parameters (query, form or multipart), files and token user. */
    private static class Req {
        String var, sub;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        User user;

        String p(String name) {
            return params.get(name);
        }
    }

    private interface Handler {
        Object handle(Req r);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port);
        server.start();
        System.out.println("backend stand-in on " + server.base + ", sockets on port " + (port + 1));
    }

    /** The port of the app's one host setting, the system property cyriro.server ("host:port"). */
    public static int settingPort() {
        String server = System.getProperty("cyriro.server", "127.0.0.1:8080");
        return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
    }

    public BackendServer(int port) {
        this.port = port;
        String server = System.getProperty("cyriro.server", "127.0.0.1:8080");
        this.base = "http://" + server.substring(0, server.lastIndexOf(':')) + ":" + port;
        accountRoutes();
        postRoutes();
        noteRoutes();
        mapRoutes();
        markerRoutes();
    }

    public void start() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress(port), 50);
        http.createContext("/", this::serve);
        http.start();
        sockets = new Sockets(port + 1, this);
        sockets.startAndWait();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        sockets.stop(1000);
    }

    // ---------------------------------------------------------------- accounts

    private void accountRoutes() {
        on("POST", "/api/login", r -> {
            User u = store.byLogin(r.p("login"));
            if (u == null || u.password == null || !u.password.equals(r.p("password")))
                return fail("用户名或密码错误");
            return obj("status", true, "message", "登录成功", "user", loggedIn(u));
        });
        on("POST", "/api/register/code", r -> {
            String phone = r.p("phone");
            if (phone == null || !phone.matches("1\\d{10}"))
                return fail("手机号码不正确");
            if (store.byLogin(phone) != null)
                return fail("该手机号已注册");
            store.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return obj("status", true, "message", "验证码已发送");
        });
        on("POST", "/api/register", r -> {
            String phone = r.p("phone"), nickname = r.p("nickname"), password = r.p("password");
            if (phone == null || r.p("code") == null || !r.p("code").equals(store.smsCodes.get(phone)))
                return fail("验证码不正确");
            if (empty(nickname) || empty(password))
                return fail("昵称和密码不能为空");
            if (store.byLogin(nickname) != null || store.byLogin(phone) != null)
                return fail("该昵称已被使用");
            store.newUser(nickname, password).phone = phone;
            store.smsCodes.remove(phone);
            return obj("status", true, "message", "注册成功");
        });
        on("POST", "/api/auth/([^/]+)/login", r -> {
            String uid = r.p("uid");
            if (empty(uid))
                return fail("第三方账号不正确");
            User u = store.byAuth(r.var, uid);
            if (u == null) {
                String nick = empty(r.p("nickname")) ? r.var + uid : r.p("nickname"), login = nick;
                for (int i = 2; store.byLogin(login) != null; i++)
                    login = nick + i;
                u = store.newUser(login, null);
                u.avatar = r.p("avatar");
                u.auths.put(r.var, uid);
            }
            return loggedIn(u);
        });
        on("POST", "/api/auth/([^/]+)/bind", r -> {
            if (r.user == null)
                return fail("请先登录");
            User other = store.byAuth(r.var, r.p("uid"));
            if (empty(r.p("uid")) || (other != null && other != r.user))
                return fail("该账号已绑定其他用户");
            r.user.auths.put(r.var, r.p("uid"));
            return auths(r.user);
        });
        on("POST", "/api/auth/([^/]+)/unbind", r -> {
            if (r.user == null)
                return fail("请先登录");
            r.user.auths.remove(r.var);
            return auths(r.user);
        });
        on("POST", "/api/users/by_login", r -> {
            User u = store.byLogin(r.p("login"));
            return u == null ? new JSONObject() : user(u, r.user);
        });
        on("POST", "/api/feedback", r -> {
            if (empty(r.p("content")))
                return fail("反馈内容不能为空");
            store.feedbacks.add(obj("user_id", r.user == null ? null : r.user.id, "content", r.p("content"), "created_at", Store.now()));
            return obj("status", true, "message", "感谢您的反馈");
        });
        on("POST", "/api/users/(\\d+)/follow", r -> {
            User u = store.users.get(r.var);
            if (r.user == null || u == null || u == r.user)
                return fail(r.user == null ? "请先登录" : "不能关注该用户");
            if (store.follows(r.user.id, u.id)) {
                store.follows.removeIf(f -> f[0].equals(r.user.id) && f[1].equals(u.id));
            } else {
                store.follows.add(new String[]{r.user.id, u.id});
                notify("follower", u.id, r.user, null, null, null, null);
            }
            return obj("status", true, "user", user(u, r.user));
        });
        on("GET", "/api/users/(\\d+)/(followers|followings)", r -> {
            List<User> list = store.followList(r.var, r.sub.equals("followers") ? 1 : 0);
            return obj("status", true, "user_infos", array(page(list, u -> u.id, r), u -> user(u, r.user)));
        });
    }

    private JSONObject loggedIn(User u) {
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, u.id);
        JSONObject o = user(u, u);
        o.put("token", token);
        return o;
    }

    private JSONArray auths(User u) {
        JSONArray a = new JSONArray();
        for (String provider : u.auths.keySet())
            a.add(obj("provider", provider));
        return a;
    }

    // ---------------------------------------------------------------- posts and replies

    private void postRoutes() {
        on("GET", "/api/messages", r -> array(page(Store.newestFirst(store.posts.values(),
                p -> r.p("tag_name") == null || p.tags.contains(r.p("tag_name"))), p -> p.id, r), p -> post(p, r.user)));
        on("GET", "/api/messages/recommends", r -> {
            List<Post> list = Store.newestFirst(store.posts.values(), p -> true);
            list.sort((a, b) -> b.likers.size() - a.likers.size());
            return array(page(list, p -> p.id, r), p -> post(p, r.user));
        });
        on("POST", "/api/messages", r -> {
            if (r.user == null || empty(r.p("body")))
                return fail(r.user == null ? "请先登录" : "内容不能为空");
            Post p = new Post();
            p.id = store.newId();
            p.userId = r.user.id;
            p.body = r.p("body");
            p.address = r.p("address");
            p.createdAt = p.updatedAt = Store.now();
            if (r.p("tags") != null)
                for (String t : JSON.parseArray(r.p("tags"), String.class))
                    if (!t.trim().isEmpty())
                        p.tags.add(t.trim());
            if (r.p("pictures") != null)
                for (String id : JSON.parseArray(r.p("pictures"), String.class))
                    if (store.files.containsKey(id))
                        p.pictureIds.add(id);
            if (r.p("map") != null && store.maps.containsKey(r.p("map")))
                p.mapId = r.p("map");
            store.posts.put(p.id, p);
            mentions(p.body, r.user, p.id, null);
            return obj("status", true, "message_id", p.id);
        });
        on("POST", "/api/pictures", r -> {
            FileRec f = saveFile(r);
            return f == null ? fail("没有图片") : obj("status", true, "pictures", array(Collections.singletonList(f), this::picture));
        });
        on("GET", "/api/messages/(\\d+)", r -> store.posts.containsKey(r.var) ? post(store.posts.get(r.var), r.user) : null);
        on("DELETE", "/api/messages/(\\d+)", r -> {
            Post p = store.posts.get(r.var);
            if (p == null || r.user == null || !p.userId.equals(r.user.id))
                return fail(p == null ? "帖子不存在" : "只能删除自己的帖子");
            store.posts.remove(p.id);
            return obj("status", true);
        });
        on("GET", "/api/messages/(\\d+)/replies", r -> {
            if (!store.posts.containsKey(r.var))
                return fail("帖子不存在");
            List<Reply> list = new ArrayList<>();
            for (Reply reply : store.replies.values())
                if (reply.postId.equals(r.var))
                    list.add(reply);
            return obj("status", true, "replies", array(page(list, x -> x.id, r), x -> reply(x, r.user)));
        });
        on("GET", "/api/messages/(\\d+)/(favors|likers|shares)", r -> {
            Post p = store.posts.get(r.var);
            if (p == null)
                return null;
            Set<String> ids = r.sub.equals("favors") ? p.favorers : r.sub.equals("likers") ? p.likers : p.sharers;
            List<User> list = new ArrayList<>();
            for (String id : ids)
                list.add(0, store.users.get(id));
            return array(page(list, u -> u.id, r), u -> user(u, r.user));
        });
        on("POST", "/api/messages/(\\d+)/(like|unlike|favorite|unfavorite)", r -> {
            Post p = store.posts.get(r.var);
            if (p == null || r.user == null)
                return fail(r.user == null ? "请先登录" : "帖子不存在");
            String action = r.sub;
            Set<String> set = action.endsWith("like") ? p.likers : p.favorers;
            if (!(action.startsWith("un") ? set.remove(r.user.id) : set.add(r.user.id)))
                return fail(action.startsWith("un") ? "还没有这样做过" : "已经这样做过了");
            if (action.equals("like"))
                notify("like", p.userId, r.user, p.id, null, null, null);
            return obj("status", true);
        });
        on("POST", "/api/replies", r -> {
            Post p = store.posts.get(r.p("message_id"));
            if (r.user == null || p == null || empty(r.p("body")))
                return fail(r.user == null ? "请先登录" : p == null ? "帖子不存在" : "内容不能为空");
            Reply x = new Reply();
            x.id = store.newId();
            x.postId = p.id;
            x.userId = r.user.id;
            x.body = r.p("body");
            x.referenceId = empty(r.p("reference_id")) ? null : r.p("reference_id");
            x.floor = String.valueOf(++p.floors);
            x.createdAt = p.updatedAt = Store.now();
            store.replies.put(x.id, x);
            Set<String> told = new LinkedHashSet<>();
            told.add(p.userId);
            if (x.referenceId != null && store.replies.containsKey(x.referenceId))
                told.add(store.replies.get(x.referenceId).userId);
            for (String to : told)
                notify("reply", to, r.user, p.id, x.id, null, null);
            mentions(x.body, r.user, p.id, x.id);
            return obj("status", true);
        });
        on("GET", "/api/users/(\\d+)/(messages|following_messages)", r -> {
            boolean own = r.sub.equals("messages");
            List<Post> list = Store.newestFirst(store.posts.values(), p -> own ? p.userId.equals(r.var) : store.follows(r.var, p.userId));
            return obj("status", true, "messages", array(page(list, p -> p.id, r), p -> post(p, r.user)));
        });
        on("GET", "/api/users/(\\d+)/replies", r -> obj("status", true, "replies", array(page(
                Store.newestFirst(store.replies.values(), x -> x.userId.equals(r.var)), x -> x.id, r), x -> reply(x, r.user))));
        on("GET", "/api/user/favorites", r -> array(page(Store.newestFirst(store.posts.values(),
                p -> r.user != null && p.favorers.contains(r.user.id)), p -> p.id, r), p -> post(p, r.user)));
        on("GET", "/ads", r -> {
            int count = r.p("count") == null ? 5 : Integer.parseInt(r.p("count"));
            return obj("status", true, "advertisements", store.ads.subList(0, Math.min(count, store.ads.size())));
        });
        on("GET", "/files/([^@]+).*", r -> {
            if (r.var.equals("snapshot.png") || r.var.equals("icon.png"))
                return PLACEHOLDER;
            FileRec f = store.files.get(r.var.replaceAll("\\..*", ""));
            return f == null ? null : f.data;
        });
    }

    /** Notifies each existing user named as @login in body, once. */
    private void mentions(String body, User actor, String postId, String replyId) {
        Set<String> named = new LinkedHashSet<>();
        Matcher m = Pattern.compile("@([^\\s@,，:：;；。!！?？]+)").matcher(body);
        while (m.find())
            if (store.byLogin(m.group(1)) != null)
                named.add(store.byLogin(m.group(1)).id);
        for (String to : named)
            notify("mention", to, actor, replyId == null ? postId : null, replyId, null, null);
    }

    private FileRec saveFile(Req r) {
        byte[] data = r.files.get("file");
        if (data == null)
            return null;
        FileRec f = new FileRec();
        f.id = store.newId();
        f.data = data;
        String ext = "jpg";
        f.width = f.height = 100;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                ext = reader.getFormatName().toLowerCase().replace("jpeg", "jpg");
                f.width = reader.getWidth(0);
                f.height = reader.getHeight(0);
            }
        } catch (IOException e) {
            // not an image the server can read: kept with a default size
        }
        f.name = f.id + "." + ext;
        store.files.put(f.id, f);
        return f;
    }

    // ---------------------------------------------------------------- notifications

    private void noteRoutes() {
        on("GET", "/api/notifications/(reply|mention|like|follower|map_reply|map_like)", r -> {
            if (r.user == null)
                return fail("请先登录");
            List<Note> list = Store.newestFirst(store.notes, n -> n.userId.equals(r.user.id) && n.type.equals(r.var));
            if (r.p("last_id") == null && !list.isEmpty())
                r.user.readUpTo.put(r.var, Long.parseLong(list.get(0).id));
            return obj("status", true, "notifications", array(page(list, n -> n.id, r), n -> note(n, r.user)));
        });
        on("GET", "/api/notifications/unread", r -> {
            if (r.user == null)
                return fail("请先登录");
            JSONObject counts = new JSONObject(true);
            for (String type : NOTE_TYPES)
                counts.put(type, 0);
            for (Note n : store.notes)
                if (n.userId.equals(r.user.id) && Long.parseLong(n.id) > r.user.readUpTo.getOrDefault(n.type, 0L))
                    counts.put(n.type, counts.getIntValue(n.type) + 1);
            return obj("status", true, "counts", counts);
        });
    }

    /** Records a notification for userId (none for one's own action) and pushes it to the system socket. */
    private void notify(String type, String userId, User actor, String postId, String replyId, String mapId, String markerId) {
        if (userId.equals(actor.id))
            return;
        Note n = new Note();
        n.id = store.newId();
        n.type = type;
        n.userId = userId;
        n.actorId = actor.id;
        n.postId = postId;
        n.replyId = replyId;
        n.mapId = mapId;
        n.markerId = markerId;
        n.createdAt = Store.now();
        store.notes.add(n);
        int i = Arrays.asList(NOTE_TYPES).indexOf(type);
        sockets.push("user:" + userId, json(obj("type", type, "message", actor.login + " " + NOTE_TEXTS[i])));
    }

    // ---------------------------------------------------------------- maps

    private void mapRoutes() {
        on("POST", "/maps", r -> {
            if (r.user == null || empty(r.p("title")))
                return status("401", r.user == null ? "请先登录" : "标题不能为空");
            MapRec m = new MapRec();
            m.id = store.newId();
            m.userId = r.user.id;
            m.createdAt = Store.now();
            store.maps.put(m.id, m);
            return saveMap(m, r);
        });
        on("GET", "/maps/(\\d+)", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null)
                return status("404", "地图不存在");
            if (m.permission.equals("pas") && r.p("password") != null && !canView(m, r))
                return status("401", "密码错误");
            m.views++;
            return obj("status", "200", "info", map(m));
        });
        on("PUT", "/maps/(\\d+)", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null || r.user == null || !m.userId.equals(r.user.id))
                return status(m == null ? "404" : "401", m == null ? "地图不存在" : "只有创建者可以修改地图");
            return saveMap(m, r);
        });
        on("POST", "/maps/(\\d+)/save", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null || !canEdit(m, r.user))
                return status(m == null ? "404" : "401", m == null ? "地图不存在" : "没有编辑权限");
            if (r.p("level") != null)
                m.level = String.valueOf(Math.round(Double.parseDouble(r.p("level"))));
            if (r.p("center") != null)
                m.center = r.p("center");
            return status("200", "保存成功");
        });
        on("GET", "/maps/(\\d+)/markers", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null || !canView(m, r))
                return status(m == null ? "404" : "401", m == null ? "地图不存在" : "没有查看权限");
            return obj("status", "200", "markers", array(markersOf(m.id), this::marker));
        });
        on("GET", "/maps/(\\d+)/(like|collect)", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null)
                return status("404", "地图不存在");
            Set<String> set = r.sub.equals("like") ? m.likers : m.collectors;
            return obj("status", "200", "message", r.user != null && set.contains(r.user.id));
        });
        on("POST", "/maps/(\\d+)/(like|unlike|collect|uncollect)", r -> {
            MapRec m = store.maps.get(r.var);
            if (m == null || r.user == null)
                return status(m == null ? "404" : "401", m == null ? "地图不存在" : "请先登录");
            String action = r.sub;
            Set<String> set = action.endsWith("like") ? m.likers : m.collectors;
            if (action.startsWith("un"))
                set.remove(r.user.id);
            else if (set.add(r.user.id) && action.equals("like"))
                notify("map_like", m.userId, r.user, null, null, m.id, null);
            return obj("status", "200", "message", set.contains(r.user.id));
        });
        on("GET", "/maps/search/(.+)", r -> obj("status", "200", "results", array(pageNo(Store.newestFirst(store.maps.values(),
                m -> m.title.toLowerCase().contains(r.var.toLowerCase()) && (!m.permission.equals("pri") || isOwner(m, r.user))),
                r.p("page"), r.p("perpage")), this::map)));
        on("GET", "/users/(\\d+)/maps/(created|taken|collected)", r -> {
            String list = r.sub;
            List<MapRec> maps = Store.newestFirst(store.maps.values(), m -> list.equals("created") ? m.userId.equals(r.var)
                    : list.equals("collected") ? m.collectors.contains(r.var) : !m.userId.equals(r.var) && hasMarkerBy(m, r.var));
            return array(pageNo(maps, r.p("page"), r.p("per_page")), this::map);
        });
        on("GET", "/users/(\\d+)/mapgroups", r -> {
            JSONArray a = new JSONArray();
            for (Group g : store.groups.values())
                if (g.members.contains(r.var))
                    a.add(obj("id", g.id, "name", g.name));
            return a;
        });
        on("GET", "/geoconv/v1/", r -> {
            JSONArray result = new JSONArray();
            for (double[] p : points(r.p("coords"))) {
                double lng = Math.toRadians(p[0]), lat = Math.toRadians(p[1]);
                // Any from and to parameters are ignored, and every point goes through a spherical
                // Mercator of radius 6378137 m, while Baidu's geoconv converts between the
                // coordinate systems they name, with Baidu's own Mercator.
                result.add(obj("x", EARTH * lng, "y", EARTH * Math.log(Math.tan(Math.PI / 4 + lat / 2))));
            }
            return obj("status", 0, "result", result);
        });
        on("GET", "/geocoder/v1/region", r -> {
            // Back from Mercator to latitude and longitude; the view is named after the nearest
            // city, or the whole country when it spans more than a city or lies far from all.
            List<double[]> points = new ArrayList<>();
            double lat = 0, lng = 0, span = 0;
            for (double[] p : points(r.p("coords"))) {
                points.add(new double[]{Math.toDegrees(2 * Math.atan(Math.exp(p[1] / EARTH)) - Math.PI / 2), Math.toDegrees(p[0] / EARTH)});
                lat += points.get(points.size() - 1)[0];
                lng += points.get(points.size() - 1)[1];
            }
            lat /= points.size();
            lng /= points.size();
            for (double[] p : points)
                span = Math.max(span, km(lat, lng, p[0], p[1]));
            int best = 0;
            for (int i = 1; i < CITIES.length; i++)
                if (km(lat, lng, CITY_LAT_LNG[i][0], CITY_LAT_LNG[i][1]) < km(lat, lng, CITY_LAT_LNG[best][0], CITY_LAT_LNG[best][1]))
                    best = i;
            boolean country = span > 100 || km(lat, lng, CITY_LAT_LNG[best][0], CITY_LAT_LNG[best][1]) > 100;
            JSONObject content = obj("name", country ? "中国" : CITIES[best], "uid", country ? 1 : best + 2);
            return "regionCallback(" + json(obj("content", content)) + ")";
        });
    }

    /** Sets the map's fields sent by create or update and answers with the map. */
    private JSONObject saveMap(MapRec m, Req r) {
        if (!empty(r.p("title")))
            m.title = r.p("title");
        if (r.p("description") != null)
            m.description = r.p("description");
        if (r.p("tags") != null)
            m.tags = JSON.parseArray(r.p("tags"), String.class);
        if (r.p("group") != null)
            m.editPermission = r.p("group");
        if (m.editPermission.equals("group") && m.groupId == null) {
            Group g = new Group();
            g.id = store.newId();
            g.name = r.user.login + "的群组";
            g.members.add(r.user.id);
            store.groups.put(g.id, g);
            m.groupId = g.id;
        }
        if (r.p("permission") != null) {
            m.permission = r.p("permission");
            // an unchanged password map is sent as "pas" alone: it keeps its password
            m.password = m.permission.equals("pas") ? (r.p("password") != null ? r.p("password") : m.password) : null;
        }
        if ("true".equals(r.p("need_sync_to_club")) && !m.synced) {
            m.synced = true;
            Post p = new Post();
            p.id = store.newId();
            p.userId = m.userId;
            p.body = "分享地图《" + m.title + "》" + (empty(m.description) ? "" : "," + m.description);
            p.mapId = m.id;
            p.tags.addAll(m.tags);
            p.createdAt = p.updatedAt = Store.now();
            store.posts.put(p.id, p);
        }
        return obj("status", "200", "map_info", map(m));
    }

    private boolean isOwner(MapRec m, User u) {
        return u != null && m.userId.equals(u.id);
    }

    private boolean inGroup(MapRec m, User u) {
        return u != null && m.groupId != null && store.groups.get(m.groupId).members.contains(u.id);
    }

    private boolean canEdit(MapRec m, User u) {
        return u != null && (isOwner(m, u) || m.editPermission.equals("public") || (m.editPermission.equals("group") && inGroup(m, u)));
    }

    private boolean canView(MapRec m, Req r) {
        if (isOwner(m, r.user) || inGroup(m, r.user) || m.permission.equals("pub"))
            return true;
        return m.permission.equals("pas") && m.password != null && m.password.equals(r.p("password"));
    }

    private boolean hasMarkerBy(MapRec m, String userId) {
        for (Marker k : markersOf(m.id))
            if (k.userId.equals(userId))
                return true;
        return false;
    }

    private List<Marker> markersOf(String mapId) {
        List<Marker> list = new ArrayList<>();
        for (Marker k : store.markers.values())
            if (k.mapId.equals(mapId))
                list.add(k);
        return list;
    }

    private static List<double[]> points(String coords) {
        List<double[]> list = new ArrayList<>();
        for (String xy : coords.split(";")) {
            String[] p = xy.split(",");
            list.add(new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])});
        }
        return list;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- markers

    private void markerRoutes() {
        on("POST", "/markers", r -> {
            MapRec m = store.maps.get(r.p("map_id"));
            if (m == null)
                return status("404", "地图不存在");
            if (!canEdit(m, r.user) || empty(r.p("title")))
                return status("401", r.user == null ? "请先登录" : empty(r.p("title")) ? "标题不能为空" : "没有编辑权限");
            Marker k = new Marker();
            k.id = store.newId();
            k.mapId = m.id;
            k.userId = r.user.id;
            k.iconUrl = empty(r.p("icon_url")) ? null : r.p("icon_url");
            k.createdAt = Store.now();
            String error = setMarker(k, r);
            if (error != null)
                return status("401", error);
            store.markers.put(k.id, k);
            sockets.push("map:" + m.id, json(obj("type", "create", "marker", marker(k))));
            notify("map_reply", m.userId, r.user, null, null, m.id, k.id);
            return obj("status", "200", "message", "创建成功", "id", k.id);
        });
        on("POST", "/markers/images", r -> {
            FileRec f = r.user == null ? null : saveFile(r);
            return f == null ? status("401", r.user == null ? "请先登录" : "没有图片")
                    : obj("status", "200", "message", "上传成功", "id", f.id, "url", base + "/files/" + f.name);
        });
        on("PUT", "/markers/(\\d+)", r -> {
            Marker k = store.markers.get(r.var);
            if (k == null)
                return status("404", "标记不存在");
            if (!canEdit(store.maps.get(k.mapId), r.user) && (r.user == null || !k.userId.equals(r.user.id)))
                return status("401", "没有编辑权限");
            String error = setMarker(k, r);
            if (error != null)
                return status("401", error);
            sockets.push("map:" + k.mapId, json(obj("type", "update", "marker", marker(k))));
            return status("200", "修改成功");
        });
        on("DELETE", "/markers/(\\d+)", r -> {
            Marker k = store.markers.get(r.var);
            if (k == null)
                return status("404", "标记不存在");
            MapRec m = store.maps.get(k.mapId);
            if (r.user == null || !(isOwner(m, r.user) || k.userId.equals(r.user.id) || inGroup(m, r.user)))
                return status("401", "没有删除权限");
            store.markers.remove(k.id);
            sockets.push("map:" + k.mapId, json(obj("type", "destroy", "marker", marker(k))));
            return status("200", "删除成功");
        });
    }

    /** Sets title, position, images and attributes from the request; returns an error text or null. */
    private String setMarker(Marker k, Req r) {
        String[] xy = r.p("xy") == null ? new String[0] : r.p("xy").split(",");
        try {
            Double.parseDouble(xy[0]);
            Double.parseDouble(xy[1]);
        } catch (RuntimeException e) {
            return "坐标不正确";
        }
        if (!empty(r.p("title")))
            k.title = r.p("title");
        k.x = xy[0].trim();
        k.y = xy[1].trim();
        // the request carries the whole marker: no img_ids means no images
        k.imgIds = r.p("img_ids") == null ? new ArrayList<>() : JSON.parseArray(r.p("img_ids"), String.class);
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet())
            if (e.getKey().startsWith("attributes[") && e.getKey().endsWith("]"))
                attributes.put(e.getKey().substring(11, e.getKey().length() - 1), e.getValue());
        if (!attributes.isEmpty())
            k.attributes = attributes;
        return null;
    }

    // ---------------------------------------------------------------- replies as the app reads them

    private JSONObject user(User u, User viewer) {
        int posts = 0, favorites = 0, replies = 0, groups = 0;
        for (Post p : store.posts.values()) {
            posts += p.userId.equals(u.id) ? 1 : 0;
            favorites += p.favorers.contains(u.id) ? 1 : 0;
        }
        for (Reply x : store.replies.values())
            replies += x.userId.equals(u.id) ? 1 : 0;
        for (Group g : store.groups.values())
            groups += g.members.contains(u.id) ? 1 : 0;
        String relationship = null;
        if (viewer != null && viewer != u)
            relationship = !store.follows(viewer.id, u.id) ? "关注" : store.follows(u.id, viewer.id) ? "互相关注" : "已关注";
        return obj("user_id", u.id, "login", u.login, "avatar", u.avatar, "tagline", u.tagline,
                "followers_count", "" + store.followList(u.id, 1).size(), "followings_count", "" + store.followList(u.id, 0).size(),
                "messages_count", "" + posts, "replies_count", "" + replies, "favorites_count", "" + favorites,
                "groups_count", "" + groups, "relationship", relationship, "auths", auths(u));
    }

    private JSONObject post(Post p, User viewer) {
        if (p == null)
            return null;
        int replies = 0;
        for (Reply x : store.replies.values())
            replies += x.postId.equals(p.id) ? 1 : 0;
        List<FileRec> pictures = new ArrayList<>();
        for (String id : p.pictureIds)
            pictures.add(store.files.get(id));
        MapRec m = p.mapId == null ? null : store.maps.get(p.mapId);
        return obj("id", p.id, "title", null, "type", m != null ? "map" : "short", "body", p.body,
                "replies_count", "" + replies, "likes_count", "" + p.likers.size(), "favors_count", "" + p.favorers.size(),
                "shares_count", "" + p.sharers.size(), "created_at", p.createdAt, "updated_at", p.updatedAt, "address", p.address,
                "has_liked", viewer != null && p.likers.contains(viewer.id), "has_favored", viewer != null && p.favorers.contains(viewer.id),
                "suggest", false, "tags", new ArrayList<>(p.tags), "pictures", array(pictures, this::picture),
                "user", user(store.users.get(p.userId), viewer),
                "map", m == null ? null : obj("map_id", m.id, "app", "marker", "title", m.title, "snapshot", base + "/files/snapshot.png"));
    }

    private JSONObject picture(FileRec f) {
        return obj("id", f.id, "url", base + "/files/" + f.name, "width", "" + f.width, "height", "" + f.height);
    }

    private JSONObject reply(Reply x, User viewer) {
        if (x == null)
            return null;
        Reply ref = x.referenceId == null ? null : store.replies.get(x.referenceId);
        return obj("id", x.id, "body", x.body, "floor", x.floor, "created_at", x.createdAt, "has_liked", false,
                "user", user(store.users.get(x.userId), viewer), "message", post(store.posts.get(x.postId), viewer),
                "reference_id", x.referenceId, "reference_reply", ref == null ? null : obj("body", ref.body));
    }

    private JSONObject note(Note n, User viewer) {
        JSONObject o = obj("id", n.id, "type", n.type, "created_at", n.createdAt);
        User actor = store.users.get(n.actorId);
        Reply x = n.replyId == null ? null : store.replies.get(n.replyId);
        Post p = n.postId == null ? null : store.posts.get(n.postId);
        if (n.type.equals("reply")) {
            o.put("reply", reply(x, viewer));
        } else if (n.type.equals("mention") || n.type.equals("like")) {
            o.put("message", post(p, viewer));
            o.put("reply", reply(x, viewer));
            if (n.type.equals("like"))
                o.put("like_user", user(actor, viewer));
        } else if (n.type.equals("follower")) {
            o.put("follower", user(actor, viewer));
        } else {
            MapRec m = store.maps.get(n.mapId);
            Marker k = n.markerId == null ? null : store.markers.get(n.markerId);
            o.put("user", user(actor, viewer));
            o.put("map", m == null ? null : map(m));
            o.put("marker", k == null ? null : marker(k));
        }
        return o;
    }

    private JSONObject map(MapRec m) {
        return obj("id", m.id, "user_id", m.userId, "user", store.users.get(m.userId).login, "title", m.title, "title_key", null,
                "description", m.description, "permission", m.permission, "edit_permission", m.editPermission,
                "group_id", m.groupId, "tag", new ArrayList<>(m.tags), "snapshotURL", base + "/files/snapshot.png",
                "app_name", "MARKER", "created_at", m.createdAt, "view_count", "" + m.views, "like", "" + m.likers.size(),
                "center", m.center, "level", m.level, "labelSettings", obj("is_show_label", true, "label", null));
    }

    private JSONObject marker(Marker k) {
        JSONArray attributes = new JSONArray(), img = new JSONArray();
        for (Map.Entry<String, String> e : k.attributes.entrySet())
            attributes.add(obj("key", e.getKey(), "value", e.getValue()));
        for (String id : k.imgIds)
            if (store.files.containsKey(id))
                img.add(obj("id", id, "url", base + "/files/" + store.files.get(id).name));
        User creator = store.users.get(k.userId);
        return obj("id", k.id, "x", k.x, "y", k.y, "title", k.title, "attributes", attributes, "img", img,
                "creator_id", String.valueOf((Long.parseLong(k.userId) - 54321) / 12345), "creator", creator.login,
                "created_at", k.createdAt, "icon_info", obj("url", k.iconUrl != null ? k.iconUrl : base + "/files/icon.png",
                        "width", "32", "height", "32"));
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(pattern), handler});
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result = null;
            Req r = parse(ex);
            synchronized (this) {
                r.user = store.users.get(store.tokens.get(ex.getRequestHeaders().getFirst("token")));
                for (Object[] route : routes) {
                    Matcher m = ((Pattern) route[1]).matcher(ex.getRequestURI().getPath());
                    if (route[0].equals(ex.getRequestMethod()) && m.matches()) {
                        r.var = m.groupCount() > 0 ? m.group(1) : null;
                        r.sub = m.groupCount() > 1 ? m.group(2) : null;
                        result = ((Handler) route[2]).handle(r);
                        break;
                    }
                }
            }
            if (result == null) {
                code = 404;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/javascript; charset=utf-8";
            } else {
                out = json(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads the query string, and a url-encoded or multipart body. */
    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : text.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(head, 0)));
                if (head < 0 || !name.find())
                    continue;
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                String key = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (part.substring(0, head).contains("filename="))
                    r.files.put(key, bytes);
                else
                    r.params.put(key, new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Items after the one whose id is last_id, items_count of them (30 by default). */
    private static <T> List<T> page(List<T> list, Function<T, String> id, Req r) {
        int from = 0, count = r.p("items_count") == null ? 30 : Integer.parseInt(r.p("items_count"));
        if (r.p("last_id") != null) {
            from = list.size();
            for (int i = 0; i < list.size(); i++)
                if (id.apply(list.get(i)).equals(r.p("last_id")))
                    from = i + 1;
        }
        return list.subList(from, Math.min(from + count, list.size()));
    }

    /** Page number page (from 1) of perPage items. */
    private static <T> List<T> pageNo(List<T> list, String page, String perPage) {
        int size = perPage == null ? 30 : Integer.parseInt(perPage);
        int from = Math.min(list.size(), ((page == null ? 1 : Integer.parseInt(page)) - 1) * size);
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static <T> JSONArray array(List<T> list, Function<T, Object> render) {
        JSONArray a = new JSONArray();
        for (T t : list)
            a.add(render.apply(t));
        return a;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject fail(String message) {
        return obj("status", false, "message", message);
    }

    /** A map-family reply: status "200", "401" or "404" with its text as message and info. */
    private static JSONObject status(String status, String message) {
        return obj("status", status, "message", message, "info", message);
    }

    private static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] placeholder() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x3F, 0x8F, 0xD0));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- for tests: arrange and read the state

    String userIdOf(String token) {
        synchronized (this) {
            return store.tokens.get(token);
        }
    }

    /** Empties the data; the clients of the sockets so far hear no more. */
    public synchronized void reset() {
        store = new Store();
        sockets.forget();
    }

    /** A new account; returns its user id. */
    public synchronized String addUser(String login, String password) {
        return store.newUser(login, password).id;
    }

    /** Logs the account in as the app does; returns the new token, or null for a wrong password. */
    public synchronized String login(String login, String password) {
        User u = store.byLogin(login);
        return u == null || !password.equals(u.password) ? null : loggedIn(u).getString("token");
    }

    public synchronized JSONObject user(String userId) {
        return user(store.users.get(userId), null);
    }

    /** All posts, newest first. */
    public synchronized JSONArray posts() {
        return array(Store.newestFirst(store.posts.values(), p -> true), p -> post(p, null));
    }

    /** All replies, oldest first. */
    public synchronized JSONArray replies() {
        return array(new ArrayList<>(store.replies.values()), x -> reply(x, null));
    }

    /** All maps, newest first. */
    public synchronized JSONArray maps() {
        return array(Store.newestFirst(store.maps.values(), m -> true), this::map);
    }

    public synchronized JSONArray markers(String mapId) {
        return array(markersOf(mapId), this::marker);
    }

    /** Every notification of the user, newest first, with its "type". */
    public synchronized JSONArray notifications(String userId) {
        return array(Store.newestFirst(store.notes, n -> n.userId.equals(userId)), n -> note(n, null));
    }

    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(store.feedbacks);
    }

    /** The code last sent by SMS to phone. */
    public synchronized String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** An ad for the ad service to hand out. */
    public synchronized void addAd(String url, String picture, String description) {
        store.ads.add(obj("url", url, "picture", picture, "description", description));
    }

    /** Records that the user shared the post (sharing itself happens outside, in the share SDK). */
    public synchronized void addShare(String postId, String userId) {
        store.posts.get(postId).sharers.add(userId);
    }

    /**
     * A message the operator sends to the user's system socket: type "system", or "post", "replies",
     * "map" or "url" with the post, map or page it opens. False when the user's app isn't listening.
     */
    public synchronized boolean push(String userId, String type, String message, String postId, String mapId, String url) {
        Post p = postId == null ? null : store.posts.get(postId);
        MapRec m = mapId == null ? null : store.maps.get(mapId);
        return sockets.push("user:" + userId, json(obj("type", type, "message", message,
                "post", p == null ? null : post(p, null), "map", m == null ? null : map(m), "url", url)));
    }
}
