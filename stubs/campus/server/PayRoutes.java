/*
 * Part of the campus server stand-in: the 缴费、素质学分、教学中心 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class PayRoutes extends Routes {

    PayRoutes(CampusServer s) {
        super(s, "pay");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
