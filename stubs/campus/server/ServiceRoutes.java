/*
 * Part of the campus server stand-in: the 资讯、服务、办事、二手、问卷、课表、成绩、咨询 interfaces.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.Map;

class ServiceRoutes extends Routes {

    ServiceRoutes(CampusServer s) {
        super(s, "service");
    }

    @Override
    JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception {
        switch (method) {
            default:
                return null;
        }
    }
}
