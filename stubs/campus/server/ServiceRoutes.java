/*
 * Part of the campus server stand-in: the 资讯、服务、办事、二手、问卷、课表、成绩、咨询 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ServiceRoutes extends Routes {

    ServiceRoutes(CampusServer s) {
        super(s, "service");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 资讯
            case "InformationGetInformationList": {
                String type = p.get("typeId");
                return r.put("items", CampusServer.page(s.rows("information", x -> type == null || "null".equals(type)
                        || x.optString("typeId").equals(type)), p));
            }
            case "InformationGetInformation": {
                List<JSONObject> rows = s.rows("information", x -> x.optString("id").equals(p.get("informationId")));
                if (rows.isEmpty()) {
                    throw new CampusServer.Refusal(0, "资讯不存在");
                }
                JSONObject item = rows.get(0), me = s.optUser(ex);
                JSONArray images = new JSONArray(), logos = item.optJSONArray("logos");
                for (int i = 0; logos != null && i < logos.length(); i++) {
                    images.put(new JSONObject().put("path", logos.getString(i)));
                }
                // 图集（styleCode 3）自带 images；其他资讯的图片取自 logos
                item.put("images", item.has("images") ? item.get("images") : images).put("image", logos == null ? "" : logos.optString(0))
                        .put("favoriteStatus", s.favored(me == null ? null : me.optString("id"), "4", item.optString("id")) ? "0" : "1");
                s.find("information", item.opt("id")).put("pageView", item.optInt("pageView") + 1);
                return r.put("item", item);
            }
            // 服务：按类型分页；按类型分组（type 为热门类型，1 或空为全部）；按 id
            case "CampusListServers": {
                JSONArray items = CampusServer.page(s.rows("services", x -> x.optString("typeId").equals(p.get("typeId"))), p);
                for (int i = 0; i < items.length(); i++) {
                    items.getJSONObject(i).put("description", items.getJSONObject(i).optString("digest"));
                }
                return r.put("items", items);
            }
            case "CampusGetListTypes": {
                String hot = p.get("type");
                JSONArray items = new JSONArray();
                for (JSONObject type : s.rows("serviceTypes", null)) {
                    items.put(type.put("campusServer", CampusServer.list(s.rows("services", x -> x.optString("typeId").equals(type.optString("id"))
                            && (hot == null || "null".equals(hot) || "1".equals(hot) || Arrays.asList(x.optString("hotType").split(",")).contains(hot))))));
                }
                return r.put("items", items);
            }
            case "CampusGetServer": {
                JSONObject service = s.find("services", p.get("serverId"));
                if (service == null) {
                    throw new CampusServer.Refusal(0, "服务不存在");
                }
                return r.put("item", service);
            }
            // 英语等级考试成绩：本人最近一次，班级、学校的平均分与排名按成绩表算
            case "GetEnglishScore": {
                JSONObject me = s.user(ex);
                List<JSONObject> mine = s.rows("englishScores", x -> x.optString("userId").equals(me.optString("id")));
                if (mine.isEmpty()) {
                    throw new CampusServer.Refusal(0, "暂无你的英语等级考试成绩");
                }
                JSONObject score = mine.get(0);
                String type = score.optString("type");
                List<JSONObject> school = s.rows("englishScores", x -> x.optString("type").equals(type));
                List<JSONObject> klass = s.rows("englishScores", x -> x.optString("type").equals(type)
                        && s.find("users", x.opt("userId")).optString("bjmc").equals(me.optString("bjmc")));
                double total = score.optDouble("totalScore"), pass = score.optDouble("passScore", 425);
                JSONObject item = new JSONObject().put("passScore", fmt(pass)).put("totalScore", fmt(total)).put("type", type)
                        .put("isPass", total >= pass).put("xm", me.optString("xm")).put("zkzh", score.optString("zkzh"))
                        .put("xxmc", score.optString("xxmc")).put("listenScore", score.optString("listenScore"))
                        .put("readScore", score.optString("readScore")).put("writeScore", score.optString("writeScore"))
                        .put("bjAverage", fmt(average(klass))).put("bjRanking", String.valueOf(rank(klass, total)))
                        .put("xxAverage", fmt(average(school))).put("xxRanking", String.valueOf(rank(school, total)));
                return r.put("item", item);
            }
            // 课程表：本人班级在第 qsz 周上的课，按星期（1-7）分组
            case "CourseListCourse": {
                JSONObject me = s.user(ex);
                int week = Integer.parseInt(p.get("qsz"));
                JSONObject items = new JSONObject();
                for (JSONObject c : s.rows("courses", x -> x.optString("bjmc").equals(me.optString("bjmc"))
                        && x.optInt("startWeek") <= week && week <= x.optInt("endWeek")
                        && (x.optInt("oddEven") == 0 || x.optInt("oddEven") % 2 == week % 2))) {
                    String day = c.optString("weekday");
                    items.put(day, (items.has(day) ? items.getJSONArray(day) : new JSONArray()).put(c));
                }
                return r.put("items", items);
            }
            // 问卷：第一页带问卷横幅
            case "SurveyHome":
                return r.put("banners", s.banners("survey")).put("items", CampusServer.page(s.rows("surveys", null), p));
            // 二手、失物（resourceType 17，secondOrLost 1 / 2，缺省为二手）与招聘（21）：按 id 取一条，或按关键字分页
            case "SecondHandSerach": {
                boolean recruit = "21".equals(p.get("resourceType"));
                String kind = p.get("secondOrLost"), key = p.containsKey("keyword") ? p.get("keyword") : "", id = p.get("id");
                List<JSONObject> hits = s.rows(recruit ? "recruits" : "secondHand", x -> (id != null ? x.optString("id").equals(id)
                        : (recruit || x.optString("type", "1").equals(kind)) && (x.optString("name").contains(key) || x.optString("content").contains(key))));
                for (JSONObject x : hits) {
                    if (!x.has("content")) {
                        x.put("content", x.optString("digest"));
                    }
                }
                if (id != null && !hits.isEmpty()) {
                    JSONObject row = s.find(recruit ? "recruits" : "secondHand", id);
                    row.put("pageView", row.optInt("pageView") + 1);
                }
                return r.put("items", new JSONArray().put(new JSONObject().put("resourceType", recruit ? 21 : 17).put("total", hits.size())
                        .put("items", CampusServer.page(hits, p))));
            }
            // 上传图片（base64），回 id 与地址
            case "UserUploadPhoto": {
                JSONObject me = s.user(ex);
                if (p.get("imgStr") == null || p.get("imgStr").isEmpty()) {
                    throw new CampusServer.Refusal(0, "图片不能为空");
                }
                long id = nextId("photos");
                JSONObject photo = new JSONObject().put("id", id).put("userId", me.opt("id")).put("resourceType", p.get("resourceType"))
                        .put("path", "img/upload_" + id + ".png").put("size", p.get("imgStr").length())
                        .put("createDate", System.currentTimeMillis());
                if (!s.data().has("photos")) {
                    s.data().put("photos", new JSONArray());
                }
                s.data().getJSONArray("photos").put(photo);
                return r.put("item", new JSONObject().put("id", id).put("path", photo.get("path")));
            }
            // 发布或编辑（带 id，只能改自己的）二手、失物
            case "SecondHandandLostPublish": {
                JSONObject me = s.user(ex);
                JSONObject row;
                if (p.containsKey("id")) {
                    row = s.find("secondHand", p.get("id"));
                    if (row == null || !row.optString("userId").equals(me.optString("id"))) {
                        throw new CampusServer.Refusal(0, "只能编辑自己发布的信息");
                    }
                } else {
                    row = new JSONObject().put("id", nextId("secondHand")).put("userId", me.opt("id")).put("pageView", 0)
                            .put("createDate", System.currentTimeMillis()).put("status", 0);
                    s.data().getJSONArray("secondHand").put(row);
                }
                JSONArray images = new JSONArray();
                for (String imageId : p.get("imageIds").split(",")) {
                    JSONObject photo = s.find("photos", imageId);
                    if (photo != null) {
                        images.put(new JSONObject().put("id", photo.opt("id")).put("path", photo.opt("path")));
                    }
                }
                row.put("name", p.get("name")).put("price", p.get("price")).put("content", p.get("content")).put("digest", p.get("content"))
                        .put("linkMan", p.get("linkMan")).put("phone", p.get("phone")).put("type", Integer.parseInt(p.get("type")))
                        .put("tradingType", p.containsKey("tradingType") ? Integer.parseInt(p.get("tradingType")) : 0).put("images", images);
                return r;
            }
            // 办事：事项与本人的申请（没有申请时 auditStatus 为 5，可提交）
            case "CommonWorkGetCommonWork": {
                JSONObject me = s.optUser(ex), work;
                if (p.containsKey("orderNum")) {
                    JSONObject app = s.first("applications", a -> a.optString("orderNum").equals(p.get("orderNum")));
                    work = app == null ? null : s.find("commonWorks", app.opt("workId"));
                } else {
                    work = s.find("commonWorks", p.get("id"));
                }
                if (work == null) {
                    throw new CampusServer.Refusal(0, "办理事项不存在");
                }
                return r.put("item", workView(work, me));
            }
            case "CommonWorkSubmitCommonWork": {
                JSONObject me = s.user(ex), form = new JSONObject(p.get("items"));
                JSONObject work = s.find("commonWorks", form.opt("id"));
                if (work == null) {
                    throw new CampusServer.Refusal(0, "办理事项不存在");
                }
                JSONArray answers = form.optJSONArray("items");
                JSONArray questions = work.getJSONArray("items");
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject q = questions.getJSONObject(i);
                    if (q.optBoolean("isRequired") && answer(answers, q.optString("id")).isEmpty()) {
                        throw new CampusServer.Refusal(0, q.optString("name") + "不能为空");
                    }
                }
                JSONObject app = application(work, me);
                if (app != null && app.optInt("auditStatus") != 1 && app.optInt("auditStatus") != 5) {
                    throw new CampusServer.Refusal(0, "该事项已在办理中");
                }
                if (app == null) {
                    app = new JSONObject().put("id", nextId("applications")).put("workId", work.opt("id")).put("userId", me.opt("id"));
                    s.data().getJSONArray("applications").put(app);
                }
                app.put("answers", answers).put("costItems", form.optString("costItems")).put("cost", cost(work, form.optString("costItems")))
                        .put("auditStatus", 0).put("auditResult", "").put("update_Date", System.currentTimeMillis());
                return r.put("item", workView(work, me));
            }
            case "CommonWorkCancelCommonWork": {
                JSONObject me = s.user(ex), work = s.find("commonWorks", p.get("id"));
                JSONObject app = work == null ? null : application(work, me);
                if (app == null || app.optInt("auditStatus") == 3 || app.optInt("auditStatus") == 5) {
                    throw new CampusServer.Refusal(0, "没有可取消的申请");
                }
                app.put("auditStatus", 5).put("update_Date", System.currentTimeMillis());
                return r;
            }
            case "CommonWorkGetApprovalList": {
                JSONObject me = s.user(ex);
                boolean doing = "1".equals(p.get("type"));
                JSONArray items = new JSONArray();
                List<JSONObject> apps = s.rows("applications", a -> a.optString("userId").equals(me.optString("id"))
                        && doing == (a.optInt("auditStatus") <= 2));
                apps.sort((a, b) -> Long.compare(b.optLong("update_Date"), a.optLong("update_Date")));
                JSONArray page = CampusServer.page(apps, p);
                for (int i = 0; i < page.length(); i++) {
                    JSONObject a = page.getJSONObject(i), work = s.find("commonWorks", a.opt("workId"));
                    items.put(new JSONObject().put("auditStatus", a.optString("auditStatus")).put("update_Date", a.optLong("update_Date"))
                            .put("commonWorkEntity", new JSONObject().put("id", work.opt("id")).put("name", work.opt("name")).put("image", work.opt("image"))));
                }
                return r.put("items", items);
            }
            case "CommonWorkGetCommonWorkQuestion":
                return r.put("items", CampusServer.page(s.rows("commonWorkQuestions", q -> q.optString("commonWorkId").equals(p.get("commonWorkId"))), p));
            // 办事缴费（resourceType 19）：为待缴费的申请生成未支付的订单；其他缴费不在此
            case "SaveNewOrders": {
                if (!"19".equals(p.get("resourceType"))) {
                    return null;
                }
                JSONObject me = s.user(ex), work = s.find("commonWorks", p.get("resourceId"));
                JSONObject app = work == null ? null : application(work, me);
                if (app == null || app.optInt("auditStatus") != 2) {
                    throw new CampusServer.Refusal(0, "该申请无需缴费");
                }
                String orderNum = "TYBS" + System.currentTimeMillis();
                app.put("orderNum", orderNum);
                JSONObject order = new JSONObject().put("orderNum", orderNum).put("description", work.optString("name"))
                        .put("money", app.optDouble("cost")).put("userId", me.opt("id")).put("paid", false);
                if (!s.data().has("workOrders")) {
                    s.data().put("workOrders", new JSONArray());
                }
                s.data().getJSONArray("workOrders").put(order);
                return r.put("item", order).put("payTools", s.data().optString("payTools"));
            }
            // 在线咨询（resourceType 13）：只给本人的提问和给本人的回复；其他资源的评论不在这里；删除由 AppRoutes 统一处理
            case "DiscussListDiscussions": {
                String type = p.get("resourceType"), id = p.get("resourceId");
                if (!"13".equals(type)) {
                    return null;
                }
                String me = s.user(ex).optString("id");
                JSONArray page = CampusServer.page(s.rows("discussions", d -> d.optString("resourceType").equals(type)
                        && d.optString("resourceId").equals(id) && (me == null || d.optString("fromUserId").equals(me)
                        || d.optString("toUserId").equals(me))), p), items = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    items.put(discussion(page.getJSONObject(i)));
                }
                return r.put("items", items);
            }
            case "DiscussSendDiscussion": {
                String type = p.get("resourceType"), id = p.get("resourceId");
                if (!"13".equals(type) && !("6".equals(type) && consult(s.find("discussions", id)))) {
                    return null;
                }
                JSONObject me = s.user(ex);
                JSONArray all = s.data().getJSONArray("discussions");
                JSONObject d = new JSONObject().put("id", nextId("discussions")).put("resourceType", Integer.parseInt(type))
                        .put("resourceId", Long.parseLong(id)).put("fromUserId", me.opt("id")).put("content", p.get("content"))
                        .put("createDate", System.currentTimeMillis());
                if ("6".equals(type)) {
                    // 回复：挂在被回复评论所属的资源上
                    JSONObject to = s.find("discussions", id);
                    if (to == null) {
                        throw new CampusServer.Refusal(0, "评论不存在");
                    }
                    d.put("resourceType", to.opt("resourceType")).put("resourceId", to.opt("resourceId")).put("toUserId", p.get("toUserId"))
                            .put("replyId", to.opt("id"));
                }
                all.put(d);
                return r.put("item", discussion(d));
            }
            default:
                return null;
        }
    }

    /** 本人对该事项的申请，没有时为 null */
    private JSONObject application(JSONObject work, JSONObject me) {
        return me == null ? null : s.first("applications", a -> a.optString("workId").equals(work.optString("id"))
                && a.optString("userId").equals(me.optString("id")));
    }

    private static String answer(JSONArray answers, String questionId) {
        for (int i = 0; answers != null && i < answers.length(); i++) {
            if (answers.optJSONObject(i).optString("id").equals(questionId)) {
                return answers.optJSONObject(i).optString("value");
            }
        }
        return "";
    }

    /** 费用：固定收费为 cost，可选收费为所选各项之和 */
    private static double cost(JSONObject work, String costItems) throws JSONException {
        if (work.optInt("isfree") != 2) {
            return work.optDouble("cost", 0);
        }
        double sum = 0;
        JSONArray fees = new JSONArray(work.optString("moreCost"));
        for (String id : costItems.split(",")) {
            for (int i = 0; i < fees.length(); i++) {
                if (fees.getJSONObject(i).optString("id").equals(id)) {
                    sum += fees.getJSONObject(i).optDouble("value");
                }
            }
        }
        return sum;
    }

    /** 事项连同本人申请的状态、费用、审核意见与各题已填的答案（选项标 checked） */
    private JSONObject workView(JSONObject work, JSONObject me) throws JSONException {
        JSONObject view = new JSONObject(work.toString()), app = application(work, me);
        view.put("auditStatus", app == null ? 5 : app.optInt("auditStatus"));
        if (app == null) {
            return view;
        }
        view.put("auditResult", app.optString("auditResult")).put("cost", app.optDouble("cost")).put("costItems", app.optString("costItems"));
        JSONArray questions = view.getJSONArray("items");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            String value = answer(app.optJSONArray("answers"), q.optString("id"));
            JSONArray options = q.optJSONArray("items");
            if (options == null) {
                q.put("result", value);
            }
            for (int j = 0; options != null && j < options.length(); j++) {
                options.getJSONObject(j).put("checked", Arrays.asList(value.split(",")).contains(options.getJSONObject(j).optString("id")));
            }
        }
        return view;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.1f", d);
    }

    private static double average(List<JSONObject> scores) {
        double sum = 0;
        for (JSONObject x : scores) {
            sum += x.optDouble("totalScore");
        }
        return scores.isEmpty() ? 0 : sum / scores.size();
    }

    /** 名次：总分比它高的人数 + 1 */
    private static int rank(List<JSONObject> scores, double total) {
        int higher = 0;
        for (JSONObject x : scores) {
            if (x.optDouble("totalScore") > total) {
                higher++;
            }
        }
        return higher + 1;
    }

    /** 评论带上 fromUser / toUser */
    private JSONObject discussion(JSONObject d) throws JSONException {
        JSONObject out = new JSONObject(d.toString());
        out.put("fromUser", brief(s.find("users", d.opt("fromUserId"))));
        JSONObject to = d.isNull("toUserId") ? null : s.find("users", d.opt("toUserId"));
        if (to != null) {
            out.put("toUser", brief(to));
        }
        return out;
    }

    private static JSONObject brief(JSONObject user) throws JSONException {
        return user == null ? null : new JSONObject().put("id", user.opt("id")).put("nickName", user.opt("nickName"))
                .put("headImage", user.opt("headImage"));
    }

    /** 表中最大 id + 1 */
    long nextId(String table) {
        long max = 0;
        JSONArray all = s.data().optJSONArray(table);
        for (int i = 0; all != null && i < all.length(); i++) {
            max = Math.max(max, all.optJSONObject(i).optLong("id"));
        }
        return max + 1;
    }

    private static boolean consult(JSONObject discussion) {
        return discussion != null && "13".equals(discussion.optString("resourceType"));
    }
}
