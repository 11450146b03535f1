/*
 * Query helpers over the JSON tables held by AppHost.server, which the tests use to check what the
 * app stored.
 */
package com.zc.hsxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Predicate;

/** Reads the rows the server stand-in holds, for the campus tests. */
final class CampusRows {

    private CampusRows() {
    }

    /**
     * Returns the first row that matches filter, in stored order. Returns null when no row matches
     * or when the table is absent.
     */
    static JSONObject first(String table, Predicate<JSONObject> filter) {
        JSONArray rows = AppHost.server.data().optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (filter.test(rows.optJSONObject(i))) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Counts the matching rows, and gives 0 for a missing table. A filter of s -> true gives the
     * table's size.
     */
    static int count(String table, Predicate<JSONObject> filter) {
        JSONArray rows = AppHost.server.data().optJSONArray(table);
        int n = 0;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            n += filter.test(rows.optJSONObject(i)) ? 1 : 0;
        }
        return n;
    }
}
