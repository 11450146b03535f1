/*
 * Part of the campus server stand-in: the 商城、团购 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class StoreRoutes extends Routes {

    StoreRoutes(CampusServer s) {
        super(s, "store");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
