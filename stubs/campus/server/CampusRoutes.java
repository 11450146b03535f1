/*
 * Part of the campus server stand-in: the 兴趣小组、话题、社区活动、校友、投票、实习 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class CampusRoutes extends Routes {

    CampusRoutes(CampusServer s) {
        super(s, "campus");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
