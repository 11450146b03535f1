/*
 * Part of the campus server stand-in: the 搜索、评论、网页、扫码、图文 interfaces.
 */
package campus.server;

import com.elmevia.model.Configs;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AppRoutes extends Routes {

    AppRoutes(CampusServer s) {
        super(s, "app");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            // 评论：资源的评论和对这些评论的回复（resourceType 6），新的在前
            case "DiscussListDiscussions": {
                String type = p.get("resourceType"), id = p.get("resourceId");
                List<JSONObject> rows = s.rows("discussions", d -> of(d, type, id)
                        || d.optString("resourceType").equals("6") && of(s.find("discussions", d.optString("resourceId")), type, id));
                JSONArray items = CampusServer.page(rows, p);
                for (int i = 0; i < items.length(); i++) {
                    discussion(items.getJSONObject(i));
                }
                return r.put("items", items).put("total", rows.size());
            }
            case "DiscussSendDiscussion": {
                JSONObject me = s.user(ex);
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new CampusServer.Refusal(0, "评论内容不能为空");
                }
                JSONArray all = s.data().getJSONArray("discussions");
                long id = 1;
                for (int i = 0; i < all.length(); i++) {
                    id = Math.max(id, all.getJSONObject(i).optLong("id") + 1);
                }
                JSONObject d = new JSONObject().put("id", id).put("resourceType", Integer.parseInt(p.get("resourceType")))
                        .put("resourceId", p.get("resourceId")).put("fromUserId", me.opt("id"))
                        .put("toUserId", p.containsKey("toUserId") ? p.get("toUserId") : JSONObject.NULL)
                        .put("content", content).put("createDate", System.currentTimeMillis());
                all.put(d);
                return r.put("item", discussion(new JSONObject(d.toString())));
            }
            case "DiscussDeleteDiscussion": {
                JSONObject me = s.user(ex);
                JSONArray all = s.data().getJSONArray("discussions");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject d = all.getJSONObject(i);
                    if (d.optString("id").equals(p.get("discussionId"))) {
                        if (!d.optString("fromUserId").equals(me.optString("id"))) {
                            throw new CampusServer.Refusal(0, "只能删除自己的评论");
                        }
                        all.remove(i);
                        return r;
                    }
                }
                throw new CampusServer.Refusal(0, "评论不存在");
            }
            // 网页里的第三方缴费：解开 3DES 的订单数据，核对签名后存为待支付订单
            case "SaveNewOrders": {
                JSONObject me = s.user(ex);
                JSONObject order = new JSONObject(decrypt(p.get("data")));
                String sign = order.optString("description") + order.optString("feetype") + order.optString("money")
                        + order.optString("uniqueid") + order.optString("thirdordernum") + order.optString("clienturl");
                if (!md5(sign).equalsIgnoreCase(order.optString("sign"))) {
                    throw new CampusServer.Refusal(0, "订单签名错误");
                }
                JSONArray orders = s.data().optJSONArray("webOrders");
                if (orders == null) {
                    s.data().put("webOrders", orders = new JSONArray());
                }
                order.put("orderNum", "W" + System.currentTimeMillis() + orders.length()).put("userId", me.opt("id"))
                        .put("resourceType", p.get("resourceType")).put("money", Double.parseDouble(order.optString("money"))).put("status", 0);
                orders.put(order);
                return r.put("item", new JSONObject(order.toString())).put("payTools", s.data().optString("payTools"));
            }
            default:
                return null;
        }
    }

    private static boolean of(JSONObject d, String type, String id) {
        return d != null && d.optString("resourceType").equals(type) && d.optString("resourceId").equals(id);
    }

    /** 评论行：带上发表人和被回复人 */
    private JSONObject discussion(JSONObject d) throws Exception {
        d.put("fromUser", person(d.optString("fromUserId")));
        JSONObject to = person(d.optString("toUserId"));
        if (to != null) {
            d.put("toUser", to);
        }
        return d;
    }

    private JSONObject person(String id) throws Exception {
        JSONObject u = s.find("users", id);
        return u == null ? null : new JSONObject().put("id", u.optString("id")).put("nickName", u.optString("nickName"))
                .put("headImage", u.optString("headImage"));
    }

    private static String decrypt(String data) throws Exception {
        byte[] confuse = Configs.EncryptConfuse.getBytes(StandardCharsets.UTF_8), key = new byte[24];
        for (int i = 0; i < 24; i++) {
            key[i] = confuse[i % 16];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
