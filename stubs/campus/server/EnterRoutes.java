/*
 * Part of the campus server stand-in: the 迎新、离校 interfaces. Each new student's enrolment
 * (steps and their state, green-channel / merge applications, tuition, campus card, network fee
 * and real-name state, dorm choice) and each leaver's procedures, arrears and receipts live in
 * the tables of seed-enter.json. Orders for the network fee and leave arrears stay unpaid.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class EnterRoutes extends Routes {

    /** 打开过离校首页的用户：其离校流程列表按新版（status 为布尔）回复，否则按旧版单页（status 为 0/1） */
    private final Set<String> leaveHomeUsers = new HashSet<String>();

    EnterRoutes(CampusServer s) {
        super(s, "enter");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 迎新首页（type 2）与报到环节（type 1）
            case "ApiEnrollist":
            case "NewcomersEnrollist": {
                JSONObject me = s.user(ex);
                String id = me.optString("id");
                JSONObject enrol = s.data().getJSONObject("enrol");
                JSONArray items = new JSONArray();
                JSONObject next = null;
                for (JSONObject step : steps()) {
                    JSONObject st = state(id, step.optString("code"));
                    step.put("completeStatus", st.optInt("completeStatus"));
                    items.put(step);
                    if (next == null && st.optInt("completeStatus") != 1) {
                        next = step;
                    }
                }
                JSONObject nextTache = new JSONObject().put("isOpen", enrol.optBoolean("isOpen"))
                        .put("finish", next == null).put("name", next == null ? "" : next.optString("name"));
                r.put("nextTache", nextTache);
                if ("1".equals(p.get("type"))) {
                    return r.put("items", items);
                }
                String info = enrol.optString("info");
                for (JSONObject a : s.rows("greenApplications", a -> a.optString("userId").equals(id))) {
                    info += "\n" + ("1".equals(a.optString("type")) ? "绿色通道申请" : "合并申请") + "已提交，等待审核";
                }
                return r.put("info", info).put("ssrzcode", enrol.optString("ssrzcode")).put("ssrzcodeId", enrol.optString("ssrzcodeId"))
                        .put("ssxzcode", enrol.optString("ssxzcode")).put("ssxzcodeId", enrol.optString("ssxzcodeId"));
            }
            case "EnrolProgress": {
                String id = s.user(ex).optString("id");
                JSONArray items = new JSONArray();
                for (JSONObject step : steps()) {
                    items.put(new JSONObject().put("name", step.optString("name")).put("intro", step.optString("intro"))
                            .put("isComplete", state(id, step.optString("code")).optInt("completeStatus") == 1));
                }
                return r.put("items", items);
            }
            // 某一环节的详情（按环节 id，或按栏目编码）
            case "ApiGetEnrol":
            case "EnrolGetEnrol": {
                String id = s.user(ex).optString("id");
                JSONObject step = step(p);
                if (step == null) {
                    throw new CampusServer.Refusal(0, "环节不存在");
                }
                JSONObject item = new JSONObject(state(id, step.optString("code")).toString());
                item.put("name", step.optString("name")).put("explain", step.optString("explain"));
                item.remove("userId");
                if (step.optBoolean("selectDorm") && item.optInt("completeStatus") == 0) {
                    item.put("completeStatus", 2);// 未选：显示宿舍选择
                }
                return r.put("item", item).put("onlinePayNetwork", s.data().getJSONObject("enrol").optString("onlinePayNetwork"));
            }
            // 实名认证后核对：已认证则校园网环节完成
            case "ApiCheckRealName": {
                String id = s.user(ex).optString("id");
                JSONObject st = state(id, p.get("code"));
                if (st.optInt("completeStatus") == 1 && state(id, "realName").has("phone")) {
                    st.put("finishStatus", 1);
                }
                return r;
            }
            case "EnrolRealNamePhone": {
                String id = s.user(ex).optString("id");
                String phone = p.get("phone");
                // 短信验证码由用户接口 UserSendPhoneCode（type 4）发出，按手机号记在 smsCodes
                JSONObject code = s.data().getJSONObject("smsCodes").optJSONObject(String.valueOf(phone));
                if (code == null || !code.optString("type").equals("4") || !code.optString("code").equals(p.get("smscode"))) {
                    throw new CampusServer.Refusal(0, "短信验证码不正确");
                }
                state(id, "realName").put("phone", phone);
                return r;
            }
            case "GreenChannelSave": {
                String id = s.user(ex).optString("id");
                s.data().getJSONArray("greenApplications").put(new JSONObject().put("userId", id).put("type", p.get("type"))
                        .put("phone", p.get("phone")).put("reason", p.get("reason")).put("value", p.get("value")).put("status", 0));
                return r;
            }
            // 预约服务（接站、住宿…）与我的订单
            case "GoodsListTypeGoods": {
                List<JSONObject> items = s.rows("enrolReservations", null);
                return r.put("items", CampusServer.list(items)).put("goodsType", CampusServer.list(items));
            }
            // 选宿舍：类型 → 楼栋 → 楼层 → 房间 → 床位，只给还有空床的
            case "EnrolDormList": {
                s.user(ex);
                if (!p.containsKey("type")) {
                    return r;
                }
                String[] path = p.containsKey("p") ? p.get("p").split(",") : new String[0];
                String type = p.get("type");
                List<JSONObject> beds = s.rows("dormBeds", b -> b.optString("userId").isEmpty());
                JSONArray data = new JSONArray();
                Set<String> seen = new HashSet<String>();
                for (JSONObject bed : beds) {
                    JSONObject room = s.find("dormRooms", bed.optString("roomId"));
                    JSONObject floor = s.find("dormFloors", room.optString("floorId"));
                    JSONObject building = s.find("dormBuildings", floor.optString("buildingId"));
                    if (!building.optString("type").equals(type)) {
                        continue;
                    }
                    JSONObject[] levels = {building, floor, room, bed};
                    boolean match = true;
                    for (int i = 0; i < path.length; i++) {
                        match &= levels[i].optString("id").equals(path[i]);
                    }
                    JSONObject level = levels[path.length];
                    if (match && seen.add(level.optString("id"))) {
                        data.put(new JSONObject().put("id", level.opt("id")).put("name", level.optString("name")));
                    }
                }
                return r.put("data", data);
            }
            case "EnrolDormSave": {
                String id = s.user(ex).optString("id");
                JSONObject bed = s.find("dormBeds", p.get("bedId"));
                if (bed == null || !bed.optString("userId").isEmpty()) {
                    throw new CampusServer.Refusal(0, "该床位已被选择，请重新选择");
                }
                JSONObject select = state(id, s.data().getJSONObject("enrol").optString("ssxzcode"));
                if (select.optInt("completeStatus") == 1) {
                    throw new CampusServer.Refusal(0, "已选择宿舍，不能修改");
                }
                bed.put("userId", id);
                JSONObject room = s.find("dormRooms", bed.optString("roomId"));
                JSONObject floor = s.find("dormFloors", room.optString("floorId"));
                select.put("completeStatus", 1).put("floor", floor.optString("name")).put("room", room.optString("name"))
                        .put("ch", bed.optString("name")).put("bedId", bed.opt("id"));
                return r;
            }
            case "GetNewcomersInform": {
                JSONObject book = s.first("newcomersInforms", b -> b.optString("type").equals(p.get("type")));
                if (book == null) {
                    throw new CampusServer.Refusal(0, "暂无内容");
                }
                return r.put("itme", book);
            }
            // 信息上报
            case "ApiGetStudentInfo": {
                String id = s.user(ex).optString("id");
                JSONObject saved = state(id, "HS_001");
                JSONArray items = new JSONArray();
                for (JSONObject f : s.rows("studentInfoFields", null)) {
                    items.put(f.put("value", saved.optString(f.optString("key"))));
                }
                return r.put("items", items).put("completeStatus", saved.optInt("completeStatus"));
            }
            case "ApiSaveStudentInfo": {
                String id = s.user(ex).optString("id");
                JSONObject saved = state(id, "HS_001");
                for (JSONObject f : s.rows("studentInfoFields", null)) {
                    String v = p.get(f.optString("key"));
                    if (v == null || v.trim().isEmpty()) {
                        throw new CampusServer.Refusal(0, "请填写" + f.optString("name"));
                    }
                    saved.put(f.optString("key"), v);
                }
                saved.put("completeStatus", 1);
                return r;
            }
            // 缴费下单：校园网费（99）、离校欠费（886），订单未支付
            case "SaveNewOrders": {
                String type = p.get("resourceType");
                if (!"99".equals(type) && !"886".equals(type)) {
                    return null;
                }
                String id = s.user(ex).optString("id");
                double money;
                String description;
                if ("99".equals(type)) {
                    money = s.data().getJSONObject("enrol").optDouble("netWorkMoney");
                    description = "校园网费";
                } else {
                    money = Double.parseDouble(p.get("ecardMoney"));
                    JSONObject proc = s.first("leaveProcedures", x -> x.optString("proceduresId").equals(p.get("resourceId")));
                    description = (proc == null ? "离校" : proc.optString("proceduresName")) + "欠费";
                }
                JSONObject order = new JSONObject().put("orderNum", UUID.randomUUID().toString().replace("-", "").substring(0, 16))
                        .put("userId", id).put("resourceType", type).put("resourceId", p.get("resourceId")).put("money", money)
                        .put("description", description).put("status", 0);
                s.data().getJSONArray("enterOrders").put(order);
                return r.put("payTools", s.data().optString("payTools")).put("item", order);
            }
            // 离校
            case "LeaveSchoolHomeActivity": {
                String id = s.user(ex).optString("id");
                leaveHomeUsers.add(id);
                String next = "";
                for (JSONObject proc : procedures(id, true)) {
                    if (!proc.optBoolean("status")) {
                        next = proc.optString("proceduresName");
                        break;
                    }
                }
                JSONObject leave = s.data().getJSONObject("leave");
                return r.put("items", new JSONObject().put("next", next).put("tip", leave.optString("tip"))
                        .put("needKnow", modules("needKnow")).put("selfService", modules("selfService")));
            }
            case "LeaveSchoolActivity": {
                String id = s.user(ex).optString("id");
                return r.put("leaveSchoolDate", s.data().getJSONObject("leave").optString("leaveSchoolDate"))
                        .put("items", CampusServer.list(procedures(id, leaveHomeUsers.contains(id))));
            }
            case "LeaveSchoolGetLeaveSchoolServiceInfo": {
                JSONObject module = s.find("leaveModules", p.get("id"));
                if (module == null) {
                    throw new CampusServer.Refusal(0, "服务不存在");
                }
                return r.put("items", "1".equals(p.get("type")) ? module.opt("content") : module.optJSONArray("services"));
            }
            default:
                return null;
        }
    }

    /** 迎新环节，按 sequence 排 */
    private List<JSONObject> steps() {
        List<JSONObject> steps = s.rows("enrolSteps", null);
        steps.sort((a, b) -> Integer.compare(a.optInt("sequence"), b.optInt("sequence")));
        return steps;
    }

    /** 请求的环节：按 id，没有 id 时按 code */
    private JSONObject step(Map<String, String> p) {
        String id = p.get("id"), code = p.get("code");
        if (id != null && !id.isEmpty() && !"null".equals(id)) {
            return s.find("enrolSteps", id);
        }
        return s.first("enrolSteps", x -> x.optString("code").equals(code));
    }

    /** 用户某环节的状态行（活数据），没有时新建（未完成） */
    private JSONObject state(String userId, String code) throws Exception {
        JSONObject st = s.first("enrolStates", x -> x.optString("userId").equals(userId) && x.optString("code").equals(code));
        if (st == null) {
            st = new JSONObject().put("userId", userId).put("code", code).put("completeStatus", 0);
            s.data().getJSONArray("enrolStates").put(st);
        }
        return st;
    }

    /** 用户的离校手续：子节点都办完即完成；asBoolean 时 status 为布尔（新版列表），否则为 0/1（旧版单页） */
    private List<JSONObject> procedures(String userId, boolean asBoolean) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> procs = s.rows("leaveProcedures", null);
        procs.sort((a, b) -> Integer.compare(a.optInt("sequence"), b.optInt("sequence")));
        for (JSONObject proc : procs) {
            JSONObject st = s.first("leaveStates", x -> x.optString("userId").equals(userId)
                    && x.optString("proceduresId").equals(proc.optString("proceduresId")));
            JSONArray children = st == null ? new JSONArray() : st.optJSONArray("childNode");
            boolean done = true;
            for (int i = 0; i < children.length(); i++) {
                done &= children.getJSONObject(i).optInt("childStatus") == 1;
            }
            proc.put("childNode", children);
            if (st != null && st.has("payCost")) {
                proc.put("payCost", st.get("payCost"));
            }
            proc.put("status", asBoolean ? (Object) done : (done ? 1 : 0));
            out.add(proc);
        }
        return out;
    }

    private JSONArray modules(String place) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : s.rows("leaveModules", x -> x.optString("place").equals(place))) {
            out.put(new JSONObject().put("id", m.optLong("id")).put("name", m.optString("name"))
                    .put("icon", m.optString("icon")).put("type", m.optString("type")));
        }
        return out;
    }
}
