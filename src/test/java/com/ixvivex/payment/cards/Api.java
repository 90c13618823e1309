package com.ixvivex.payment.cards;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivex.payment.TestServer;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import paymentserver.PaymentServer;
import paymentserver.ShopApi;

/** What the tests put on the server through its own calls: members, shops, cards, gifts. */
public final class Api {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final AtomicInteger SHOPS = new AtomicInteger();

    private Api() {
    }

    public static PaymentServer server() {
        return TestServer.server();
    }

    /** POSTs the form to the endpoint and returns its data; fails unless the code is 0. */
    public static Object ok(String name, Object... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        Request request = new Request.Builder().url(server().baseUrl() + name).post(form.build()).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            assertEquals(name + ": " + reply.getString("msg"), 0, reply.getIntValue("code"));
            return reply.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A member (pay password 123456) who is logged in on the phone. */
    public static int member(String phone) {
        ok("SmsGetCode", "phone", phone);
        JSONObject login = (JSONObject) ok("SmsPlogin", "phone", phone, "pcode", server().smsCode(phone));
        int id = login.getJSONObject("info").getIntValue("id");
        ok("SmsGetCode", "phone", phone);
        ok("MemberSetPayPassword", "userId", id, "tel", phone, "code", server().smsCode(phone), "password", MD5Util.md5("123456"));
        Member member = new Member();
        member.setMemberid(id);
        member.setNickname(phone);
        member.setIsLogin(1);
        MemberDAO dao = new MemberDAO(RuntimeEnvironment.getApplication());
        dao.delete("MEMBER", null, null);
        dao.setMember(member);
        return id;
    }

    /** A shop that applied (ShopEnter, as registration sends it); approved unless told otherwise. */
    static int shop(String name, boolean approved) {
        String mobile = String.valueOf(13900000000L + SHOPS.incrementAndGet());
        ok("ShopEnter", "id", "0", "merchantName", name, "shortName", name, "mobile", mobile,
                "registerAddress", "人民路1号", "cityId", "76", "password", MD5Util.md5("123456"));
        int id = server().table("shop").where(s -> mobile.equals(s.getString("mobile"))).get(0).getIntValue("id");
        if (approved) ShopApi.review(server(), id, true, "");
        return id;
    }

    public static int shop(String name) {
        return shop(name, true);
    }

    /** A published card of the shop; it expires at the end of that day, or never when null. */
    public static int card(int shopId, String name, String endTime) {
        Object id = ok("VipCardSave", "name", name, "cardType", "0", "price", "0", "consumeIntegral", "20",
                "generalIntegral", "10", "vipDateType", "0", "vipDate", "星期一", "allCount", "10",
                "expireType", endTime == null ? "2" : "1", "endTime", endTime == null ? "" : endTime,
                "status", "2", "rule", "到店出示", "shopId", shopId, "styleId", "1", "type", "0");
        return Integer.parseInt(String.valueOf(id));
    }

    /** A gift of the shop on its card, 10 of them. */
    static int gift(int shopId, int cardId, String name) {
        Object id = ok("GiftSave", "shopId", shopId, "name", name, "allCount", "10", "upperLimit", "0",
                "endTime", "2099-12-31", "rule", "凭券领取", "giftPhotoUrl", "null,null,null,null", "cardId", cardId);
        return Integer.parseInt(String.valueOf(id));
    }

    /** The member's number of the card they claimed. */
    static String cardNum(int userId, int cardId) {
        return server().table("vipUser").where(v -> v.getString("userId").equals(String.valueOf(userId))
                && v.getString("cardId").equals(String.valueOf(cardId))).get(0).getString("cardNum");
    }
}
