// Stand-in for the app's own backend server (not to be had): the start (version check) and the
// customer account: SMS codes, register, login, profile, passwords.
package paymentserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void install(PaymentServer s) {
        s.route("SmsGetCode", r -> {
            String phone = r.need("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.server().sms.put(phone, code);
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return null;
        });
    }
}
