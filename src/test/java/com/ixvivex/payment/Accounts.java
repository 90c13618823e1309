package com.ixvivex.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Members made at the server stand-in as the app makes them, and the screens' text fields. */
final class Accounts {
    private Accounts() {
    }

    /** Registers a member with this password (SMS code, SmsRegister); returns the member id. */
    static int register(String phone, String password) throws IOException {
        post("SmsGetCode", "phone", phone);
        JSONObject reply = post("SmsRegister", "account", phone, "pcode", TestServer.server().smsCode(phone),
                "password", MD5Util.md5(password));
        assertEquals(reply.toString(), 0, reply.getIntValue("code"));
        return login(phone, password).getJSONObject("data").getJSONObject("info").getIntValue("id");
    }

    /** A member who came in by SMS code and has no password yet; returns the member id. */
    static int codeLogin(String phone) throws IOException {
        post("SmsGetCode", "phone", phone);
        return post("SmsPlogin", "phone", phone, "pcode", TestServer.server().smsCode(phone))
                .getJSONObject("data").getJSONObject("info").getIntValue("id");
    }

    /** The member logged in on this device, stored as a login stores it. */
    static int signIn(int id) {
        Member member = new Member();
        member.setMemberid(id);
        member.setIsLogin(1);
        new MemberDAO(RuntimeEnvironment.getApplication()).setMember(member);
        return id;
    }

    /** The server's reply to a password login (SmsPwlogin, MD5 password). */
    static JSONObject login(String phone, String password) throws IOException {
        return post("SmsPwlogin", "tel", phone, "password", MD5Util.md5(password));
    }

    static JSONObject post(String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(TestServer.server().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
