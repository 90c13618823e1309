// Stand-in for the app's own backend server (not to be had): one in-memory table of its rows.
package paymentserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Table {
    private final Map<Integer, JSONObject> rows = new LinkedHashMap<>();
    private int next = 1;

    /** Keeps the row; sets an int "id" if it has none. */
    public synchronized JSONObject insert(JSONObject row) {
        Integer id = key(row.get("id"));
        if (id == null) {
            id = next;
            row.put("id", id);
        }
        next = Math.max(next, id + 1);
        rows.put(id, row);
        return row;
    }

    /** The row with this id (an int or its text), or null. */
    public synchronized JSONObject get(Object id) {
        Integer k = key(id);
        return k == null ? null : rows.get(k);
    }

    public synchronized List<JSONObject> all() {
        return new ArrayList<>(rows.values());
    }

    public synchronized List<JSONObject> where(Predicate<JSONObject> p) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows.values()) if (p.test(row)) found.add(row);
        return found;
    }

    public synchronized boolean delete(Object id) {
        Integer k = key(id);
        return k != null && rows.remove(k) != null;
    }

    private static Integer key(Object id) {
        try {
            return id == null ? null : Integer.valueOf(String.valueOf(id).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
