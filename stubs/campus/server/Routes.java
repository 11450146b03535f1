/*
 * Part of the campus server stand-in: one module's interfaces. CampusServer asks each module in
 * turn for a method it does not route itself; a module answers null for a method it does not know.
 */
package campus.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

abstract class Routes {

    final CampusServer s;
    private final String name;

    Routes(CampusServer s, String name) {
        this.s = s;
        this.name = name;
    }

    /** 模块的种子数据 stubs/campus/server/seed-模块.json，没有时为空 */
    JSONObject seed() throws Exception {
        Path file = Paths.get("stubs/campus/server/seed-" + name + ".json");
        return Files.exists(file) ? new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)) : new JSONObject();
    }

    /**
     * @param r 已放好 result 1 的回复
     * @return 回复；不是本模块的接口时为 null
     */
    abstract JSONObject call(String method, Map<String, String> p, HttpExchange ex, JSONObject r) throws Exception;
}
