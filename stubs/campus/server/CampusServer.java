/*
 * Stands in for the campus app's server (the portal's app/ and api/ interfaces), which cannot be had:
 * a small working server on 127.0.0.1 (free port) with in-memory tables loaded from seed.json,
 * started in-process by the start and the tests. Methods are routed by the interface name
 * (the TaskType constant after "TaskOrMethod_"); replies use the app's {"result":…} envelope.
 */
package campus.server;

import com.elmevia.model.Configs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CampusServer implements HttpHandler {

    private static final String SEED = "stubs/campus/server/seed.json";
    /** 各模块的接口类与种子数据（seed-模块.json，表与 seed.json 合并） */
    private final List<Routes> modules;
    /** 表 → 资源类型（ownerResource，见 DefineHandler） */
    static final Map<String, Integer> OWNERS = new LinkedHashMap<String, Integer>();
    /** 搜索的表，按结果分组顺序 */
    private static final String[] SEARCH = {"activities", "information", "services", "posts", "notices"};

    static {
        OWNERS.put("communities", 2);
        OWNERS.put("activities", 3);
        OWNERS.put("information", 4);
        OWNERS.put("services", 5);
        OWNERS.put("posts", 9);
        OWNERS.put("notices", 19);
    }

    private final HttpServer server;
    private final JSONObject data;
    /** 用户 id → 当前 token */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** 下载的文件：files/… → 内容（模块启动时生成） */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** 拒绝：result 为 0 / 99 / 101 / 102 */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private CampusServer(JSONObject data) throws Exception {
        this.data = data;
        modules = Arrays.asList(new StoreRoutes(this), new UserRoutes(this), new ServiceRoutes(this), new CampusRoutes(this),
                new EnterRoutes(this), new PayRoutes(this), new AppRoutes(this));
        for (Routes m : modules) {
            merge(data, m.seed());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** 读工作目录下的 stubs/campus/server/seed.json，在空闲端口启动 */
    public static CampusServer start() {
        try {
            return new CampusServer(new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** 内存中的表（活数据，测试可读可改，如 data().getJSONObject("settings").getJSONObject("settings").put("minVersion", 2)） */
    public JSONObject data() {
        return data;
    }

    /** 表中 id 对应的行（活数据），没有时为 null */
    public JSONObject find(String table, Object id) {
        return first(table, r -> r.optString("id").equals(String.valueOf(id)));
    }

    // ---------------------------- HTTP ----------------------------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring(1));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (path.endsWith(".html")) {
                String page = data.getJSONObject("pages").optString(path.substring(path.lastIndexOf('/') + 1), null);
                send(ex, page == null ? 404 : 200, "text/html;charset=utf-8", String.valueOf(page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            Map<String, String> params = params(ex);
            JSONObject reply;
            synchronized (data) {
                try {
                    reply = call(method, params, ex);
                } catch (Refusal e) {
                    reply = new JSONObject().put("result", e.code).put("msg", e.getMessage());
                }
                reply = (JSONObject) absolute(new JSONObject(reply.toString()));
            }
            if (method.equals("UserGetCode")) {
                // 图片验证码：码记在 imageCodes 表，图为占位图
                send(ex, 200, "image/png", png(path + params.get("DevicesId")));
                return;
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String s : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** 图片、网页的相对路径（img/…、web/…）补成本服务器地址 */
    private Object absolute(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (String k : keys(o)) {
                o.put(k, absolute(o.get(k)));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, absolute(a.get(i)));
            }
        } else if (v instanceof String && (((String) v).startsWith("img/") || ((String) v).startsWith("web/") || ((String) v).startsWith("files/"))) {
            return baseUrl() + v;
        }
        return v;
    }

    // ---------------------------- 接口 ----------------------------

    private JSONObject call(String method, Map<String, String> p, HttpExchange ex) throws Exception {
        JSONObject r = new JSONObject().put("result", 1);
        switch (method) {
            // 系统配置
            case "SettingsGet": {
                JSONObject settings = data.getJSONObject("settings");
                for (String k : keys(settings)) {
                    r.put(k, settings.get(k));
                }
                return r;
            }
            // 用户
            case "UserLogin":
                return login(ex, checkPassword(p));
            case "CheckThirdId": {
                JSONObject user = first("users", u -> u.optJSONObject("openIds") != null
                        && u.optJSONObject("openIds").optString(p.get("type")).equals(p.get("openId")));
                if (user == null) {
                    throw new Refusal(101, "该账号未绑定");
                }
                return login(ex, user);
            }
            case "BingThirdId": {
                JSONObject user = checkPassword(p);
                if (user.optJSONObject("openIds") == null) {
                    user.put("openIds", new JSONObject());
                }
                user.getJSONObject("openIds").put(p.get("type"), p.get("openId"));
                return login(ex, user);
            }
            case "UserGetUser":
                return r.put("item", userItem(user(ex)));
            case "UserLogout":
                tokens.remove(user(ex).optString("id"));
                return r;
            // 首页、办事大厅、搜索
            case "HomepageGethomelist":
                return r.put("banner", banners("home")).put("campusServer", services("1"))
                        .put("campusMore", data.opt("homeMore")).put("items", page(feed("home"), p));
            case "CampusGetHomePage":
                return r.put("banner", banners("hall")).put("hotServerType", list(rows("serviceTypes", null)))
                        .put("hotServer", services("2")).put("hotWork", services("3")).put("hotVideo", services("4"));
            case "SearchSearch":
                return r.put("items", search(p.get("keyword"), p.get("resourceType"), p));
            // 校友
            case "StumessageGetHomePage":
                return r.put("banner", banners("alumni")).put("items", page(feed("alumni"), p));
            case "StumessageGetCommunityList":
                return r.put("items", page(rows("communities", null), p));
            case "stumessageGetInformations":
                return r.put("items", page(rows("information", null), p));
            case "HobbygroupListTypes": {
                JSONObject me = optUser(ex);
                JSONArray items = new JSONArray();
                for (JSONObject type : rows("hobbyGroupTypes", null)) {
                    JSONArray groups = new JSONArray();
                    for (JSONObject g : rows("hobbyGroups", g -> g.optString("typeId").equals(type.optString("id")))) {
                        groups.put(hobbyGroup(g, me));
                    }
                    items.put(type.put("hobbyGroups", groups));
                }
                return r.put("items", items);
            }
            case "HobbygroupGetHobbyGroup": {
                JSONObject g = find("hobbyGroups", p.get("hobbyGroupId"));
                if (g == null) {
                    throw new Refusal(0, "兴趣小组不存在");
                }
                return r.put("item", hobbyGroup(new JSONObject(g.toString()), optUser(ex)));
            }
            case "HobbygroupListPosts":
            case "HobbygroupRepliedPosts": {
                String group = p.get("hobbyGroupId"), from = p.get("fromId"), replier = p.get("replierId");
                List<JSONObject> posts = rows("posts", x -> (group == null || x.optString("hobbyGroupId").equals(group))
                        && (from == null || x.optString("fromId").equals(from))
                        && (method.equals("HobbygroupListPosts") || count("discussions", d -> d.optInt("resourceType") == 9
                        && d.optString("resourceId").equals(x.optString("id")) && (replier == null || d.optString("fromUserId").equals(replier))) > 0));
                // 置顶（sequence 非空）在前
                Collections.sort(posts, (a, b) -> Boolean.compare(a.optString("sequence").isEmpty(), b.optString("sequence").isEmpty()));
                return r.put("items", page(posts, p));
            }
            case "FavoriteApply": {
                String userId = user(ex).optString("id"), type = p.get("resourceType");
                String[] ids = p.get("resourceIds").split(","), statuses = p.get("statuses").split(",");
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i], status = statuses[Math.min(i, statuses.length - 1)];
                    JSONArray favorites = data.getJSONArray("favorites");
                    if ("3".equals(type) && ("2".equals(status) || "3".equals(status))) {
                        CampusRoutes.signUp(this, userId, id, status);
                    } else if ("0".equals(status) && !favored(userId, type, id)) {
                        favorites.put(new JSONObject().put("userId", userId).put("resourceType", type).put("resourceId", id));
                    } else if ("1".equals(status)) {
                        for (int j = favorites.length() - 1; j >= 0; j--) {
                            JSONObject f = favorites.getJSONObject(j);
                            if (f.optString("userId").equals(userId) && f.optString("resourceType").equals(type) && f.optString("resourceId").equals(id)) {
                                favorites.remove(j);
                            }
                        }
                    }
                }
                return r;
            }
            // 商城
            case "MallHomeHome":
                return mallHome(optUser(ex), r);
            default:
                for (Routes m : modules) {
                    JSONObject reply = m.call(method, p, ex, r);
                    if (reply != null) {
                        return reply;
                    }
                }
                throw new Refusal(0, "接口不存在：" + method);
        }
    }

    // ---------------------------- 用户 ----------------------------

    /** 按账号（sign 为 3 时按手机号）找用户并核对密码（客户端 AES 加密后 Base64） */
    JSONObject checkPassword(Map<String, String> p) throws Refusal {
        // sign 3：手机号登录，激活后自动登录时送的是学号，也按账号找
        String key = "3".equals(p.get("sign")) ? "mobile" : "account";
        JSONObject user = first("users", u -> u.optString(key).equals(p.get("account")) || u.optString("account").equals(p.get("account")));
        if (user == null || !user.optString("password").equals(decrypt(p.get("password")))) {
            throw new Refusal(0, "账号或密码错误");
        }
        return user;
    }

    static String decrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Configs.EncryptConfuse.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 登录成功：新 token，响应头带 XPS-UserId / XPS-UserToken */
    JSONObject login(HttpExchange ex, JSONObject user) throws JSONException {
        String id = user.optString("id"), token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, token);
        ex.getResponseHeaders().set("XPS-UserId", id);
        ex.getResponseHeaders().set("XPS-UserToken", token);
        return new JSONObject().put("result", 1).put("item", userItem(user));
    }

    static JSONObject userItem(JSONObject user) throws JSONException {
        JSONObject item = new JSONObject(user.toString());
        item.remove("password");
        item.remove("openIds");
        return item;
    }

    /** 请求头 XPS-UserId / XPS-Token 对应的用户，没有或不对时为 null */
    JSONObject optUser(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("XPS-UserId"), token = ex.getRequestHeaders().getFirst("XPS-Token");
        return id != null && token != null && token.equals(tokens.get(id)) ? find("users", id) : null;
    }

    /** 需登录的接口：未带用户 → 0，token 不对 → 99 */
    JSONObject user(HttpExchange ex) throws Refusal {
        JSONObject user = optUser(ex);
        if (user == null) {
            if (ex.getRequestHeaders().getFirst("XPS-UserId") == null) {
                throw new Refusal(0, "请先登录");
            }
            throw new Refusal(99, "登录已失效，请重新登录");
        }
        return user;
    }

    boolean favored(String userId, String type, String id) {
        return userId != null && first("favorites", f -> f.optString("userId").equals(userId)
                && f.optString("resourceType").equals(type) && f.optString("resourceId").equals(id)) != null;
    }

    JSONObject hobbyGroup(JSONObject g, JSONObject me) throws JSONException {
        String id = g.optString("id");
        return g.put("applicants", count("favorites", f -> f.optString("resourceType").equals("8") && f.optString("resourceId").equals(id)))
                .put("favoriteStatus", favored(me == null ? null : me.optString("id"), "8", id) ? "0" : "1");
    }

    // ---------------------------- 首页、搜索 ----------------------------

    JSONArray banners(String place) {
        return list(rows("banners", b -> b.optString("place").equals(place)));
    }

    /** hotType 含该值的服务：1 首页，2 热门服务，3 热门办事，4 热门课程 */
    JSONArray services(String hotType) {
        return list(rows("services", s -> Arrays.asList(s.optString("hotType").split(",")).contains(hotType)));
    }

    /** 标了 home / alumni 的资讯、活动、话题、社区，新的在前 */
    List<JSONObject> feed(String flag) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (String table : new String[]{"information", "activities", "posts", "communities"}) {
            items.addAll(rows(table, x -> x.optBoolean(flag)));
        }
        Collections.sort(items, (a, b) -> Long.compare(b.optLong("createDate"), a.optLong("createDate")));
        return items;
    }

    /** 全部搜索：每类取前 3 条并给总数；指定 resourceType 时只这一类，按页 */
    private JSONArray search(String keyword, String resourceType, Map<String, String> p) throws JSONException {
        JSONArray groups = new JSONArray();
        for (String table : SEARCH) {
            int type = OWNERS.get(table);
            if (resourceType != null && !resourceType.equals(String.valueOf(type))) {
                continue;
            }
            List<JSONObject> hits = rows(table, x -> x.optString("name").contains(keyword) || x.optString("digest").contains(keyword));
            for (JSONObject hit : hits) {
                if (!hit.has("logos") && hit.has("image")) {
                    hit.put("logos", new JSONArray().put(hit.optString("image")));
                }
            }
            if (resourceType != null || hits.size() > 0) {
                groups.put(new JSONObject().put("resourceType", type).put("total", hits.size())
                        .put("items", resourceType == null ? list(hits.subList(0, Math.min(3, hits.size()))) : page(hits, p)));
            }
        }
        return groups;
    }

    // ---------------------------- 商城 ----------------------------

    private JSONObject mallHome(JSONObject me, JSONObject r) throws JSONException {
        JSONObject mall = data.getJSONObject("mall");
        String recommend = mall.optString("recommendTypeId");
        JSONArray hotShops = new JSONArray(), shops = new JSONArray(), goods = new JSONArray(), custom = new JSONArray(), types = new JSONArray();
        for (JSONObject shop : rows("shops", null)) {
            if (shop.optBoolean("hot")) {
                hotShops.put(new JSONObject().put("shopId", shop));
            }
            shops.put(new JSONObject().put("shop", shop));
        }
        for (JSONObject g : goods(x -> true)) {
            if (goods.length() < 10) {
                goods.put(new JSONObject().put("goods", g));
            }
            if (g.optBoolean("custom")) {
                custom.put(new JSONObject().put("goodId", g.opt("id")).put("goodName", g.opt("name")).put("image", g.opt("image"))
                        .put("price", g.opt("price")).put("sales", g.opt("sales")).put("shopId", g.opt("shopId")).put("shopStatus", g.opt("shop_status")));
            }
        }
        for (JSONObject type : rows("goodsTypes", t -> t.optInt("parentId") == 0)) {
            types.put(type.put("children", list(rows("goodsTypes", t -> t.optString("parentId").equals(type.optString("id"))))));
        }
        JSONObject recommendType = new JSONObject(find("goodsTypes", recommend).toString());
        List<JSONObject> recommendGoods = goods(g -> g.optString("parentType").equals(recommend));
        recommendType.put("goods", list(recommendGoods.subList(0, Math.min(6, recommendGoods.size()))));
        String userId = me == null ? null : me.optString("id");
        return r.put("count", count("shoppingCar", c -> c.optString("userId").equals(userId)))
                .put("banner", banners("life")).put("recommendType", recommendType).put("HotShopList", hotShops)
                .put("groupBuying", list(rows("groupBuying", null))).put("secondHand", list(rows("secondHand", x -> x.optString("type", "1").equals("1"))))
                .put("module", list(rows("mallModules", null))).put("shopList", shops).put("goodsList", goods)
                .put("goodsType", types).put("CustomGoodsList", custom).put("CustomTypeName", mall.optString("customTypeName"));
    }

    /** 商品带上所属店铺（shop、shop_status），销量高的在前 */
    List<JSONObject> goods(Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> goods = rows("goods", filter);
        for (JSONObject g : goods) {
            JSONObject shop = find("shops", g.optString("shopId"));
            g.put("shop", new JSONObject(shop.toString())).put("shop_status", shop.optInt("isBusiness"));
        }
        Collections.sort(goods, (a, b) -> Integer.compare(b.optInt("sales"), a.optInt("sales")));
        return goods;
    }

    // ---------------------------- 表 ----------------------------

    /** 种子合并：同名数组接在后面，同名对象逐键合并，其余覆盖 */
    static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (String k : keys(from)) {
            Object a = into.opt(k), b = from.get(k);
            if (a instanceof JSONArray && b instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) b).length(); i++) {
                    ((JSONArray) a).put(((JSONArray) b).get(i));
                }
            } else if (a instanceof JSONObject && b instanceof JSONObject) {
                merge((JSONObject) a, (JSONObject) b);
            } else {
                into.put(k, b);
            }
        }
    }

    /** 表中符合条件的行（副本），带上资源类型和评论数，新的在前 */
    List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = data.optJSONArray(table);
        try {
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject row = all.getJSONObject(i);
                if (filter == null || filter.test(row)) {
                    row = new JSONObject(row.toString());
                    Integer type = OWNERS.get(table);
                    if (type != null) {
                        String id = row.optString("id");
                        row.put("ownerResource", type).put("discussionNum", count("discussions",
                                d -> d.optInt("resourceType") == type && d.optString("resourceId").equals(id)));
                    }
                    rows.add(row);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(rows, (a, b) -> Long.compare(b.optLong("createDate"), a.optLong("createDate")));
        return rows;
    }

    /** 表中第一条符合条件的行（活数据） */
    JSONObject first(String table, Predicate<JSONObject> filter) {
        JSONArray all = data.optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (filter.test(all.optJSONObject(i))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    int count(String table, Predicate<JSONObject> filter) {
        int n = 0;
        JSONArray all = data.optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (filter.test(all.optJSONObject(i))) {
                n++;
            }
        }
        return n;
    }

    /** 按 pageNo / pageSize（默认 1 / 20）取一页 */
    static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int pageNo = p.containsKey("pageNo") ? Integer.parseInt(p.get("pageNo")) : 1;
        int pageSize = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 20;
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        return list(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    static JSONArray list(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    // ---------------------------- 占位图 ----------------------------

    /** 64×64 纯色 PNG，颜色由路径的 hash 定 */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF, w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(name);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
