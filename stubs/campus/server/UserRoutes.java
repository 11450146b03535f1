/*
 * Part of the campus server stand-in: the 用户、好友、消息、收藏、设置 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class UserRoutes extends Routes {

    UserRoutes(CampusServer s) {
        super(s, "user");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
