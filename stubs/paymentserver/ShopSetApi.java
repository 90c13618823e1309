// Stand-in for the app's own backend server (not to be had): a shop's own settings. Its profile
// and avatar, the platform discount activity and its A/B/C tiers (kept in the shop row under the
// names ConsumeAct sends, where OrderCountMoney reads them), the shop's payment code picture, and
// the shop search of the leagues.
package paymentserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class ShopSetApi {
    static final String[] TIERS = {"a", "b", "c"};

    private ShopSetApi() {
    }

    static void install(PaymentServer s) {
        s.route("ShopUserMember", r -> {
            JSONObject shop = shop(s, r.need("id"));
            JSONObject data = new JSONObject();
            for (String k : new String[]{"id", "mobile", "name", "img", "address", "detailName", "openTime", "preferential", "content"}) {
                data.put(k, str(shop.getString(k)));
            }
            // the application's business scope and shop photos, under the names the profile screens read
            data.put("cataName", str(shop.getString("applyScope")));
            data.put("shopsDoorImg", str(shop.getString("storeHeadPhoto")));
            data.put("shopsImg", str(shop.getString("storeHallPhoto")));
            data.put("shopsCashiImg", str(shop.getString("storeCashierPhoto")));
            data.put("isCampaign", "1".equals(shop.getString("isCampaign")) ? "1" : "0");
            return data;
        });
        s.route("ShopUpdateShop", r -> {
            shop(s, r.need("id")).put("img", r.need("img"));
            return null;
        });
        s.route("ShopActivit", r -> {
            JSONObject shop = shop(s, r.need("shopId"));
            String state = r.need("state");
            if (!state.equals("0") && !state.equals("1")) throw new ApiError(1, "参数错误 state");
            shop.put("isCampaign", state);
            return null;
        });
        s.route("ShopGetDiscounts", r -> {
            JSONObject shop = shop(s, r.need("shopId"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < TIERS.length; i++) {
                JSONObject card = s.table("vipCard").get(shop.get("cardId" + TIERS[i]));
                if (card == null || str(shop.getString(TIERS[i] + "MinMoney")).isEmpty()) continue;
                JSONObject tier = new JSONObject();
                tier.put("id", String.valueOf(card.get("id")));
                tier.put("name", card.getString("name"));
                tier.put("type", String.valueOf(i + 1));
                tier.put("money", shop.getString(TIERS[i] + "MinMoney"));
                list.add(tier);
            }
            JSONObject data = new JSONObject();
            data.put("id", str(shop.getString("preferenceId")));
            data.put("minMoney", str(shop.getString("minMoney")));
            data.put("list", list);
            return data;
        });
        s.route("ShopUpdateConsRules", r -> {
            JSONObject shop = shop(s, r.need("id"));
            money(r.get("minMoney"), "请输入总折扣优惠");
            for (String t : TIERS) {
                String amount = str(r.get(t + "MinMoney")), cardId = str(r.get("cardId" + t));
                if (amount.isEmpty() != cardId.isEmpty()) throw new ApiError(1, "请检查" + t.toUpperCase() + "级优惠是否输入完整");
                if (amount.isEmpty()) continue;
                money(amount, "请输入正确的" + t.toUpperCase() + "级金额");
                JSONObject card = s.table("vipCard").get(cardId);
                if (card == null || !String.valueOf(card.get("shopId")).equals(String.valueOf(shop.get("id")))) {
                    throw new ApiError(1, "请选择本店的会员卡");
                }
            }
            for (String k : new String[]{"minMoney", "aMinMoney", "cardIda", "bMinMoney", "cardIdb", "cMinMoney", "cardIdc"}) {
                shop.put(k, str(r.get(k)));
            }
            shop.put("preferenceId", String.valueOf(shop.get("id")));
            return null;
        });
        // a PNG of the QR code that MainFragment's scan reads as "pay this shop"
        s.route("VipCodeDownloadUrl", r -> {
            String shopId = String.valueOf(shop(s, r.need("shopId")).get("id"));
            return s.file("paycode-" + shopId + ".png", qr(s.baseUrl() + "?shopId=" + shopId + "&scanType=pay"));
        });
        s.route("ShopSearchName", r -> {
            String name = str(r.get("name"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject shop : s.table("shop").where(row -> "1".equals(row.getString("status"))
                    && str(row.getString("name")).contains(name))) {
                JSONObject row = new JSONObject();
                for (String k : new String[]{"id", "name", "img", "address", "mobile"}) row.put(k, str(shop.getString(k)));
                row.put("shopType", str(shop.getString("applyScope")));
                rows.add(row);
            }
            return PaymentServer.page(rows, r);
        });
    }

    static JSONObject shop(PaymentServer s, Object id) throws ApiError {
        JSONObject shop = s.table("shop").get(id);
        if (shop == null) throw new ApiError(1, "商家不存在");
        return shop;
    }

    static String str(String v) {
        return v == null ? "" : v;
    }

    private static byte[] qr(String content) throws ApiError {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new ApiError(500, String.valueOf(e));
        }
    }

    private static void money(String text, String msg) throws ApiError {
        try {
            if (new BigDecimal(str(text).trim()).signum() < 0) throw new ApiError(1, msg);
        } catch (NumberFormatException e) {
            throw new ApiError(1, msg);
        }
    }
}
