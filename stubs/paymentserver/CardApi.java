// Stand-in for the app's own backend server (not to be had): VIP cards (a shop's card templates and
// the cards members claim), gifts and gift coupons, the shop's pay code, pay discounts and orders,
// and the banners.
package paymentserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import static paymentserver.PaymentServer.data;
import static paymentserver.PaymentServer.eq;
import static paymentserver.PaymentServer.now;
import static paymentserver.ShopSetApi.TIERS;
import static paymentserver.ShopSetApi.shop;
import static paymentserver.ShopSetApi.str;

public final class CardApi {
    private CardApi() {
    }

    static void install(PaymentServer s) {
        s.route("VipCardIntegral", r -> data("integrals.json"));
        s.route("VipStyleList", r -> {
            JSONArray groups = (JSONArray) data("vipstyles.json");
            for (Object g : groups)
                for (Object item : ((JSONObject) g).getJSONArray("items"))
                    ((JSONObject) item).put("url", r.server().baseUrl() + ((JSONObject) item).getString("url"));
            return groups;
        });
        s.route("MerchantList", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (Object o : (JSONArray) data("banners.json")) {
                JSONObject b = (JSONObject) o;
                if (!b.getString("type").equals(r.need("type"))) continue;
                b.put("photoUrl", r.server().baseUrl() + b.getString("photoUrl"));
                b.put("content", r.server().baseUrl() + b.getString("content"));
                found.add(b);
            }
            return found;
        });

        // ---- a shop's card templates ----
        s.route("VipCardSave", r -> {
            JSONObject card = new JSONObject();
            for (String k : new String[]{"name", "shopId", "allCount", "expireType", "status"}) card.put(k, r.need(k));
            for (String k : new String[]{"cardType", "price", "consumeIntegral", "generalIntegral", "vipDate", "rule", "styleId", "type"})
                card.put(k, str(r.get(k)));
            card.put("vipDateType", empty(r.get("vipDateType")) ? null : r.get("vipDateType"));
            card.put("expireTime", empty(r.get("endTime")) ? null : r.get("endTime") + " 23:59:59");
            card.put("residueCount", r.intOr("allCount", 0));
            card.put("getCount", 0);
            card.put("photoUrl", stylePhoto(r.server(), r.get("styleId")));
            card.put("createTime", now());
            return r.server().table("vipCard").insert(card).get("id");
        });
        s.route("VipCardMerchantList", r -> {
            String status = r.get("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.server().table("vipCard").where(c -> eq(c.get("shopId"), r.get("shopId"))
                    && (empty(status) || eq(c.get("status"), status)))) {
                JSONObject row = cardRow(c);
                row.put("cardId", c.get("id"));
                rows.add(row);
            }
            return PaymentServer.page(rows, r);
        });
        s.route("VipCardGet", r -> cardDetail(r.server(), card(r.server(), r.need("cardId")), null));
        s.route("VipCardRand", r -> {
            String name = str(r.get("name")), city = str(r.get("cityId"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.server().table("vipCard").all()) {
                JSONObject shop = r.server().table("shop").get(c.get("shopId"));
                if (!eq(c.get("status"), "2") || expired(c)) continue;
                if (!city.isEmpty() && (shop == null || !eq(shop.get("cityId"), city))) continue;
                if (!c.getString("name").contains(name) && (shop == null || !str(shop.getString("name")).contains(name))) continue;
                JSONObject row = cardDetail(r.server(), c, null);
                JSONObject held = held(r.server(), c.get("id"), r.get("userId"));
                if (held != null) {
                    row.put("isHave", "1");
                    row.put("userCardById", held.get("id"));
                    row.put("cardNum", held.get("cardNum"));
                }
                rows.add(row);
            }
            return PaymentServer.page(rows, r);
        });

        // ---- cards members claim ----
        s.route("VipUserGet", r -> {
            JSONObject card = card(r.server(), r.need("cardId"));
            if (r.server().table("member").get(r.need("userId")) == null) throw new ApiError(1, "请先登录");
            if (!eq(card.get("status"), "2")) throw new ApiError(1, "会员卡未发行");
            if (held(r.server(), card.get("id"), r.get("userId")) != null) throw new ApiError(1, "您已经领取过该会员卡");
            if (card.getIntValue("residueCount") <= 0) throw new ApiError(1, "会员卡已领完");
            card.put("residueCount", card.getIntValue("residueCount") - 1);
            card.put("getCount", card.getIntValue("getCount") + 1);
            JSONObject mine = new JSONObject();
            mine.put("cardId", String.valueOf(card.get("id")));
            mine.put("userId", r.get("userId"));
            mine.put("createTime", now());
            r.server().table("vipUser").insert(mine);
            mine.put("cardNum", String.valueOf(100000000L + mine.getIntValue("id")));
            return null;
        });
        s.route("VipUserAllList", r -> {
            String status = r.get("status"), userId = r.need("userId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject mine : r.server().table("vipUser").where(v -> eq(v.get("userId"), userId))) {
                JSONObject row = cardRow(card(r.server(), mine.get("cardId")));
                row.put("id", mine.get("id"));
                row.put("cardId", mine.get("cardId"));
                row.put("cardNum", mine.get("cardNum"));
                if (empty(status) || eq(row.get("isAgo"), status)) rows.add(row);
            }
            return PaymentServer.page(rows, r);
        });
        s.route("VipUserOne", r -> {
            JSONObject mine = userCard(r.server(), r.need("userCardId"));
            return cardDetail(r.server(), card(r.server(), mine.get("cardId")), mine);
        });
        s.route("VipUserCodeGet", r -> {
            String content = r.need("content");
            String shopId = content.contains("shopId=") ? content.replaceAll(".*shopId=([^&]*).*", "$1") : content;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.server().table("vipCard").where(c -> eq(c.get("shopId"), shopId))) {
                if (!eq(c.get("status"), "2") || expired(c)) continue;
                JSONObject held = held(r.server(), c.get("id"), r.get("userId"));
                JSONObject row = cardDetail(r.server(), c, held);
                row.put("cardId", c.get("id"));
                row.put("isHave", held == null ? "0" : "1");
                row.put("userCardById", held == null ? "" : held.get("id"));
                rows.add(row);
            }
            return rows;
        });
        s.route("VipUserCodeOne", r -> {
            if (eq(r.get("isHave"), "1")) {
                JSONObject mine = userCard(r.server(), r.need("userCardById"));
                return cardDetail(r.server(), card(r.server(), mine.get("cardId")), mine);
            }
            return cardDetail(r.server(), card(r.server(), r.need("id")), null);
        });

        // ---- gifts ----
        s.route("GiftSave", r -> {
            JSONObject gift = new JSONObject();
            for (String k : new String[]{"shopId", "name", "endTime", "cardId"}) gift.put(k, r.need(k));
            card(r.server(), r.get("cardId"));
            int count = r.intOr("allCount", 0);
            if (count <= 0) throw new ApiError(1, "请输入礼品数量");
            gift.remove("endTime");
            gift.put("inDate", r.get("endTime") + " 23:59:59");
            gift.put("allCount", count);
            gift.put("residueCount", count);
            gift.put("upperLimit", str(r.get("upperLimit")));
            gift.put("rule", str(r.get("rule")));
            gift.put("price", "0");
            gift.put("isMail", "0");
            gift.put("status", "1");
            gift.put("createTime", now());
            JSONArray photos = new JSONArray();
            for (String url : str(r.get("giftPhotoUrl")).split(",")) {
                if (empty(url) || url.equals("null")) continue;
                JSONObject photo = new JSONObject();
                photo.put("id", photos.size() + 1);
                photo.put("photoUrl", url);
                photos.add(photo);
            }
            gift.put("photoList", photos);
            return r.server().table("gift").insert(gift).get("id");
        });
        s.route("GiftGetOne", r -> gift(r.server(), r.need("giftId")));
        s.route("GiftUpdate", r -> {
            gift(r.server(), r.need("giftId")).put("status", r.need("status"));
            return null;
        });
        s.route("GiftDelete", r -> {
            JSONObject drawn = r.server().table("giftLogging").get(r.get("loggingId"));
            if (drawn != null && eq(drawn.get("shopId"), r.get("shopId"))) return r.server().table("giftLogging").delete(drawn.get("id"));
            if (!eq(gift(r.server(), r.need("giftId")).get("shopId"), r.get("shopId"))) throw new ApiError(1, "不能删除别家的礼品");
            return r.server().table("gift").delete(r.get("giftId"));
        });
        s.route("GiftDraw", r -> {
            JSONObject gift = gift(r.server(), r.need("giftId"));
            JSONObject card = card(r.server(), r.need("cardId"));
            int count = r.intOr("count", 0);
            if (count <= 0 || count > gift.getIntValue("residueCount")) throw new ApiError(1, "礼品数量不足");
            gift.put("residueCount", gift.getIntValue("residueCount") - count);
            JSONObject drawn = new JSONObject();
            drawn.put("giftId", String.valueOf(gift.get("id")));
            drawn.put("cardId", String.valueOf(card.get("id")));
            drawn.put("shopId", String.valueOf(card.get("shopId")));
            drawn.put("allCount", count);
            drawn.put("residueCount", count);
            drawn.put("createTime", now());
            return r.server().table("giftLogging").insert(drawn).get("id");
        });
        s.route("GiftMerchantList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            if (eq(r.get("type"), "1")) {
                for (JSONObject d : r.server().table("giftLogging").where(d -> eq(d.get("shopId"), r.get("shopId"))))
                    rows.add(giftRow(r.server(), r.server().table("gift").get(d.get("giftId")), d));
            } else {
                for (JSONObject g : r.server().table("gift").where(g -> eq(g.get("shopId"), r.get("shopId"))))
                    rows.add(giftRow(r.server(), g, null));
            }
            return PaymentServer.page(rows, r);
        });
        s.route("GiftMarketList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.server().table("gift").where(g -> eq(g.get("status"), "1") && g.getIntValue("residueCount") > 0))
                rows.add(giftRow(r.server(), g, null));
            return PaymentServer.page(rows, r);
        });
        s.route("GiftCardList", r -> {
            JSONObject result = new JSONObject();
            result.put("result", cardGifts(r.server(), r.need("cardId"), null));
            return result;
        });

        // ---- gift coupons members claim on their cards ----
        s.route("VipUserGiftList", r -> {
            List<JSONObject> mine = r.server().table("vipUser").where(v -> eq(v.get("cardNum"), r.get("cardNum")));
            JSONObject userCard = eq(r.get("isHave"), "1") && !mine.isEmpty() ? mine.get(0) : null;
            String cardId = userCard != null ? userCard.getString("cardId") : r.need("id");
            return PaymentServer.page(cardGifts(r.server(), cardId, userCard), r);
        });
        s.route("VipUserGiftGet", r -> {
            List<JSONObject> found = r.server().table("coupon").where(c -> eq(c.get("couponNum"), r.get("couponNum")));
            if (empty(r.get("couponNum")) || found.isEmpty()) throw new ApiError(1, "请先领取会员卡");
            JSONObject coupon = found.get(0);
            if (eq(coupon.get("status"), "1")) throw new ApiError(1, "您已经领取过该礼品");
            JSONObject stock = coupon.get("loggingId") != null
                    ? r.server().table("giftLogging").get(coupon.get("loggingId"))
                    : gift(r.server(), coupon.get("giftId"));
            if (stock == null || stock.getIntValue("residueCount") <= 0) throw new ApiError(1, "礼品已领完");
            stock.put("residueCount", stock.getIntValue("residueCount") - 1);
            coupon.put("status", "1");
            coupon.put("getTime", now());
            return null;
        });

        // ---- paying a shop ----
        s.route("ShopCodeGet", r -> {
            JSONObject shop = r.server().table("shop").get(r.need("shopId"));
            if (shop == null || !eq(shop.get("status"), "1")) throw new ApiError(1, "商家收款码还在审核中");
            return payCode(shop.get("id"));
        });
        s.route("ShopGetMaxDiscount", r -> {
            JSONObject shop = shop(r.server(), r.need("shopId"));
            JSONObject best = null;
            BigDecimal bestLimit = null;
            for (JSONObject mine : r.server().table("vipUser").where(v -> eq(v.get("userId"), r.get("userId")))) {
                JSONObject card = r.server().table("vipCard").get(mine.get("cardId"));
                if (card == null || !eq(card.get("shopId"), shop.get("id")) || expired(card)) continue;
                BigDecimal limit = tierLimit(shop, card.get("id"));
                if (best == null || limit != null && (bestLimit == null || limit.compareTo(bestLimit) < 0)) {
                    best = new JSONObject();
                    best.put("id", card.get("id"));
                    best.put("name", card.get("name"));
                    best.put("cardNum", mine.get("cardNum"));
                    bestLimit = limit;
                }
            }
            return best;
        });
        s.route("OrderCountMoney", r -> discount(r.server(), r.need("sId"), amount(r.need("strPrice")), r.get("cardNum")).toPlainString());
        s.route("OrderSave", r -> {
            BigDecimal price = amount(r.need("strPrice"));
            JSONObject member = r.server().table("member").get(r.need("wuserId"));
            if (member == null) throw new ApiError(1, "请先登录");
            BigDecimal vouchers = empty(r.get("money")) ? BigDecimal.ZERO : amount(r.get("money"));
            if (vouchers.signum() > 0) {
                if (!eq(member.get("payPassword"), r.get("payPassword"))) throw new ApiError(1, "支付密码错误");
                BigDecimal balance = member.getBigDecimal("money");
                if (vouchers.compareTo(balance) > 0) throw new ApiError(1, "代金券余额不足");
                member.put("money", balance.subtract(vouchers));
            }
            BigDecimal off = discount(r.server(), r.need("sId"), price, r.get("cardNum"));
            JSONObject order = new JSONObject();
            for (String k : new String[]{"sId", "wuserId", "cardNum", "lId", "payType"}) order.put(k, str(r.get(k)));
            order.put("strPrice", price.toPlainString());
            order.put("money", vouchers.toPlainString());
            order.put("discount", off.toPlainString());
            order.put("payPrice", price.subtract(off).subtract(vouchers).max(BigDecimal.ZERO).toPlainString());
            order.put("status", 0);
            order.put("createTime", now());
            r.server().table("order").insert(order);
            JSONObject reply = new JSONObject();
            reply.put("id", order.get("id"));
            reply.put("codeUrl", "https%3A%2F%2Fqr.95516.com%2F48020000%2F" + payCode(order.get("sId")));
            return reply;
        });
    }

    /** Operator call (the billing service reports the payment): marks an order paid. */
    public static void markPaid(PaymentServer s, Object orderId) {
        JSONObject order = s.table("order").get(orderId);
        order.put("status", 1);
        order.put("payTime", now());
    }

    /** The shop's code at the card-payment network. */
    private static String payCode(Object shopId) {
        return String.format("%018d", Integer.parseInt(String.valueOf(shopId)));
    }

    /** The tier discount (minMoney) for a card of this shop when the amount reaches its tier. */
    private static BigDecimal discount(PaymentServer s, String shopId, BigDecimal price, String cardNum) throws ApiError {
        JSONObject shop = shop(s, shopId);
        List<JSONObject> mine = s.table("vipUser").where(v -> eq(v.get("cardNum"), cardNum));
        BigDecimal limit = mine.isEmpty() ? null : tierLimit(shop, mine.get(0).get("cardId"));
        if (limit == null || price.compareTo(limit) < 0 || empty(shop.getString("minMoney"))) return BigDecimal.ZERO;
        return new BigDecimal(shop.getString("minMoney")).min(price).setScale(2, RoundingMode.DOWN).stripTrailingZeros();
    }

    /** The spend threshold of the shop's tier (A, B or C) that names this card, or null. */
    private static BigDecimal tierLimit(JSONObject shop, Object cardId) {
        BigDecimal limit = null;
        for (String t : TIERS) {
            String money = shop.getString(t + "MinMoney");
            if (eq(shop.get("cardId" + t), cardId) && !empty(money) && (limit == null || new BigDecimal(money).compareTo(limit) < 0))
                limit = new BigDecimal(money);
        }
        return limit;
    }

    /** The gifts on a card: its own and those drawn to it; with the member's coupon for each. */
    private static List<JSONObject> cardGifts(PaymentServer s, String cardId, JSONObject userCard) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : s.table("gift").where(g -> eq(g.get("cardId"), cardId) && eq(g.get("status"), "1")))
            rows.add(giftRow(s, g, null));
        for (JSONObject d : s.table("giftLogging").where(d -> eq(d.get("cardId"), cardId)))
            rows.add(giftRow(s, s.table("gift").get(d.get("giftId")), d));
        if (userCard != null) {
            for (JSONObject row : rows) row.put("couponNum", coupon(s, userCard, row).get("couponNum"));
        }
        return rows;
    }

    private static JSONObject coupon(PaymentServer s, JSONObject userCard, JSONObject giftRow) {
        List<JSONObject> found = s.table("coupon").where(c -> eq(c.get("vipUserId"), userCard.get("id"))
                && eq(c.get("giftId"), giftRow.get("id")) && String.valueOf(c.get("loggingId")).equals(String.valueOf(giftRow.get("loggingId"))));
        if (!found.isEmpty()) return found.get(0);
        JSONObject coupon = new JSONObject();
        coupon.put("giftId", String.valueOf(giftRow.get("id")));
        coupon.put("loggingId", giftRow.get("loggingId"));
        coupon.put("vipUserId", String.valueOf(userCard.get("id")));
        coupon.put("status", "0");
        s.table("coupon").insert(coupon);
        coupon.put("couponNum", String.valueOf(200000000L + coupon.getIntValue("id")));
        return coupon;
    }

    /** A gift as lists show it; a drawn gift carries its draw (loggingId, its own counts). */
    private static JSONObject giftRow(PaymentServer s, JSONObject gift, JSONObject drawn) {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"id", "name", "price", "allCount", "residueCount", "rule", "inDate"}) row.put(k, gift.get(k));
        JSONArray photos = gift.getJSONArray("photoList");
        row.put("giftPhotoUrl", photos.isEmpty() ? "" : photos.getJSONObject(0).getString("photoUrl"));
        row.put("isMe", drawn == null ? "0" : "1");
        if (drawn != null) {
            row.put("loggingId", drawn.get("id"));
            row.put("allCount", drawn.get("allCount"));
            row.put("residueCount", drawn.get("residueCount"));
        }
        return row;
    }

    /** Fields of the card lists (ids as the caller needs them are set after). */
    private static JSONObject cardRow(JSONObject card) {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"id", "name", "createTime", "expireType", "expireTime", "photoUrl"}) row.put(k, card.get(k));
        row.put("cardNum", "");
        row.put("isAgo", expired(card) ? "1" : "0");
        return row;
    }

    /** A card template joined with its shop; a member's card adds its own number. */
    private static JSONObject cardDetail(PaymentServer s, JSONObject card, JSONObject userCard) {
        JSONObject d = new JSONObject();
        d.putAll(card);
        d.put("cardNum", userCard == null ? "" : userCard.get("cardNum"));
        JSONObject shop = s.table("shop").get(card.get("shopId"));
        d.put("shopName", shop == null ? "" : str(shop.getString("name")));
        d.put("shopMobile", shop == null ? "" : str(shop.getString("mobile")));
        d.put("shopAddress", shop == null ? "" : str(shop.getString("address")));
        d.put("shopImg", shop == null ? "" : str(shop.getString("img")));
        return d;
    }

    /** The member's claimed card of this template, or null. */
    private static JSONObject held(PaymentServer s, Object cardId, String userId) {
        List<JSONObject> found = s.table("vipUser").where(v -> eq(v.get("cardId"), cardId) && eq(v.get("userId"), userId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean expired(JSONObject card) {
        return eq(card.get("expireType"), "1") && card.getString("expireTime") != null
                && card.getString("expireTime").compareTo(now()) < 0;
    }

    private static String stylePhoto(PaymentServer s, String styleId) {
        for (Object g : (JSONArray) data("vipstyles.json"))
            for (Object item : ((JSONObject) g).getJSONArray("items"))
                if (eq(((JSONObject) item).get("id"), styleId)) return s.baseUrl() + ((JSONObject) item).getString("url");
        return "";
    }

    private static JSONObject card(PaymentServer s, Object id) throws ApiError {
        JSONObject card = s.table("vipCard").get(id);
        if (card == null) throw new ApiError(1, "会员卡不存在");
        return card;
    }

    private static JSONObject userCard(PaymentServer s, Object id) throws ApiError {
        JSONObject mine = s.table("vipUser").get(id);
        if (mine == null) throw new ApiError(1, "会员卡不存在");
        return mine;
    }

    private static JSONObject gift(PaymentServer s, Object id) throws ApiError {
        JSONObject gift = s.table("gift").get(id);
        if (gift == null) throw new ApiError(1, "礼品不存在");
        return gift;
    }

    private static BigDecimal amount(String text) throws ApiError {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            if (a.signum() < 0) throw new NumberFormatException();
            return a;
        } catch (NumberFormatException e) {
            throw new ApiError(1, "请输入正确的金额");
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }
}
