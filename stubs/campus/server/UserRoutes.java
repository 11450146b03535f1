/*
 * Part of the campus server stand-in: the 用户、好友、消息、收藏、设置 interfaces.
 * Image and SMS codes are kept in the live tables imageCodes (DevicesId → code) and smsCodes
 * (phone → {code, type, key}), where a test reads the code "sent" to it, as a phone would show it.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class UserRoutes extends Routes {

    private final Random random = new Random();

    UserRoutes(CampusServer s) {
        super(s, "user");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 图片验证码（按请求的 DevicesId 记下，用过一次后作废）
            case "UserGetCode": {
                JSONObject codes = table("imageCodes");
                String device = p.get("DevicesId");
                if (!codes.has(device)) {
                    codes.put(device, String.valueOf(1000 + random.nextInt(9000)));
                }
                return r;
            }
            case "UserSendPhoneCode": {
                JSONObject codes = table("imageCodes");
                String device = ex.getRequestHeaders().getFirst("DevicesId"), phone = p.get("phone"), type = p.get("type");
                if (device == null || !codes.optString(device).equalsIgnoreCase(p.get("imageCode"))) {
                    throw new CampusServer.Refusal(0, "图片验证码错误");
                }
                codes.remove(device);
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw new CampusServer.Refusal(0, "手机号格式不正确");
                }
                boolean bound = byMobile(phone) != null;
                if ("3".equals(type) && !bound) {
                    throw new CampusServer.Refusal(0, "手机号未绑定账号");
                }
                if (("1".equals(type) || "2".equals(type)) && bound) {
                    throw new CampusServer.Refusal(0, "手机号已被绑定");
                }
                String key = UUID.randomUUID().toString().replace("-", "");
                table("smsCodes").put(phone, new JSONObject().put("code", String.valueOf(100000 + random.nextInt(900000)))
                        .put("type", type).put("key", key));
                return r.put("item", new JSONObject().put("seconds", 60)).put("key", key);
            }
            case "ValidateMobile":
            case "ValidateMobileBinding":
                return r.put("isBing", byMobile(p.get("mobile")) != null ? 1 : 0);
            // 账号激活
            case "CheckCASUserInfo": {
                JSONObject user = s.first("users", u -> u.optString("xh").equals(p.get("account"))
                        && u.optString("sfzh").equalsIgnoreCase(p.get("idCard")) && u.optString("xm").equals(p.get("userName")));
                if (user == null) {
                    throw new CampusServer.Refusal(0, "学号/工号、姓名或身份证号有误");
                }
                if (!user.optString("password").isEmpty()) {
                    throw new CampusServer.Refusal(102, "该账号已激活，请直接登录");
                }
                r.put("userType", user.optString("userType"));
                JSONObject staff = s.first("staff", x -> x.optString("xh").equals(user.optString("xh")));
                return staff == null ? r : r.put("staff", staff);
            }
            case "CheckvaildCode":
            case "CheckCodeByForgotPassword":
                checkCode(p.get("mobile"), p.get("validCode"), false);
                return r;
            case "ActivationAccount": {
                checkCode(p.get("mobile"), p.get("validCode"), true);
                JSONObject user = s.first("users", u -> u.optString("xh").equals(p.get("account"))
                        && u.optString("sfzh").equalsIgnoreCase(p.get("idCard")) && u.optString("password").isEmpty());
                if (user == null) {
                    throw new CampusServer.Refusal(102, "该账号已激活，请直接登录");
                }
                user.put("password", password(p.get("password"))).put("mobile", p.get("mobile")).put("phone", p.get("mobile"));
                return r;
            }
            case "ForgetPwd": {
                checkCode(p.get("mobile"), p.get("validCode"), true);
                byMobile(p.get("mobile")).put("password", password(p.get("newPassword")));
                return r;
            }
            // 旧的找回密码：姓名+身份证号 → 短信（带 key）→ 新密码
            case "UserCheckName": {
                JSONObject user = s.first("users", u -> u.optString("xm").equals(p.get("name")) && u.optString("sfzh").equalsIgnoreCase(p.get("sfzh")));
                if (user == null) {
                    throw new CampusServer.Refusal(0, "姓名与身份证号不匹配");
                }
                return r.put("id", user.opt("id"));
            }
            case "UserResetPwd": {
                String phone = null;
                for (String k : CampusServer.keys(table("smsCodes"))) {
                    if (table("smsCodes").getJSONObject(k).optString("key").equals(p.get("key"))) {
                        phone = k;
                    }
                }
                if (phone == null) {
                    throw new CampusServer.Refusal(0, "请先获取验证码");
                }
                checkCode(phone, p.get("code"), true);
                byMobile(phone).put("password", password(p.get("password")));
                return r;
            }
            case "UserModifyPwd": {
                JSONObject user = s.user(ex);
                if (!user.optString("password").equals(CampusServer.decrypt(p.get("oldPassword")))) {
                    throw new CampusServer.Refusal(0, "原密码错误");
                }
                user.put("password", password(p.get("newPassword")));
                return r;
            }
            // 注册：两步（sign 1 核对身份，sign 2 建账号）与新注册页
            case "UserRegister": {
                if ("1".equals(p.get("sign"))) {
                    JSONObject user = s.first("users", u -> u.optString("xm").equals(p.get("name"))
                            && (u.optString("xh").equals(p.get("number")) || u.optString("mobile").equals(p.get("number"))));
                    if (user == null) {
                        throw new CampusServer.Refusal(0, "未找到该用户");
                    }
                    return r.put("id", user.optString("id"));
                }
                checkCode(p.get("phone"), p.get("code"), true);
                JSONObject user = s.find("users", p.get("id"));
                if (user == null) {
                    user = newUser();
                }
                user.put("nickName", p.get("nickName")).put("mobile", p.get("phone")).put("phone", p.get("phone"))
                        .put("email", p.get("email")).put("password", password(p.get("password")));
                return r;
            }
            case "UserNewregister": {
                checkCode(p.get("phone"), p.get("code"), true);
                JSONObject user = newUser().put("nickName", p.get("nickName")).put("mobile", p.get("phone")).put("phone", p.get("phone"))
                        .put("account", p.get("phone")).put("password", password(p.get("password")));
                return r.put("userId", user.optString("id"));
            }
            // 身份认证
            case "UserGetOrganization":
                return r.put("items", s.list(s.rows("organizations", null)));
            case "UserGetStaff": {
                JSONObject staff = s.first("staff", x -> x.optString("name").equals(p.get("name")) && x.optString("xh").equals(p.get("xh")));
                return r.put("item", staff == null ? new JSONObject() : staff);
            }
            case "UserVerifyUserType": {
                JSONObject data = new JSONObject(p.get("data"));
                data.put("id", data.optString("id")).put("requestId", count("verifications") + 1);
                s.data().getJSONArray("verifications").put(data);
                return r.put("msg", "认证申请已提交，请等待审核");
            }
            // 资料、隐私、手机
            case "UserSetProfile": {
                JSONObject user = s.user(ex);
                for (String k : new String[]{"nickName", "selfIntroduction", "speciality", "declaration"}) {
                    if (p.containsKey(k)) {
                        user.put(k, p.get(k));
                    }
                }
                return r;
            }
            case "UserSetProperties": {
                JSONObject user = s.user(ex);
                for (String k : new String[]{"needApproval", "findable", "phoneVisible", "classVisible", "imagesVisible", "attentionable"}) {
                    if (p.containsKey(k)) {
                        user.put(k, Boolean.parseBoolean(p.get(k)));
                    }
                }
                return r;
            }
            case "UserBangdingPhone": {
                JSONObject user = s.user(ex);
                checkCode(p.get("phone"), p.get("code"), true);
                user.put("mobile", p.get("phone")).put("phone", p.get("phone"));
                return r;
            }
            case "UserListIntegrals": {
                JSONObject user = s.user(ex);
                return r.put("contribute", user.optInt("contribute")).put("title", user.optString("honoraryTitle"))
                        .put("items", CampusServer.page(s.rows("integrals", x -> x.optString("userId").equals(user.optString("id"))), p));
            }
            // 好友、关注、相册
            case "UserListFriends": {
                String me = s.user(ex).optString("id");
                List<JSONObject> items = new ArrayList<>();
                if ("2".equals(p.get("status"))) {
                    for (JSONObject f : s.rows("friends", x -> x.optString("toUserId").equals(me) && x.optString("status").equals("2"))) {
                        items.add(publicUser(f.optString("userId")));
                    }
                } else {
                    for (String id : friendIds(me)) {
                        items.add(publicUser(id));
                    }
                }
                return r.put("items", CampusServer.page(items, p));
            }
            case "UserApprove": {
                String me = s.user(ex).optString("id");
                if ("26".equals(p.get("type"))) {
                    // 身份认证请求：在该消息上记下处理结果
                    JSONObject msg = s.first("messages", x -> x.optString("id").equals(p.get("messageId")) && x.optString("toUserId").equals(me));
                    if (msg == null) {
                        throw new CampusServer.Refusal(0, "消息不存在");
                    }
                    msg.put("verifyStatus", p.get("status")).put("status", "10");
                    return r;
                }
                for (String from : p.get("toUserIds").split(",")) {
                    JSONObject f = s.first("friends", x -> x.optString("userId").equals(from) && x.optString("toUserId").equals(me) && x.optString("status").equals("2"));
                    if (f != null) {
                        f.put("status", "4".equals(p.get("status")) ? "4" : "5");
                    }
                }
                return r;
            }
            case "UserGetPublicInfo": {
                String me = s.user(ex).optString("id"), other = p.get("otherUserId");
                JSONObject user = s.find("users", other);
                if (user == null) {
                    throw new CampusServer.Refusal(0, "用户不存在");
                }
                return r.put("isFriend", friendIds(me).contains(other)).put("favoriteStatus", following(me, other) != null ? "0" : "1")
                        .put("item", CampusServer.userItem(user));
            }
            case "UserGetPhoto":
                return r.put("items", CampusServer.list(s.rows("photos", x -> x.optString("userId").equals(p.get("otherId")))));
            case "UserApply": {
                String me = s.user(ex).optString("id"), status = p.get("status");
                for (String other : p.get("toUserIds").split(",")) {
                    JSONObject target = s.find("users", other);
                    if (target == null) {
                        throw new CampusServer.Refusal(0, "用户不存在");
                    }
                    if ("2".equals(status)) {
                        remove("friends", x -> pair(x, me, other));
                        s.data().getJSONArray("friends").put(new JSONObject().put("userId", me).put("toUserId", other)
                                .put("status", target.optBoolean("needApproval") ? "2" : "4"));
                    } else if ("3".equals(status)) {
                        remove("friends", x -> pair(x, me, other));
                    } else if ("0".equals(status) && following(me, other) == null) {
                        s.data().getJSONArray("follows").put(new JSONObject().put("userId", me).put("toUserId", other));
                    } else if ("1".equals(status)) {
                        remove("follows", x -> x.optString("userId").equals(me) && x.optString("toUserId").equals(other));
                    }
                }
                return r;
            }
            // 分享给好友：每位好友收到一条带资源的消息
            case "UserShare": {
                // 分享给好友时给每人一条消息；只记分享（ShareHander）时没有 toUserIds
                JSONObject me = s.user(ex);
                for (String to : p.containsKey("toUserIds") ? p.get("toUserIds").split(",") : new String[0]) {
                    message(to, me, Integer.parseInt(p.get("resourceType")), me.optString("nickName") + "分享给你",
                            new JSONObject().put("id", p.get("resourceId")).put("type", p.get("resourceType")));
                }
                return r;
            }
            // 消息
            case "MessageClassifiedMsgs": {
                String me = s.user(ex).optString("id");
                if ("1".equals(p.get("resourceType"))) {
                    return r.put("items", CampusServer.page(conversations(me), p));
                }
                String from = p.get("resourceType");
                return r.put("items", CampusServer.page(s.rows("messages", x -> x.optString("toUserId").equals(me)
                        && (from == null || x.optString("fromResource").equals(from))), p));
            }
            case "MessageUpdateMsgStatus": {
                String me = s.user(ex).optString("id");
                JSONObject msg = s.first("messages", x -> x.optString("id").equals(p.get("messageId")) && x.optString("toUserId").equals(me));
                if (msg == null) {
                    throw new CampusServer.Refusal(0, "消息不存在");
                }
                // 11 为"设为已读"，存为已读状态 10
                msg.put("status", "11".equals(p.get("status")) ? "10" : p.get("status"));
                return r;
            }
            // 与好友的会话（resourceType 10，resourceId 为对方）与意见反馈（14）
            case "DiscussListDiscussions":
            case "DiscussSendDiscussion": {
                String type = p.get("resourceType");
                if (!"10".equals(type) && !"14".equals(type)) {
                    return null;
                }
                JSONObject me = s.user(ex);
                String myId = me.optString("id"), other = "10".equals(type) ? p.get("resourceId") : myId;
                if (method.equals("DiscussSendDiscussion")) {
                    s.data().getJSONArray("chats").put(new JSONObject().put("id", count("chats") + 1).put("type", type)
                            .put("fromUserId", myId).put("toUserId", "10".equals(type) ? other : "0").put("content", p.get("content"))
                            .put("createDate", System.currentTimeMillis()).put("read", false));
                    return r;
                }
                List<JSONObject> items = new ArrayList<>();
                JSONArray chats = s.data().getJSONArray("chats");
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject c = chats.getJSONObject(i);
                    boolean mine = "10".equals(type) ? c.optString("type").equals("10") && (c.optString("fromUserId").equals(myId) && c.optString("toUserId").equals(other)
                            || c.optString("fromUserId").equals(other) && c.optString("toUserId").equals(myId))
                            : c.optString("type").equals("14") && (c.optString("fromUserId").equals(myId) || c.optString("toUserId").equals(myId));
                    if (mine) {
                        if (c.optString("toUserId").equals(myId)) {
                            c.put("read", true);
                        }
                        items.add(new JSONObject(c.toString()).put("fromUser", "0".equals(c.optString("fromUserId"))
                                ? new JSONObject().put("nickName", "意见反馈") : publicUser(c.optString("fromUserId"))));
                    }
                }
                return r.put("items", CampusServer.page(items, p));
            }
            // 我的收藏：按资源类型列出收藏的行
            case "FavoriteListFavorites":
            case "FavoriteMallList": {
                String me = s.user(ex).optString("id"), type = p.get("resourceType");
                String table = FAVORITE_TABLES.get(type);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject row : table == null ? new ArrayList<JSONObject>() : s.rows(table, x -> s.favored(me, type, x.optString("id")))) {
                    JSONArray logos = row.optJSONArray("logos");
                    if (!row.has("image") && logos != null && logos.length() > 0) {
                        row.put("image", logos.optString(0));
                    }
                    items.add(row.put("description", row.optString("digest")).put("startTime", row.optLong("startDate"))
                            .put("endTime", row.optLong("endDate")).put("startStatus", row.optInt("activityStatus")));
                }
                return r.put("items", CampusServer.page(items, p));
            }
            default:
                return null;
        }
    }

    /** 收藏的资源类型 → 表 */
    private static final Map<String, String> FAVORITE_TABLES = new LinkedHashMap<>();

    static {
        FAVORITE_TABLES.put("4", "information");
        FAVORITE_TABLES.put("3", "activities");
        FAVORITE_TABLES.put("9", "posts");
        FAVORITE_TABLES.put("8", "hobbyGroups");
        FAVORITE_TABLES.put("16", "shops");
        FAVORITE_TABLES.put("15", "goods");
    }

    // ---------------------------- 表 ----------------------------

    private JSONObject table(String name) throws Exception {
        if (!s.data().has(name)) {
            s.data().put(name, new JSONObject());
        }
        return s.data().getJSONObject(name);
    }

    private int count(String table) {
        return s.count(table, x -> true);
    }

    private void remove(String table, java.util.function.Predicate<JSONObject> filter) {
        JSONArray all = s.data().optJSONArray(table);
        for (int i = all.length() - 1; i >= 0; i--) {
            if (filter.test(all.optJSONObject(i))) {
                all.remove(i);
            }
        }
    }

    private JSONObject byMobile(String mobile) {
        return mobile == null ? null : s.first("users", u -> u.optString("mobile").equals(mobile));
    }

    /** 核对发到该手机号的短信验证码；used 为 true 时验证码用后作废 */
    private void checkCode(String phone, String code, boolean used) throws Exception {
        JSONObject sent = table("smsCodes").optJSONObject(String.valueOf(phone));
        if (sent == null || !sent.optString("code").equals(code)) {
            throw new CampusServer.Refusal(0, "验证码错误");
        }
        if (used) {
            table("smsCodes").remove(phone);
        }
    }

    /** 客户端加密的密码解开存放；新注册页送的是明文 */
    private static String password(String sent) {
        String plain = CampusServer.decrypt(sent);
        return plain == null ? sent : plain;
    }

    private JSONObject newUser() throws Exception {
        int id = 3001;
        while (s.find("users", id) != null) {
            id++;
        }
        JSONObject user = new JSONObject().put("id", id).put("userType", 0).put("needApproval", true).put("findable", true)
                .put("attentionable", true).put("imagesVisible", true);
        s.data().getJSONArray("users").put(user);
        return user;
    }

    private JSONObject publicUser(String id) throws Exception {
        JSONObject u = s.find("users", id);
        return new JSONObject().put("id", u.opt("id")).put("nickName", u.optString("nickName")).put("headImage", u.optString("headImage"));
    }

    private static boolean pair(JSONObject f, String a, String b) {
        return f.optString("userId").equals(a) && f.optString("toUserId").equals(b) || f.optString("userId").equals(b) && f.optString("toUserId").equals(a);
    }

    private List<String> friendIds(String me) {
        List<String> ids = new ArrayList<>();
        for (JSONObject f : s.rows("friends", x -> x.optString("status").equals("4"))) {
            if (f.optString("userId").equals(me)) {
                ids.add(f.optString("toUserId"));
            } else if (f.optString("toUserId").equals(me)) {
                ids.add(f.optString("userId"));
            }
        }
        return ids;
    }

    private JSONObject following(String me, String other) {
        return s.first("follows", x -> x.optString("userId").equals(me) && x.optString("toUserId").equals(other));
    }

    private void message(String to, JSONObject from, int fromResource, String content, JSONObject resource) throws Exception {
        s.data().getJSONArray("messages").put(new JSONObject().put("id", count("messages") + 1).put("toUserId", to)
                .put("fromId", from.opt("id")).put("fromResource", fromResource).put("content", content).put("status", "0")
                .put("createDate", System.currentTimeMillis()).put("resource", resource).put("fromUser", publicUser(from.optString("id"))));
    }

    /** 与每位好友的最近一条消息和未读数，新的在前 */
    private List<JSONObject> conversations(String me) throws Exception {
        Map<String, JSONObject> byUser = new LinkedHashMap<>();
        List<JSONObject> chats = s.rows("chats", x -> x.optString("type").equals("10")
                && (x.optString("fromUserId").equals(me) || x.optString("toUserId").equals(me)));
        Collections.reverse(chats);
        for (JSONObject c : chats) {
            String other = c.optString("fromUserId").equals(me) ? c.optString("toUserId") : c.optString("fromUserId");
            JSONObject conv = byUser.get(other);
            int unread = (conv == null ? 0 : conv.optInt("unreadNum")) + (c.optString("toUserId").equals(me) && !c.optBoolean("read") ? 1 : 0);
            byUser.put(other, new JSONObject().put("id", other).put("content", c.optString("content")).put("createDate", c.optLong("createDate"))
                    .put("unreadNum", unread).put("fromUser", publicUser(other)));
        }
        List<JSONObject> items = new ArrayList<>(byUser.values());
        Collections.sort(items, (a, b) -> Long.compare(b.optLong("createDate"), a.optLong("createDate")));
        return items;
    }
}
