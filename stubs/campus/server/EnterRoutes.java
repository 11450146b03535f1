/*
 * Part of the campus server stand-in: the 迎新、离校 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class EnterRoutes extends Routes {

    EnterRoutes(CampusServer s) {
        super(s, "enter");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
