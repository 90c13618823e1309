// Stand-in for the app's own backend server (not to be had): the member's bills and points, the
// shipping addresses (raw-okhttp paths under BaseURL) and the region tree (regions.txt beside it).
package paymentserver;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class RecordApi {
    private static final String[] ADDRESS_KEYS =
            {"name", "mobile", "provinces", "address", "provinceId", "cityId", "districtId", "regionId"};
    private static List<String[]> regions;

    static void install(PaymentServer s) {
        s.route("MemberGetBill", RecordApi::bills);
        s.route("VipUserAllIntegral", RecordApi::points);
        s.route("address/load", RecordApi::loadAddresses);
        s.route("address/save", RecordApi::saveAddress);
        s.route("address/delete", RecordApi::deleteAddress);
        s.route("RegionList", RecordApi::regions);
    }

    /**
     * The member's paid orders, newest first, with both key sets the two bill screens read: the
     * amount as maxPrice/price, the vouchers used as dongjiePrice; sum adds up the vouchers (the
     * voucher screen's total over its rows).
     */
    private static Object bills(Req r) throws ApiError {
        String user = r.need("wuserId");
        List<JSONObject> records = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : r.server().table("order").where(o -> user.equals(o.getString("wuserId"))
                && "1".equals(o.getString("status")))) {
            JSONObject shop = r.server().table("shop").get(o.get("sId"));
            JSONObject bill = new JSONObject();
            bill.put("id", o.get("id"));
            bill.put("name", shop == null ? "" : shop.getString("name"));
            bill.put("shopurl", shop == null ? "" : shop.getString("img"));
            bill.put("getTime", o.getString("createTime"));
            bill.put("ctime", o.getString("createTime"));
            bill.put("maxPrice", o.getString("strPrice"));
            bill.put("price", o.getString("strPrice"));
            bill.put("dongjiePrice", o.getString("money"));
            records.add(0, bill);
            sum = sum.add(new BigDecimal(o.getString("money")));
        }
        JSONObject data = new JSONObject();
        data.put("sum", sum.toPlainString());
        data.put("info", PaymentServer.page(records, r));
        return data;
    }

    /** The member's claimed cards with their points; sum adds consume and general points. */
    private static Object points(Req r) throws ApiError {
        String user = r.need("userId");
        List<JSONObject> records = new ArrayList<>();
        int sum = 0;
        for (JSONObject vu : r.server().table("vipUser").where(v -> user.equals(v.getString("userId")))) {
            JSONObject card = r.server().table("vipCard").get(vu.get("cardId"));
            if (card == null) continue;
            JSONObject p = new JSONObject();
            p.put("id", vu.get("id"));
            p.put("createTime", vu.getString("createTime"));
            for (String k : new String[]{"name", "expireType", "expireTime", "photoUrl", "consumeIntegral", "generalIntegral"}) {
                p.put(k, card.getString(k));
            }
            sum += Integer.parseInt(card.getString("consumeIntegral")) + Integer.parseInt(card.getString("generalIntegral"));
            records.add(p);
        }
        JSONObject page = PaymentServer.page(records, r);
        JSONObject data = new JSONObject();
        data.put("sum", String.valueOf(sum));
        data.put("pages", page.get("pages"));
        data.put("iPage", page);
        return data;
    }

    /** GET /address/load/{userId}: camelCase rows. */
    private static Object loadAddresses(Req r) throws ApiError {
        String user = r.need("pathId");
        return r.server().table("address").where(a -> user.equals(a.getString("userId")));
    }

    /** POST address/save: adds (id "0") or edits; answers the row in snake_case. */
    private static Object saveAddress(Req r) throws ApiError {
        Table t = r.server().table("address");
        String id = r.get("id");
        JSONObject a = id == null || id.equals("0") ? new JSONObject() : t.get(id);
        if (a == null) throw new ApiError(1, "地址不存在");
        String user = r.need("userId");
        for (String k : new String[]{"name", "mobile", "provinces", "address"}) r.need(k);
        for (String k : ADDRESS_KEYS) a.put(k, Objects.toString(r.get(k), ""));
        a.put("userId", user);
        if ("1".equals(r.get("isDefault"))) {
            for (JSONObject other : t.where(o -> user.equals(o.getString("userId")))) other.put("isDefault", 0);
        }
        a.put("isDefault", "1".equals(r.get("isDefault")) ? 1 : 0);
        String now = PaymentServer.now();
        if (!a.containsKey("createTime")) a.put("createTime", now);
        a.put("updateTime", now);
        if (!a.containsKey("id")) t.insert(a);
        JSONObject out = new JSONObject();
        out.put("address_id", a.get("id"));
        out.put("user_id", user);
        out.put("default", a.get("isDefault"));
        out.put("name", a.get("name"));
        out.put("phone", a.get("mobile"));
        out.put("province_id", a.get("provinceId"));
        out.put("city_id", a.get("cityId"));
        out.put("district_id", a.get("districtId"));
        out.put("street", a.get("address"));
        out.put("address", a.get("provinces"));
        out.put("created_at", a.get("createTime"));
        out.put("updated_at", now);
        return out;
    }

    /** DELETE address/delete/{id}: data is the message. */
    private static Object deleteAddress(Req r) throws ApiError {
        if (!r.server().table("address").delete(r.need("pathId"))) throw new ApiError(1, "地址不存在");
        return "删除成功";
    }

    /** The children of regionId ("" = the provinces): [{id, regionName, regionLevel}]. */
    private static Object regions(Req r) {
        String parent = Objects.toString(r.get("regionId"), "");
        List<JSONObject> out = new ArrayList<>();
        for (String[] row : regions()) {
            if (row[1].equals(parent.isEmpty() ? "0" : parent)) {
                JSONObject region = new JSONObject();
                region.put("id", row[0]);
                region.put("regionName", row[3]);
                region.put("regionLevel", row[2]);
                out.add(region);
            }
        }
        return out;
    }

    private static synchronized List<String[]> regions() {
        if (regions != null) return regions;
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RecordApi.class.getResourceAsStream("regions.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isBlank()) rows.add(line.split("\\|"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return regions = Collections.unmodifiableList(rows);
    }
}
