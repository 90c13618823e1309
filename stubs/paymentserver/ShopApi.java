// Stand-in for the app's own backend server (not to be had): merchant entry. Shop login, the
// multi-step application (ShopEnter) and its review, the rejected draft, the password reset, and
// the payment channel's read-only lookups (shop_lookups.json beside this file).
package paymentserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ShopApi {
    /** The application fields RegisterAct002 posts to ShopEnter (besides id and password). */
    private static final String[] FIELDS = ("merchantName shortName mobile registerAddress code provinceId cityId"
            + " districtId regionId merchantType isCc businessLicenseName businessLicenseCode businessLicenseTo"
            + " businessScope businessAddress province city area mcc applyScope businessLicensePhoto organizationCode"
            + " organizationCodeFrom organizationCodeTo organizationCodePhoto lawyerName lawyerCertNo certificateTo"
            + " lawyerCertPhotoFront lawyerCertPhotoBack licenceAccount licenceAccountNo licenceOpenBank"
            + " licenceOpenSubBank openingLicenseAccountPhoto settleAccountType settleAccount settleAccountNo openBank"
            + " openSubBank openBankCode openBankReservePhone storeHeadPhoto storeCashierPhoto storeHallPhoto"
            + " contactPhone email wechatBusinessId wechatBusinessName alipayMcc alipayMccName").split(" ");
    private static final JSONObject LOOKUPS = (JSONObject) PaymentServer.data("shop_lookups.json");

    static void install(PaymentServer s) {
        s.route("ShopLogin", r -> {
            JSONObject shop = byMobile(s, r.need("mobile"));
            if (shop == null || !shop.getString("password").equals(r.need("password"))) {
                throw new ApiError(1, "手机号或密码错误");
            }
            JSONObject info = new JSONObject();
            info.put("id", shop.get("id"));
            info.put("name", shop.get("name"));
            info.put("img", shop.get("img"));
            JSONObject data = new JSONObject();
            data.put("status", shop.get("status"));
            data.put("id", shop.get("id"));
            data.put("cause", shop.getString("cause"));
            data.put("token", UUID.randomUUID().toString());
            data.put("info", info);
            return data;
        });
        s.route("UpdateNotPassData", r -> {
            JSONObject shop = s.table("shop").get(r.need("id"));
            if (shop == null || shop.getIntValue("status") != 2) throw new ApiError(1, "没有审核未通过的申请");
            // The draft, with the fields the registration screens read back under other names.
            JSONObject draft = (JSONObject) shop.clone();
            draft.remove("password");
            draft.put("licenseNo", shop.get("businessLicenseCode"));
            draft.put("userName", shop.get("lawyerName"));
            draft.put("legalIdcard", shop.get("lawyerCertNo"));
            return draft;
        });
        s.route("ShopGetEqCodeOfShop", r -> {
            s.checkSmsCode(r.need("mobile"), r.need("code"));
            return null;
        });
        s.route("ShopEnter", r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            r.need("merchantName");
            JSONObject shop;
            if (r.intOr("id", 0) == 0) {
                if (byMobile(s, mobile) != null) throw new ApiError(1, "该手机号已入驻");
                shop = s.table("shop").insert(new JSONObject());
            } else {
                shop = s.table("shop").get(r.get("id"));
                if (shop == null || shop.getIntValue("status") != 2) throw new ApiError(1, "没有审核未通过的申请");
            }
            for (String k : FIELDS) shop.put(k, r.get(k) == null ? "" : r.get(k));
            Date now = new Date();
            shop.put("password", password);
            shop.put("name", r.get("merchantName"));
            shop.put("address", r.get("registerAddress"));
            StringBuilder detailName = new StringBuilder(); // the region's names, as the region picker joins them
            for (String k : new String[]{"provinceId", "cityId", "districtId", "regionId"}) {
                for (Object o : LOOKUPS.getJSONArray("region")) {
                    if (((JSONObject) o).getString("id").equals(r.get(k))) detailName.append(((JSONObject) o).getString("regionName"));
                }
            }
            shop.put("detailName", detailName.toString());
            shop.put("img", r.get("storeHeadPhoto"));
            shop.put("status", 0);
            shop.put("cause", "");
            shop.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            shop.put("num", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", shop.getIntValue("id")));
            JSONObject data = new JSONObject();
            data.put("time", shop.get("time"));
            data.put("num", shop.get("num"));
            return data;
        });
        s.route("ShopGetPwd", r -> {
            String mobile = r.need("mobile");
            s.checkSmsCode(mobile, r.need("code"));
            JSONObject shop = byMobile(s, mobile);
            if (shop == null) throw new ApiError(1, "该手机号未入驻");
            shop.put("password", r.need("pwd"));
            return null;
        });
        s.route("YaspayAreaList", r -> children(LOOKUPS.getJSONArray("area"), "parentAreaCode", r.get("parentAreaCode")));
        s.route("YaspayMcc", r -> children(LOOKUPS.getJSONArray("mcc"), "type", r.get("type")));
        s.route("YaspayVxMcc", r -> category(LOOKUPS.getJSONArray("vxMcc"), r));
        s.route("YaspayAliMcc", r -> category(LOOKUPS.getJSONArray("aliMcc"), r));
        s.route("YaspayBankMaster", r -> PaymentServer.page(named(LOOKUPS.getJSONArray("bank"), r.get("name")), r));
        s.route("YaspayBankBranch", r -> PaymentServer.page(named(LOOKUPS.getJSONArray("branch"), r.get("name")), r));
        // the review for a person running the app: operator/review?mobile=..&approve=1 (or 0 and a cause)
        s.route("operator/review", r -> {
            review(s, shopOf(s, r.need("mobile")).get("id"), "1".equals(r.get("approve")), r.get("cause"));
            return null;
        });
    }

    /** Operator call: approves (status 1) or rejects (status 2, with the cause shown to the shop) an application. */
    public static void review(PaymentServer s, Object shopId, boolean approve, String cause) {
        JSONObject shop = s.table("shop").get(shopId);
        shop.put("status", approve ? 1 : 2);
        shop.put("cause", approve ? "" : cause);
    }

    static JSONObject shopOf(PaymentServer s, String mobile) throws ApiError {
        JSONObject shop = byMobile(s, mobile);
        if (shop == null) throw new ApiError(1, "没有这个商户");
        return shop;
    }

    private static JSONObject byMobile(PaymentServer s, String mobile) {
        List<JSONObject> found = s.table("shop").where(row -> mobile.equals(row.getString("mobile")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Object> children(JSONArray rows, String key, String parent) {
        List<Object> found = new ArrayList<>();
        for (Object o : rows) if (((JSONObject) o).getString(key).equals(parent == null ? "" : parent)) found.add(o);
        return found;
    }

    private static List<Object> named(JSONArray rows, String name) {
        List<Object> found = new ArrayList<>();
        for (Object o : rows) if (((JSONObject) o).getString("name").contains(name == null ? "" : name)) found.add(o);
        return found;
    }

    /** Level index+1 of a three-level category tree, under the category called "name" ("" = top). */
    private static JSONObject category(JSONArray rows, Req r) {
        int index = r.intOr("index", 0) + 1;
        List<Object> list = new ArrayList<>();
        for (Object o : children(rows, "parent", r.get("name"))) {
            if (((JSONObject) o).getIntValue("level") == index) list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("index", String.valueOf(index));
        data.put("list", list);
        return data;
    }
}
