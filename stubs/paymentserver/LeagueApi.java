// Stand-in for the app's own backend server (not to be had): shop leagues. A league is made by the
// operator (createLeague: the app has no create call); shops apply to it or its leader invites
// them (leagueLogging rows: type "0" application / "1" invitation, status 0 pending, 1 in the
// league, 2 refused, 3 quit, 4 removed); the league's gifts are its shops' gifts.
package paymentserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static paymentserver.PaymentServer.eq;
import static paymentserver.PaymentServer.now;

public final class LeagueApi {
    private LeagueApi() {
    }

    static void install(PaymentServer s) {
        // for a person running the app: operator/createLeague?mobile=<the leading shop's>&name=..&type=0&rule=..
        s.route("operator/createLeague", r -> createLeague(s, ShopApi.shopOf(s, r.need("mobile")).get("id"),
                r.need("name"), r.need("type"), r.get("rule")));
        s.route("LeagueCreateList", r -> {
            String shopId = r.need("shopId");
            return PaymentServer.page(s.table("league").where(l -> eq(l.get("bossId"), shopId)), r);
        });
        s.route("LeagueJoinList", r -> {
            String shopId = r.need("shopId");
            return PaymentServer.page(s.table("league").where(l -> member(s, l, shopId) != null), r);
        });
        s.route("LeagueList", r -> {
            String name = ShopSetApi.str(r.get("name"));
            return PaymentServer.page(s.table("league").where(l -> l.getString("name").contains(name)), r);
        });
        s.route("LeagueLelevanceList", r -> {
            String shopId = r.need("shopId");
            return s.table("league").where(l -> eq(l.get("bossId"), shopId) || member(s, l, shopId) != null);
        });
        s.route("LeagueGet", r -> {
            JSONObject league = league(s, r.need("leagueId"));
            JSONObject data = (JSONObject) league.clone();
            data.put("leagueLoggingList", loggings(s, g -> eq(g.get("leagueId"), league.get("id")) && eq(g.get("status"), "1")));
            return data;
        });
        s.route("LeagueUpdate", r -> {
            JSONObject league = league(s, r.need("id"));
            league.put("name", r.need("name"));
            league.put("rule", r.need("rule"));
            return null;
        });
        s.route("LeagueLoggingSave", r -> {
            JSONObject league = league(s, r.need("leagueId"));
            JSONObject shop = ShopSetApi.shop(s, r.need("shopId"));
            JSONObject sup = ShopSetApi.shop(s, r.need("superId"));
            String type = r.need("type");
            if (type.equals("1") && !eq(league.get("bossId"), sup.get("id"))) throw new ApiError(1, "只有盟主可以邀请商家");
            if (type.equals("0") && !eq(shop.get("id"), sup.get("id"))) throw new ApiError(1, "只能为本店申请");
            if (eq(league.get("bossId"), shop.get("id")) || member(s, league, shop.getString("id")) != null) {
                throw new ApiError(1, "该商家已在联盟中");
            }
            if (!loggings(s, g -> eq(g.get("leagueId"), league.get("id")) && eq(g.get("shopId"), shop.get("id"))
                    && eq(g.get("status"), "0")).isEmpty()) {
                throw new ApiError(1, "已有待处理的申请或邀请");
            }
            JSONObject g = new JSONObject();
            g.put("leagueId", String.valueOf(league.get("id")));
            g.put("shopId", String.valueOf(shop.get("id")));
            g.put("shopName", ShopSetApi.str(shop.getString("name")));
            g.put("img", ShopSetApi.str(shop.getString("img")));
            g.put("type", type);
            g.put("superId", String.valueOf(sup.get("id")));
            g.put("superName", ShopSetApi.str(sup.getString("name")));
            g.put("status", "0");
            g.put("createTime", now());
            s.table("leagueLogging").insert(g);
            return null;
        });
        s.route("LeagueLoggingMsg", r -> {
            String shopId = r.need("shopId");
            Predicate<JSONObject> p;
            switch (r.need("type")) {
                case "0": // applications to the leagues I lead
                    p = g -> eq(g.get("type"), "0") && eq(s.table("league").get(g.get("leagueId")).get("bossId"), shopId);
                    break;
                case "1": // invitations to me
                    p = g -> eq(g.get("type"), "1") && eq(g.get("shopId"), shopId);
                    break;
                case "2": // my applications
                    p = g -> eq(g.get("type"), "0") && eq(g.get("shopId"), shopId);
                    break;
                case "3": // my invitations
                    p = g -> eq(g.get("type"), "1") && eq(g.get("superId"), shopId);
                    break;
                default:
                    throw new ApiError(1, "参数错误 type");
            }
            List<JSONObject> rows = loggings(s, p);
            Collections.reverse(rows);
            return PaymentServer.page(rows, r);
        });
        s.route("LeagueLoggingDispose", r -> {
            JSONObject g = s.table("leagueLogging").get(r.need("id"));
            if (g == null) throw new ApiError(1, "消息不存在");
            String status = r.need("status");
            if (status.equals("1") || status.equals("2")) {
                if (!eq(g.get("status"), "0")) throw new ApiError(1, "该消息已处理");
                if (status.equals("1") && member(s, league(s, g.get("leagueId")), g.getString("shopId")) != null) {
                    throw new ApiError(1, "该商家已在联盟中");
                }
            } else if (!status.equals("4") || !eq(g.get("status"), "1")) {
                throw new ApiError(1, "操作失败");
            }
            g.put("status", status);
            return null;
        });
        s.route("LeagueLoggingQuit", r -> {
            JSONObject g = member(s, league(s, r.need("leagueId")), r.need("shopId"));
            if (g == null) throw new ApiError(1, "您不在该联盟中");
            g.put("status", "3");
            return null;
        });
        s.route("GiftLeagueList", r -> {
            JSONObject league = league(s, r.need("leagueId"));
            String shopId = r.need("shopId");
            boolean mine = "0".equals(r.get("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject gift : s.table("gift").all()) {
                String owner = String.valueOf(gift.get("shopId"));
                boolean inLeague = eq(league.get("bossId"), owner) || member(s, league, owner) != null;
                if (!inLeague || owner.equals(shopId) != mine || !mine && !eq(gift.get("status"), "1")) continue;
                JSONObject row = new JSONObject();
                for (String k : new String[]{"id", "name", "price", "allCount", "residueCount", "rule"}) row.put(k, gift.get(k));
                JSONArray photos = gift.getJSONArray("photoList");
                row.put("giftPhotoUrl", photos == null || photos.isEmpty() ? "" : photos.getJSONObject(0).getString("photoUrl"));
                row.put("isMe", mine ? "0" : "1");
                row.put("loggingId", "");
                rows.add(row);
            }
            return PaymentServer.page(rows, r);
        });
    }

    /** Operator call: makes a league led by this shop; type "0" shops, "1" property, "2" group. */
    public static JSONObject createLeague(PaymentServer s, Object bossShopId, String name, String type, String rule)
            throws ApiError {
        JSONObject boss = ShopSetApi.shop(s, bossShopId);
        JSONObject league = new JSONObject();
        league.put("name", name);
        league.put("type", type);
        league.put("rule", rule);
        league.put("bossId", String.valueOf(boss.get("id")));
        league.put("bossName", ShopSetApi.str(boss.getString("name")));
        league.put("img", ShopSetApi.str(boss.getString("img")));
        league.put("startDate", now());
        return s.table("league").insert(league);
    }

    /** The shop's record of being in the league (status 1), or null. */
    private static JSONObject member(PaymentServer s, JSONObject league, String shopId) {
        List<JSONObject> found = loggings(s, g -> eq(g.get("leagueId"), league.get("id")) && eq(g.get("shopId"), shopId)
                && eq(g.get("status"), "1"));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Logging records, each with its league's name and picture. */
    private static List<JSONObject> loggings(PaymentServer s, Predicate<JSONObject> p) {
        List<JSONObject> rows = s.table("leagueLogging").where(p);
        for (JSONObject g : rows) {
            JSONObject league = s.table("league").get(g.get("leagueId"));
            g.put("leagueName", league.getString("name"));
            g.put("leagueImg", league.getString("img"));
        }
        return rows;
    }

    private static JSONObject league(PaymentServer s, Object id) throws ApiError {
        JSONObject league = s.table("league").get(id);
        if (league == null) throw new ApiError(1, "联盟不存在");
        return league;
    }
}
