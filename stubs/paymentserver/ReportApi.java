// Stand-in for the app's own backend server (not to be had): a shop's income, from the paid orders
// recorded for it: totals per day and per month, and today's payments one by one.
package paymentserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static paymentserver.PaymentServer.now;

final class ReportApi {
    private ReportApi() {
    }

    static void install(PaymentServer s) {
        s.route("ReportDaily", r -> report(paid(s, r.need("id"), ""), 10));
        s.route("ReportMonth", r -> report(paid(s, r.need("id"), ""), 7));
        s.route("PriceDay", r -> {
            List<JSONObject> today = paid(s, r.need("id"), now().substring(0, 10));
            List<JSONObject> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject o : today) {
                JSONObject row = new JSONObject();
                row.put("id", String.valueOf(o.get("id")));
                row.put("orderNumber", time(o).replaceAll("\\D", "") + String.format("%06d", o.getIntValue("id")));
                row.put("ctime", time(o));
                row.put("maxPrice", o.getString("strPrice"));
                row.put("yprice", o.getString("payPrice"));
                rows.add(row);
                total = total.add(new BigDecimal(o.getString("strPrice")));
            }
            return data(now().substring(0, 10), total, rows);
        });
    }

    /** Totals per period (the first n characters of the paid time), newest first. */
    private static JSONObject report(List<JSONObject> orders, int n) {
        Map<String, JSONObject> periods = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            JSONObject row = periods.computeIfAbsent(time(o).substring(0, n), k -> {
                JSONObject p = new JSONObject();
                p.put("id", k);
                p.put("upTime", k);
                p.put("maxPrice", "0");
                p.put("yprice", "0");
                p.put("count", "0");
                return p;
            });
            row.put("maxPrice", new BigDecimal(row.getString("maxPrice")).add(new BigDecimal(o.getString("strPrice"))).toPlainString());
            row.put("yprice", new BigDecimal(row.getString("yprice")).add(new BigDecimal(o.getString("payPrice"))).toPlainString());
            row.put("count", String.valueOf(row.getIntValue("count") + 1));
            total = total.add(new BigDecimal(o.getString("strPrice")));
        }
        List<JSONObject> rows = new ArrayList<>(periods.values());
        Collections.reverse(rows);
        return data(now().substring(0, n), total, rows);
    }

    private static JSONObject data(String cTime, BigDecimal total, List<JSONObject> rows) {
        JSONObject data = new JSONObject();
        data.put("cTime", cTime);
        data.put("count", total.toPlainString());
        data.put("shopsTurnover", rows);
        return data;
    }

    /** The shop's paid orders, paid on a day starting with this text, oldest first. */
    private static List<JSONObject> paid(PaymentServer s, String shopId, String day) throws ApiError {
        ShopSetApi.shop(s, shopId);
        List<JSONObject> found = s.table("order").where(o -> shopId.equals(String.valueOf(o.get("sId")))
                && "1".equals(String.valueOf(o.get("status"))) && time(o).startsWith(day));
        found.sort((a, b) -> time(a).compareTo(time(b)));
        return found;
    }

    /** When the order was paid (when it was made, if the payment time is not recorded). */
    private static String time(JSONObject o) {
        return o.getString(o.containsKey("payTime") ? "payTime" : "createTime");
    }
}
