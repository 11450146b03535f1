/*
 * Part of the campus server stand-in: the 缴费、素质学分、教学中心 interfaces.
 * 账单、退费、支付单（未付，除非测试自己把单标为已付）、素质学分与活动报名、在线考试、课件、在线教学视频。
 * 课件附件与视频是启动时生成的小文件，由 files/ 下发。
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PayRoutes extends Routes {

    /** 教学中心宫格里的服务 */
    private static final List<String> TEACH = Arrays.asList("service_zxks", "service_kjxz", "service_zxjx");
    /** 视频的资源类型（评论按它存） */
    private static final String VIDEO = "22";

    PayRoutes(CampusServer s) {
        super(s, "pay");
    }

    @Override
    JSONObject seed() throws Exception {
        JSONObject seed = super.seed();
        // 课件附件和视频：启动时生成的小文件
        for (String table : new String[]{"courseware", "videos"}) {
            JSONArray rows = seed.optJSONArray(table);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONArray files = row.optJSONArray("attachmentPath");
                for (int j = 0; files != null && j < files.length(); j++) {
                    file(files.getJSONObject(j).getString("path"), files.getJSONObject(j).getString("name"));
                }
                if (row.has("url")) {
                    file(row.getString("url"), row.getString("title"));
                }
            }
        }
        return seed;
    }

    private void file(String path, String name) {
        s.files.put(path, ("课件内容：" + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        if (p.containsKey("pageIndex")) {
            p.put("pageNo", p.get("pageIndex"));
        }
        if (method.startsWith("PayHomePage") || method.startsWith("GetWaitPay") || method.equals("GetPayDetail") || method.equals("PingNotifyPayResult")) {
            settle();
        }
        switch (method) {
            // ---------------- 缴费 ----------------
            case "PayHomePage": {
                String me = s.user(ex).optString("id");
                return r.put("item", new JSONObject(s.data().getJSONObject("payHome").toString())
                        .put("pay_count", s.count("bills", b -> mine(b, me) && !b.optBoolean("refund") && b.optInt("status") == 0))
                        .put("refund_count", s.count("bills", b -> mine(b, me) && b.optBoolean("refund") && b.optInt("status") == 0)));
            }
            case "GetWaitPayList":
            case "GetWaitPayRefundList": {
                String me = s.user(ex).optString("id");
                boolean refund = method.equals("GetWaitPayRefundList");
                return r.put("items", CampusServer.page(s.rows("bills", b -> mine(b, me) && b.optBoolean("refund") == refund), p));
            }
            case "GetPayDetail": {
                String me = s.user(ex).optString("id");
                JSONObject bill = s.first("bills", b -> mine(b, me) && b.optString("extend_id").equals(p.get("extend_id"))
                        && b.optString("fee_type").equals(p.get("fee_type")));
                if (bill == null) {
                    throw new CampusServer.Refusal(0, "账单不存在");
                }
                JSONObject item = new JSONObject().put("details", CampusServer.list(s.rows("billPayments",
                        x -> x.optString("extend_id").equals(bill.optString("extend_id")))));
                if (bill.has("detail")) {
                    item.put("detail", new JSONObject(bill.getJSONObject("detail").toString()).put("status", bill.optInt("status")));
                }
                return r.put("item", item);
            }
            case "GetPayTypeParams":
            case "GetPayDataParams":
            case "GetWaitPayCenterParams":
            case "GroupBuyingGetPayTypeParams":
                return order(s.user(ex), p, r);
            case "PingNotifyPayResult": {
                JSONObject order = s.first("payOrders", o -> o.optString("payOrderNo").equals(p.get("payOrderNo")));
                if (order == null || !order.optBoolean("paid")) {
                    throw new CampusServer.Refusal(0, "订单未支付");
                }
                return r;
            }
            // ---------------- 素质学分 ----------------
            case "QualityCountCredits": {
                String me = s.user(ex).optString("id");
                int earned = 0, total = 0;
                for (JSONObject a : s.rows("creditActivities", null)) {
                    total += a.optInt("credits");
                    earned += signed(me, a) ? a.optInt("credits") : 0;
                }
                return r.put("item", new JSONObject().put("credits", earned).put("totalCredits", total));
            }
            case "QualityDetailedCredits":
            case "QualityActivityList": {
                String me = s.user(ex).optString("id");
                boolean mine = method.equals("QualityDetailedCredits");
                Map<String, JSONArray> groups = new java.util.LinkedHashMap<String, JSONArray>();
                for (JSONObject a : s.rows("creditActivities", a -> mine ? signed(me, a) : a.optInt("checkStatus") == 2)) {
                    String group = mine ? a.optString("activityType") : a.optString("unit");
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                    }
                    groups.get(group).put(a);
                }
                JSONArray items = new JSONArray();
                for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                    items.put(new JSONObject().put("title", g.getKey()).put("items", g.getValue()));
                }
                return r.put("items", items);
            }
            case "QualityGetActivity": {
                String me = s.user(ex).optString("id");
                JSONObject a = s.first("creditActivities", x -> x.optString("hdid").equals(p.get("hdid"))
                        || x.optString("code").equals(p.get("hdid")));
                if (a == null) {
                    return r.put("item", new JSONObject());
                }
                JSONObject item = new JSONObject(a.toString());
                item.remove("authCode");
                if (signed(me, a)) {
                    item.put("checkStatus", 4);
                }
                return r.put("item", item);
            }
            case "QualityCheckActivity": {
                String me = s.user(ex).optString("id");
                JSONObject a = s.first("creditActivities", x -> x.optString("code").equals(p.get("hdid")) || x.optString("hdid").equals(p.get("hdid")));
                if (a == null || !a.optString("authCode").equals(p.get("code"))) {
                    throw new CampusServer.Refusal(0, "活动编码或签到码错误");
                }
                if (signed(me, a)) {
                    throw new CampusServer.Refusal(0, "已报名该活动");
                }
                if (a.optInt("checkStatus") != 2) {
                    throw new CampusServer.Refusal(0, "活动不在报名时间");
                }
                s.data().getJSONArray("creditSignups").put(new JSONObject().put("userId", me).put("hdid", a.optString("hdid")));
                a.put("cyrs", a.optInt("cyrs") + 1);
                return r;
            }
            // ---------------- 教学中心 ----------------
            case "Teachingcenter_Gethomelist": {
                List<JSONObject> feed = new ArrayList<JSONObject>();
                for (JSONObject v : s.rows("videos", null)) {
                    feed.add(new JSONObject().put("id", v.opt("id")).put("name", v.opt("title")).put("ownerResource", Integer.parseInt(VIDEO))
                            .put("logos", new JSONArray().put(v.opt("logoLmg"))).put("logoLmg", v.opt("logoLmg")).put("uploadDate", v.opt("uploadDate"))
                            .put("createDate", v.opt("createDate")).put("pageView", v.opt("pageViews")).put("ownerResourceName", "在线教学"));
                }
                return r.put("banner", s.banners("teach")).put("campusServer", CampusServer.list(s.rows("services",
                        x -> TEACH.contains(x.optString("nativeCode"))))).put("items", CampusServer.page(feed, p));
            }
            case "Teachingcenter_OnlineExamList": {
                String me = s.user(ex).optString("id");
                boolean done = "1".equals(p.get("status"));
                List<JSONObject> exams = s.rows("exams", e -> e.optString("type").equals(p.get("type")) && submitted(me, e) == done);
                for (JSONObject e : exams) {
                    JSONObject a = answer(me, e.optString("id"));
                    e.remove("item");
                    if (a != null && done) {
                        e.put("score", a.optInt("score")).put("isPass", a.optInt("score") >= 60 ? 1 : 0);
                    }
                }
                return r.put("item", CampusServer.page(exams, p));
            }
            case "OnlineExam_OnlineExamInfos": {
                String me = s.user(ex).optString("id");
                JSONObject e = s.find("exams", p.get("id"));
                if (e == null) {
                    throw new CampusServer.Refusal(0, "考试不存在");
                }
                JSONObject item = new JSONObject(e.toString()).put("examId", e.opt("id"));
                JSONObject a = answer(me, e.optString("id"));
                for (int i = 0; i < item.getJSONArray("item").length(); i++) {
                    JSONObject q = item.getJSONArray("item").getJSONObject(i);
                    List<String> ticked = Arrays.asList(a == null ? new String[0] : a.getJSONObject("answers").optString(q.optString("id")).split(","));
                    for (int j = 0; j < q.getJSONArray("options").length(); j++) {
                        JSONObject o = q.getJSONArray("options").getJSONObject(j);
                        o.put("isCheck", ticked.contains(o.optString("id")) ? 1 : 0);
                        if (a == null || !a.optBoolean("submitted")) {
                            o.remove("isTrue");
                        }
                    }
                }
                return r.put("item", item);
            }
            case "OnlineExam_OnlineExamSubmit": {
                String me = s.user(ex).optString("id");
                JSONObject sheet = new JSONObject(p.get("items"));
                JSONObject e = s.find("exams", sheet.optString("id"));
                if (e == null || submitted(me, e)) {
                    throw new CampusServer.Refusal(0, e == null ? "考试不存在" : "已交卷");
                }
                JSONObject a = answer(me, e.optString("id"));
                if (a == null) {
                    a = new JSONObject().put("userId", me).put("examId", e.optString("id")).put("answers", new JSONObject());
                    s.data().getJSONArray("examAnswers").put(a);
                }
                JSONArray items = sheet.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    a.getJSONObject("answers").put(items.getJSONObject(i).optString("id"), items.getJSONObject(i).optString("value"));
                }
                if ("1".equals(p.get("type"))) {
                    a.put("submitted", true).put("score", score(e, a.getJSONObject("answers")));
                }
                return r;
            }
            case "Courseware_List":
                return r.put("data", CampusServer.page(s.rows("courseware", c -> !p.containsKey("name") || c.optString("name").contains(p.get("name"))), p));
            case "Courseware_Detail": {
                JSONObject c = s.find("courseware", p.get("id"));
                if (c == null) {
                    throw new CampusServer.Refusal(0, "课件不存在");
                }
                return r.put("data", new JSONObject(c.toString()));
            }
            case "OnlineTechList":
                return r.put("items", CampusServer.page(s.rows("videos", v -> !p.containsKey("keyWord") || v.optString("title").contains(p.get("keyWord"))), p));
            case "OnlineTechInfo": {
                JSONObject v = s.find("videos", p.get("id"));
                if (v == null) {
                    throw new CampusServer.Refusal(0, "视频不存在");
                }
                JSONObject me = s.optUser(ex);
                JSONObject item = new JSONObject(v.toString());
                JSONArray likes = v.getJSONArray("likes");
                item.put("likes", likes.length()).put("likesStatus", me != null && likes.toString().contains("\"" + me.optString("id") + "\"") ? 1 : 0)
                        .put("resourceType", VIDEO).put("discussionNum", s.count("discussions", d -> video(d, v.optString("id"))));
                v.put("pageViews", v.optInt("pageViews") + 1);
                return r.put("item", item);
            }
            case "OnlineTeach_ChangeLikes": {
                String me = s.user(ex).optString("id");
                JSONObject v = s.find("videos", p.get("id"));
                JSONArray likes = v.getJSONArray("likes");
                for (int i = likes.length() - 1; i >= 0; i--) {
                    if (likes.optString(i).equals(me)) {
                        likes.remove(i);
                    }
                }
                if ("1".equals(p.get("status"))) {
                    likes.put(me);
                }
                return r.put("likesNum", likes.length());
            }
            // 视频的评论（其他资源的评论不在这里；删除由 AppRoutes 统一处理）
            case "DiscussListDiscussions": {
                if (!VIDEO.equals(p.get("resourceType"))) {
                    return null;
                }
                JSONArray items = new JSONArray();
                for (JSONObject d : s.rows("discussions", d -> video(d, p.get("resourceId")))) {
                    items.put(comment(d));
                }
                return r.put("items", CampusServer.page(listOf(items), p));
            }
            case "DiscussSendDiscussion": {
                String videoId = VIDEO.equals(p.get("resourceType")) ? p.get("resourceId") : null;
                if ("6".equals(p.get("resourceType"))) {
                    JSONObject parent = s.find("discussions", p.get("resourceId"));
                    videoId = parent != null && VIDEO.equals(parent.optString("resourceType")) ? parent.optString("resourceId") : null;
                }
                if (videoId == null) {
                    return null;
                }
                String me = s.user(ex).optString("id");
                int id = 1;
                for (JSONObject d : s.rows("discussions", null)) {
                    id = Math.max(id, d.optInt("id") + 1);
                }
                JSONObject d = new JSONObject().put("id", id).put("resourceType", Integer.parseInt(VIDEO)).put("resourceId", Integer.parseInt(videoId))
                        .put("fromUserId", Integer.parseInt(me)).put("toUserId", p.containsKey("toUserId") ? p.get("toUserId") : JSONObject.NULL)
                        .put("content", p.get("content")).put("createDate", System.currentTimeMillis());
                s.data().getJSONArray("discussions").put(d);
                return r.put("item", comment(d));
            }
            default:
                return null;
        }
    }

    private static boolean mine(JSONObject row, String userId) {
        return row.optString("userId").equals(userId);
    }

    /** 支付单：每次取参数新建一张未付的单，回给渠道的参数按支付方式 */
    private JSONObject order(JSONObject user, Map<String, String> p, JSONObject r) throws Exception {
        String payType = String.valueOf(p.get("payType")), payOrderNo = UUID.randomUUID().toString().replace("-", "");
        String orderNum = p.containsKey("orderNum") ? p.get("orderNum") : p.get("dealNumber");
        JSONObject order = new JSONObject().put("id", s.data().getJSONArray("payOrders").length() + 1).put("userId", user.optString("id"))
                .put("orderNum", orderNum).put("payType", payType).put("money", p.get("money")).put("type", p.get("type"))
                .put("payOrderNo", payOrderNo).put("paid", false);
        s.data().getJSONArray("payOrders").put(order);
        Object data;
        switch (payType) {
            case "5":
                data = "<html><body>支付单 " + payOrderNo + "</body></html>";
                break;
            case "6":
                data = "app_id=2021000000000000&biz_content=" + payOrderNo + "&method=alipay.trade.app.pay&sign=none";
                break;
            case "7":
                data = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000").put("prepayid", payOrderNo)
                        .put("package", "Sign=WXPay").put("noncestr", payOrderNo.substring(0, 16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", "none");
                break;
            default:
                data = new JSONObject().put("tn", payOrderNo);
        }
        return r.put("data", data).put("orderId", order.getInt("id")).put("payOrderNo", payOrderNo);
    }

    /** 已付（测试标记 paid）而未入账的支付单记入账单：加一条缴费记录，缴足时账单为已缴 */
    private void settle() throws Exception {
        JSONArray orders = s.data().getJSONArray("payOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject bill = s.find("bills", order.optString("orderNum"));
            if (!order.optBoolean("paid") || order.optBoolean("settled") || bill == null) {
                continue;
            }
            String channel = order.optString("payType").equals("6") ? "03" : order.optString("payType").equals("7") ? "04" : "05";
            double money = order.has("money") ? order.optDouble("money") : bill.optDouble("amount");
            long now = System.currentTimeMillis();
            s.data().getJSONArray("billPayments").put(new JSONObject().put("extend_id", bill.optString("extend_id")).put("amount", money)
                    .put("pay_time", now).put("charge_type", channel).put("createDate", now));
            double paid = 0;
            for (JSONObject x : s.rows("billPayments", x -> x.optString("extend_id").equals(bill.optString("extend_id")))) {
                paid += x.optDouble("amount");
            }
            if (paid >= bill.optDouble("amount") - 0.001) {
                bill.put("status", 1).put("pay_time", now);
            }
            order.put("settled", true);
        }
    }

    private boolean signed(String userId, JSONObject activity) {
        return s.count("creditSignups", x -> x.optString("userId").equals(userId) && x.optString("hdid").equals(activity.optString("hdid"))) > 0;
    }

    private JSONObject answer(String userId, String examId) {
        return s.first("examAnswers", a -> a.optString("userId").equals(userId) && a.optString("examId").equals(examId));
    }

    private boolean submitted(String userId, JSONObject exam) {
        JSONObject a = answer(userId, exam.optString("id"));
        return a != null && a.optBoolean("submitted");
    }

    /** 百分制：答对（所选恰为正确项）的题数占比 */
    private static int score(JSONObject exam, JSONObject answers) throws Exception {
        JSONArray qs = exam.getJSONArray("item");
        int right = 0;
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            List<String> want = new ArrayList<String>();
            for (int j = 0; j < q.getJSONArray("options").length(); j++) {
                JSONObject o = q.getJSONArray("options").getJSONObject(j);
                if (o.optInt("isTrue") == 1) {
                    want.add(o.optString("id"));
                }
            }
            List<String> got = new ArrayList<String>(Arrays.asList(answers.optString(q.optString("id")).split(",")));
            got.removeIf(String::isEmpty);
            if (got.size() == want.size() && got.containsAll(want)) {
                right++;
            }
        }
        return qs.length() == 0 ? 0 : right * 100 / qs.length();
    }

    private static boolean video(JSONObject d, String videoId) {
        return VIDEO.equals(d.optString("resourceType")) && d.optString("resourceId").equals(videoId);
    }

    private JSONObject comment(JSONObject d) throws Exception {
        JSONObject c = new JSONObject().put("id", d.opt("id")).put("content", d.opt("content")).put("createDate", d.opt("createDate"));
        JSONObject from = s.find("users", d.optString("fromUserId"));
        c.put("fromUser", new JSONObject().put("id", from.opt("id")).put("nickName", from.opt("nickName")).put("headImage", from.opt("headImage")));
        JSONObject to = d.isNull("toUserId") ? null : s.find("users", d.optString("toUserId"));
        if (to != null) {
            c.put("toUser", new JSONObject().put("id", to.opt("id")).put("nickName", to.opt("nickName")));
        }
        return c;
    }

    private static List<JSONObject> listOf(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }
}
