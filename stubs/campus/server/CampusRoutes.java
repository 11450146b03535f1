/*
 * Part of the campus server stand-in: the 兴趣小组、话题、社区活动、校友、投票、实习 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class CampusRoutes extends Routes {

    CampusRoutes(CampusServer s) {
        super(s, "campus");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 话题
            case "HobbygroupAgrenPosts":
                s.user(ex).put("hobbyGroup", "1");
                return r;
            case "HobbygroupSavePost":
                return r.put("item", savePost(s.user(ex), p));
            case "HobbygroupDeletePosts": {
                String me = s.user(ex).optString("id");
                List<String> ids = Arrays.asList(p.get("postIds").split(","));
                JSONArray posts = s.data().getJSONArray("posts");
                for (int i = posts.length() - 1; i >= 0; i--) {
                    JSONObject post = posts.getJSONObject(i);
                    if (ids.contains(post.optString("id")) && post.optString("fromId").equals(me)) {
                        posts.remove(i);
                    }
                }
                return r;
            }
            case "hobbygroupGetPost": {
                JSONObject post = s.find("posts", p.get("postId"));
                if (post == null) {
                    throw new CampusServer.Refusal(0, "帖子不存在");
                }
                post.put("clickAmount", post.optInt("clickAmount") + 1);
                JSONObject me = s.optUser(ex), item = s.rows("posts", x -> x == post).get(0);
                return r.put("item", item.put("user", userBrief(post.opt("fromId")))
                        .put("favoriteStatus", s.favored(me == null ? null : me.optString("id"), "9", post.optString("id")) ? "0" : "1"));
            }
            // 社团活动、投票、问卷
            case "ActivityListActivities": {
                JSONObject me = s.optUser(ex);
                List<JSONObject> rows = s.rows("activities", a -> a.optString("communityId").equals(p.get("communityId"))
                        && a.optString("name").contains(p.containsKey("name") ? p.get("name") : ""));
                for (JSONObject a : rows) {
                    activity(a, me);
                }
                return r.put("items", CampusServer.page(rows, p));
            }
            case "ActivityGetActivity": {
                JSONObject a = s.find("activities", p.get("activityId"));
                if (a == null) {
                    throw new CampusServer.Refusal(0, "活动不存在");
                }
                return r.put("item", activity(s.rows("activities", x -> x == a).get(0), s.optUser(ex)));
            }
            case "VoteGetVote":
            case "SurveyGetSurveyTopic":
                return r.put("item", topic(p.get("id"), s.user(ex)));
            case "VoteSubmitVote":
            case "SurveySubmitSurveyTopic": {
                JSONObject me = s.user(ex), topic = topic(p.get("id"), me);
                if (topic.optInt("favoriteStatus") == 6) {
                    throw new CampusServer.Refusal(0, "您已经参与过了");
                }
                boolean vote = method.equals("VoteSubmitVote");
                String answer = vote ? p.get("itemIds") : p.get("answers");
                if (answer == null || answer.isEmpty() || (vote && answer.split(",").length > topic.optInt("maxSelect", 1))) {
                    throw new CampusServer.Refusal(0, "请正确选择");
                }
                s.data().getJSONArray("topicAnswers").put(new JSONObject().put("userId", me.opt("id")).put("activityId", topic.opt("id"))
                        .put("optionIds", vote ? new JSONArray(Arrays.asList(answer.split(","))) : optionIds(new JSONArray(answer))));
                return r.put("item", topic(p.get("id"), me));
            }
            // 社团组织架构
            case "CommunityGetStructure": {
                String community = p.get("communityId"), period = p.get("periodNum");
                List<String> periods = new ArrayList<String>();
                for (JSONObject x : s.rows("structures", x -> x.optString("communityId").equals(community))) {
                    if (!periods.contains(x.optString("periodNum"))) {
                        periods.add(x.optString("periodNum"));
                    }
                }
                periods.sort((a, b) -> b.compareTo(a));
                JSONObject me = s.optUser(ex);
                boolean applied = me != null && s.count("structureApplies", x -> x.optString("communityId").equals(community)
                        && x.optString("userId").equals(me.optString("id"))) > 0;
                return r.put("previous", String.join(",", periods)).put("applyStructure", applied ? "0" : "1")
                        .put("items", CampusServer.list(s.rows("structures", x -> x.optString("communityId").equals(community)
                                && x.optString("periodNum").equals(period) && !x.optString("userName").isEmpty())));
            }
            case "CommunityGetUserStructure": {
                JSONObject me = s.user(ex);
                String community = p.get("communityId");
                if (s.count("structureApplies", x -> x.optString("communityId").equals(community) && x.optString("userId").equals(me.optString("id"))) > 0) {
                    throw new CampusServer.Refusal(0, "您已提交过职位申请，请等待审核");
                }
                return r.put("structures", CampusServer.list(s.rows("structures", x -> x.optString("communityId").equals(community)
                        && x.optString("userName").isEmpty())));
            }
            case "CommunityApplyStructure": {
                JSONObject me = s.user(ex), st = s.find("structures", p.get("structureId"));
                if (st == null || !st.optString("userName").isEmpty() || !st.optString("communityId").equals(p.get("communityId"))) {
                    throw new CampusServer.Refusal(0, "该职位不可申请");
                }
                s.data().getJSONArray("structureApplies").put(new JSONObject().put("userId", me.opt("id")).put("communityId", p.get("communityId"))
                        .put("structureId", st.opt("id")).put("reason", p.get("reason")).put("auditStatus", 0));
                return r;
            }
            // 校友
            case "SchoolmatecenterSchoolorganization":
                return r.put("data", CampusServer.list(s.rows("schoolOrganizations", null)));
            case "DonationListListDonation":
                return r.put("items", CampusServer.page(s.rows("donations", null), p));
            case "DonationListGetAlumniDonation": {
                JSONObject d = s.find("donations", p.get("aluminDonationId"));
                if (d == null) {
                    throw new CampusServer.Refusal(0, "捐赠项目不存在");
                }
                return r.put("donation", new JSONObject(d.toString()));
            }
            case "DonationListSubmitDonation":
                return submitDonation(s.user(ex), new JSONObject(p.get("items")), r);
            case "SaveNewOrders": {
                if (!"101".equals(p.get("resourceType"))) {
                    return null;
                }
                JSONObject me = s.user(ex);
                JSONObject record = s.first("donationRecords", x -> x.optString("id").equals(p.get("resourceId")) && x.optString("userId").equals(me.optString("id")));
                if (record == null) {
                    throw new CampusServer.Refusal(0, "捐赠记录不存在");
                }
                JSONObject order = new JSONObject().put("orderNum", "JZ" + System.currentTimeMillis()).put("resourceType", 101)
                        .put("resourceId", record.opt("id")).put("description", record.optString("donationName"))
                        .put("money", record.optDouble("money")).put("payStatus", 0).put("userId", me.opt("id"));
                s.data().getJSONArray("donationOrders").put(order);
                return r.put("payTools", s.data().optString("payTools")).put("item", order);
            }
            case "DonationAlumniHistory":
            case "DonationIWantDonationHistory": {
                String type = method.equals("DonationAlumniHistory") ? "1" : "2";
                JSONObject me = s.optUser(ex);
                // 校友捐赠为捐赠名录（所有人）；我要捐赠为本人的记录
                List<JSONObject> rows = s.rows("donationRecords", x -> x.optString("type").equals(type)
                        && (type.equals("1") || me != null && x.optString("userId").equals(me.optString("id"))));
                rows.sort((a, b) -> Long.compare(b.optLong("applyTime"), a.optLong("applyTime")));
                for (JSONObject x : rows) {
                    x.put(type.equals("1") ? "alumniId" : "wantId", x.opt("id"));
                }
                return r.put("items", CampusServer.page(rows, p));
            }
            case "DonationGetDonationRecord": {
                JSONObject record = s.first("donationRecords", x -> x.optString("uuId").equals(p.get("uuid")) && x.optString("id").equals(p.get("id")));
                if (record == null) {
                    throw new CampusServer.Refusal(0, "捐赠记录不存在");
                }
                JSONObject item = new JSONObject(record.toString());
                JSONObject order = s.first("donationOrders", o -> o.optString("resourceId").equals(record.optString("id")) && o.optInt("payStatus") == 1);
                return r.put("item", item.put("payStatus", order == null ? 0 : 1));
            }
            // 顶岗实习
            case "Internlist":
                return r.put("items", CampusServer.page(jobs(s.optUser(ex), x -> true), pageNo(p)));
            case "InternHistory": {
                JSONObject me = s.user(ex);
                return r.put("items", CampusServer.page(jobs(me, x -> application(me, x.optString("id")) != null), pageNo(p)));
            }
            case "InternPublish": {
                JSONObject me = s.optUser(ex);
                List<JSONObject> jobs = jobs(me, x -> x.optString("id").equals(p.get("internPublishId")));
                if (jobs.isEmpty()) {
                    throw new CampusServer.Refusal(0, "岗位不存在");
                }
                return r.put("publish", jobs.get(0));
            }
            case "SubmitInternPublish":
                return submitApplication(s.user(ex), new JSONObject(p.get("items")), r);
            // 实习日志
            case "internLog_list": {
                JSONObject me = s.user(ex);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject a : s.rows("internApplies", x -> x.optString("userId").equals(me.optString("id")) && x.optString("auditStatus").equals("2"))) {
                    JSONObject job = s.find("internPublishes", a.opt("publishId"));
                    rows.add(new JSONObject().put("id", job.optInt("id")).put("internStatus", a.optString("internStatus", "0"))
                            .put("stationName", job.optString("stationName")).put("companyName", job.optString("companyName")));
                }
                return r.put("states", 1).put("items", CampusServer.page(rows, pageNo(p)));
            }
            case "InternLog_GetInternLog": {
                JSONObject me = s.user(ex);
                String id = p.get("internPublishId");
                internship(me, id);
                JSONObject job = s.find("internPublishes", id);
                List<JSONObject> logs = s.rows("internLogs", x -> x.optString("userId").equals(me.optString("id")) && x.optString("publishId").equals(id));
                JSONObject remark = s.first("internRemarks", x -> x.optString("userId").equals(me.optString("id")) && x.optString("publishId").equals(id));
                r.put("publish", new JSONObject().put("id", job.optInt("id")).put("companyName", job.optString("companyName"))
                        .put("stationName", job.optString("stationName"))).put("logs", CampusServer.list(logs));
                return remark == null ? r : r.put("remark", new JSONObject(remark.toString()));
            }
            case "InternLog_SaveInternLog": {
                JSONObject me = s.user(ex);
                String id = p.get("internPublishId"), logger = p.get("logger");
                if (!"0".equals(internship(me, id).optString("internStatus", "0"))) {
                    throw new CampusServer.Refusal(0, "实习已结束，不能再写日志");
                }
                if (logger == null || logger.trim().isEmpty() || logger.length() > 80) {
                    throw new CampusServer.Refusal(0, "日志内容不正确");
                }
                s.data().getJSONArray("internLogs").put(new JSONObject().put("id", nextId("internLogs")).put("userId", me.opt("id"))
                        .put("publishId", Integer.parseInt(id)).put("logger", logger).put("createDate", System.currentTimeMillis()));
                return r;
            }
            default:
                return null;
        }
    }

    // ---------------------------- 话题、评论 ----------------------------

    private JSONObject savePost(JSONObject me, Map<String, String> p) throws Exception {
        String name = p.get("name"), content = p.get("content");
        if (s.find("hobbyGroups", p.get("hobbyGroupId")) == null) {
            throw new CampusServer.Refusal(0, "兴趣小组不存在");
        }
        if (name == null || name.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            throw new CampusServer.Refusal(0, "标题和内容不能为空");
        }
        JSONArray images = new JSONArray(), logos = new JSONArray();
        for (String image : p.containsKey("images") && !p.get("images").isEmpty() ? p.get("images").split(",") : new String[0]) {
            images.put(new JSONObject().put("path", image).put("style", "300x200"));
            logos.put(image);
        }
        JSONObject post = new JSONObject().put("id", nextId("posts")).put("hobbyGroupId", Integer.parseInt(p.get("hobbyGroupId")))
                .put("fromId", me.opt("id")).put("name", name).put("content", content).put("intro", name)
                .put("digest", content.length() > 40 ? content.substring(0, 40) : content).put("type", 0).put("images", images)
                .put("logos", logos).put("sequence", "").put("styleCode", images.length() >= 3 ? 3 : 1)
                .put("createDate", System.currentTimeMillis()).put("clickAmount", 0).put("pageView", 0).put("allowComment", true);
        s.data().getJSONArray("posts").put(post);
        return new JSONObject(post.toString());
    }

    private JSONObject userBrief(Object id) throws JSONException {
        JSONObject u = s.find("users", id);
        return u == null ? null : new JSONObject().put("id", u.opt("id")).put("nickName", u.optString("nickName")).put("headImage", u.optString("headImage"));
    }

    private int nextId(String table) {
        JSONArray all = s.data().optJSONArray(table);
        int id = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            id = Math.max(id, all.optJSONObject(i).optInt("id"));
        }
        return id + 1;
    }

    // ---------------------------- 活动、投票、问卷 ----------------------------

    /** 报名状态：2 审核中，3 可报名，4 已报名，5 未通过，6 已参加 */
    private JSONObject activity(JSONObject a, JSONObject me) throws JSONException {
        String id = a.optString("id"), userId = me == null ? null : me.optString("id");
        JSONObject sign = userId == null ? null : s.first("signUps", x -> x.optString("activityId").equals(id) && x.optString("userId").equals(userId));
        int signed = s.count("signUps", x -> x.optString("activityId").equals(id));
        a.put("applicants", a.optInt("applicants") + signed).put("startTime", a.optLong("startDate")).put("endTime", a.optLong("endDate"))
                .put("startStatus", a.optInt("activityStatus"))
                .put("applyStatus", sign == null ? 3 : sign.optInt("applyStatus"))
                .put("introduction", a.optString("introduction", "<p>" + a.optString("digest") + "</p>"))
                .put("description", a.optString("digest"));
        if (a.optBoolean("isVoteTopic") || a.optBoolean("isSurveyTopic")) {
            a.put("favoriteStatus", answered(a, userId) ? 6 : 0);
        } else {
            a.put("favoriteStatus", s.favored(userId, "3", id) ? "0" : "1");
        }
        return a;
    }

    private boolean answered(JSONObject topic, String userId) {
        return userId != null && s.count("topicAnswers", x -> x.optString("activityId").equals(topic.optString("id")) && x.optString("userId").equals(userId)) > 0;
    }

    /** 投票或问卷：各选项的票数、占比，本人是否参与过（favoriteStatus 6） */
    private JSONObject topic(String id, JSONObject me) throws Exception {
        JSONObject t = s.find("activities", id);
        if (t == null || !(t.optBoolean("isVoteTopic") || t.optBoolean("isSurveyTopic"))) {
            throw new CampusServer.Refusal(0, "投票不存在");
        }
        t = new JSONObject(t.toString());
        Map<String, Integer> counts = new HashMap<String, Integer>();
        int answers = 0;
        for (JSONObject a : s.rows("topicAnswers", x -> x.optString("activityId").equals(id))) {
            answers++;
            JSONArray ids = a.optJSONArray("optionIds");
            for (int i = 0; i < ids.length(); i++) {
                counts.merge(ids.optString(i), 1, Integer::sum);
            }
        }
        JSONArray options = t.optJSONArray("items");
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            int n = counts.getOrDefault(o.optString("id"), 0);
            o.put("number", n).put("percent", (answers == 0 ? 0 : n * 100 / answers) + "%");
        }
        JSONArray questions = t.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONArray qo = questions.getJSONObject(i).optJSONArray("options");
            for (int j = 0; j < qo.length(); j++) {
                qo.getJSONObject(j).put("number", counts.getOrDefault(qo.getJSONObject(j).optString("id"), 0));
            }
        }
        return t.put("voteNumber", answers).put("answerNumber", answers).put("favoriteStatus", answered(t, me.optString("id")) ? 6 : 0);
    }

    private static JSONArray optionIds(JSONArray answers) throws JSONException {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < answers.length(); i++) {
            JSONArray o = answers.getJSONObject(i).getJSONArray("optionIds");
            for (int j = 0; j < o.length(); j++) {
                ids.put(o.getString(j));
            }
        }
        return ids;
    }

    /** 活动报名（FavoriteApply resourceType 3）：2 报名（需审核的进审核），3 撤销报名 */
    static void signUp(CampusServer s, String userId, String activityId, String status) throws Exception {
        JSONArray all = s.data().getJSONArray("signUps");
        JSONObject a = s.find("activities", activityId);
        if (a == null) {
            throw new CampusServer.Refusal(0, "活动不存在");
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject x = all.getJSONObject(i);
            if (x.optString("activityId").equals(activityId) && x.optString("userId").equals(userId)) {
                if ("3".equals(status)) {
                    all.remove(i);
                    return;
                }
                throw new CampusServer.Refusal(0, "您已报名");
            }
        }
        if ("3".equals(status)) {
            throw new CampusServer.Refusal(0, "您没有报名");
        }
        if (a.optInt("applicants") + s.count("signUps", x -> x.optString("activityId").equals(activityId)) >= a.optInt("maxNumber", 1000)) {
            throw new CampusServer.Refusal(0, "报名人数已满");
        }
        all.put(new JSONObject().put("userId", userId).put("activityId", activityId).put("applyStatus", a.optBoolean("needAudit") ? 2 : 4));
    }

    // ---------------------------- 捐赠 ----------------------------

    private JSONObject submitDonation(JSONObject me, JSONObject form, JSONObject r) throws Exception {
        JSONObject d = s.find("donations", form.opt("id"));
        if (d == null) {
            throw new CampusServer.Refusal(0, "捐赠项目不存在");
        }
        Map<String, String> values = new HashMap<String, String>();
        JSONArray sent = form.optJSONArray("items");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            values.put(sent.getJSONObject(i).optString("id"), sent.getJSONObject(i).optString("value"));
        }
        JSONArray items = new JSONArray();
        double money = 0;
        JSONArray fields = d.getJSONArray("items");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String v = values.get(f.optString("id"));
            if (f.optBoolean("required") && (v == null || v.isEmpty())) {
                throw new CampusServer.Refusal(0, f.optString("name") + "不能为空");
            }
            if (f.optInt("type") == 4 && v != null && !v.isEmpty()) {
                money = Double.parseDouble(v);
                if (money <= 0 || money > d.optInt("donationMoney")) {
                    throw new CampusServer.Refusal(0, "金额不正确");
                }
            }
            items.put(new JSONObject().put("name", f.optString("name")).put("value", v == null ? "" : v));
        }
        int id = nextId("donationRecords");
        s.data().getJSONArray("donationRecords").put(new JSONObject().put("id", id).put("uuId", UUID.randomUUID().toString())
                .put("type", d.optInt("kind", 1)).put("donationId", d.opt("id")).put("userId", me.opt("id"))
                .put("donationName", d.optString("donationName")).put("money", money).put("applyTime", System.currentTimeMillis()).put("items", items));
        // 有金额的进入支付（payStatus 0）；没有金额的登记即完成
        return r.put("payStatus", money > 0 ? 0 : 1).put("resourceId", id);
    }

    // ---------------------------- 实习 ----------------------------

    /** 岗位列表对 pageNumber 分页 */
    private static Map<String, String> pageNo(Map<String, String> p) {
        Map<String, String> q = new HashMap<String, String>(p);
        if (p.containsKey("pageNumber")) {
            q.put("pageNo", p.get("pageNumber"));
        }
        return q;
    }

    private JSONObject application(JSONObject me, String publishId) {
        return me == null ? null : s.first("internApplies", x -> x.optString("userId").equals(me.optString("id")) && x.optString("publishId").equals(publishId));
    }

    /** 岗位带上本人的申请：state "0" 未申请，auditStatus 0 审核中 1、3 未通过 2 通过 */
    private List<JSONObject> jobs(JSONObject me, java.util.function.Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> rows = s.rows("internPublishes", filter);
        for (JSONObject job : rows) {
            JSONObject a = application(me, job.optString("id"));
            job.put("state", a == null ? "0" : "1");
            if (a != null) {
                job.put("auditStatus", a.optString("auditStatus"));
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
        return rows;
    }

    private JSONObject submitApplication(JSONObject me, JSONObject form, JSONObject r) throws Exception {
        JSONObject job = s.find("internPublishes", form.optString("id"));
        if (job == null) {
            throw new CampusServer.Refusal(0, "岗位不存在");
        }
        Map<String, String> values = new HashMap<String, String>();
        JSONArray sent = form.optJSONArray("items");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            values.put(sent.getJSONObject(i).optString("id"), sent.getJSONObject(i).optString("text"));
        }
        JSONArray fields = job.getJSONArray("items");
        for (int i = 0; i < fields.length(); i++) {
            String v = values.get(fields.getJSONObject(i).optString("id"));
            if (v == null || v.trim().isEmpty()) {
                throw new CampusServer.Refusal(0, fields.getJSONObject(i).optString("name") + "不能为空");
            }
        }
        JSONObject a = application(me, job.optString("id"));
        if (a == null) {
            a = new JSONObject().put("userId", me.opt("id")).put("publishId", job.opt("id"));
            s.data().getJSONArray("internApplies").put(a);
        } else if (!"1".equals(a.optString("auditStatus")) && !"3".equals(a.optString("auditStatus"))) {
            throw new CampusServer.Refusal(0, "您已申请该岗位");
        }
        a.put("auditStatus", "0").put("items", sent).put("applyTime", System.currentTimeMillis());
        return r.put("item", new JSONObject().put("auditStatus", "0").put("state", "1"));
    }

    /** 本人审核通过的实习，否则拒绝 */
    private JSONObject internship(JSONObject me, String publishId) throws CampusServer.Refusal {
        JSONObject a = application(me, publishId);
        if (a == null || !"2".equals(a.optString("auditStatus"))) {
            throw new CampusServer.Refusal(0, "没有该实习");
        }
        return a;
    }
}
