/*
 * Part of the campus server stand-in: the 搜索、评论、网页、扫码、图文 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class AppRoutes extends Routes {

    AppRoutes(CampusServer s) {
        super(s, "app");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
