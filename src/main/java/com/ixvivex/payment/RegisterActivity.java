/*
 * Drives the registration screen: it takes a phone number, an SMS code and a password entered
 * twice, checks them locally, posts them to the register endpoint, and on success logs in right
 * away with the same credentials. Every click goes through onClick, which copies the typed values
 * into the phone and pwd fields so that doLogin can reuse them after the register call returns.
 * Each request clears and refills the one shared mMap before posting. After login, the parsed
 * member is saved through MemberDAO, its id is cached in ACache, a local "registersuccess"
 * broadcast is sent, and MainActivity is started.
 */
package com.ixvivex.payment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * <br>
 * 注册页的Activity<br>
 */

public class RegisterActivity extends BaseActivity {
    private FrameLayout back;
    TextView submitTextView;
    TextView captchaTextView;
    EditText phoneEditText;
    EditText pwdEditText;
    EditText surepwdEditText;
    EditText smscodeEditText;
    private ACache aCache;
    private CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Shared request body for every POST in this activity; each caller clears it first so keys
     * from an earlier request, such as password, are not carried into the next one.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    Member member;
    /**
     * The phone and password values are captured in onClick and read again by doLogin after
     * registration succeeds, so the login uses exactly the registered values.
     */
    String phone = "";
    String captcha = "";
    String pwd = "";
    String surepwd = "";

    int invitecode;
    /**
     * Set in doLogin before jsonToPhoneLogin runs, because that method copies it into the member
     * as im_token; reversing the order would store a stale or null token.
     */
    String token;
    ImageView quitImageView;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        StatusBarUtil.setTranslucentStatus(this);
        // The cache is used later to store the logged-in member's id under USERIDFORPRO.
        aCache = ACache.get(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The progress dialog is shown only before the register request, and every network
        // callback dismisses it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        back = (FrameLayout) findViewById(R.id.back);
        submitTextView = findViewById(R.id.txt_submit);
        phoneEditText = findViewById(R.id.et_phone);
        smscodeEditText = findViewById(R.id.edt_smscode);
        pwdEditText = findViewById(R.id.et_pwd);
        surepwdEditText = findViewById(R.id.et_surepwd);
        captchaTextView = findViewById(R.id.txt_captcha);
        back.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        captchaTextView.setOnClickListener(this);
        // Both password fields get the same input treatment, so the text equality check on submit
        // compares like with like.
        Utils.setEditTextInhibitInputSpace(pwdEditText);
        Utils.setEditTextInhibitInputSpace(surepwdEditText);
    }

    @Override
    public void onClick(View v) {
        // Loaded on each click and played on whichever field fails validation.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        int key = v.getId();
        if (key == R.id.back) {
            finish();
        } else if (key == R.id.txt_captcha) {
            //获取验证码
            phone = phoneEditText.getText().toString();
            // An empty number is checked before the format check so that it gets its own prompt.
            if (phone.length() == 0) {
                Utils.Toast(getApplicationContext(), "请输入手机号码");
                phoneEditText.startAnimation(shake);
            } else if (phone.length() == 11 && Utils.isMobileNO(phone)) {
                // A 60-second countdown with 1-second ticks keeps the code button unclickable, and
                // it starts before the request so repeated taps are blocked while the call is in
                // flight.
                CountDownTimerUtils timerUtils = new CountDownTimerUtils(60 * 1000, 1 * 1000);
                timerUtils.start();
                mMap.clear();
                mMap.put("phone", phone);
                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "获取验证码: " + response);
                        codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(response);
                        // A code of 0 means the server accepted the request; any other code shows
                        // the server's own message.
                        if (codeandmsg.getCode() == 0) {
                            Toast.makeText(RegisterActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.Toast(RegisterActivity.this, codeandmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException httpException) {
                        dialoging.dismiss();
                        Log.e("9527", "获取验证码: " + httpException.toString());
                        Toast.makeText(RegisterActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Utils.Toast(getApplicationContext(), "请输入正确手机号");
                phoneEditText.startAnimation(shake);
            }
        } else if (key == R.id.txt_submit) {
            phone = phoneEditText.getText().toString();
            captcha = smscodeEditText.getText().toString();
            pwd = pwdEditText.getText().toString();
            surepwd = surepwdEditText.getText().toString();

            // Submit checks run in order: length, mobile format, password length, confirmation
            // present, passwords equal, SMS code present. The first check that fails shows a
            // toast, shakes that field and sends nothing.
            if (phone.length() != 11) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                phoneEditText.startAnimation(shake);
            } else if (phone.length() == 11 && Utils.isMobileNO(phone)) {
                // Rejects passwords shorter than 6 characters; "12345" stops here, and an empty
                // field fails the same test.
                if (pwd.length() == 0 || pwd.length() < 6) {
                    Toast.makeText(this, "请输入6-12位新密码", Toast.LENGTH_SHORT).show();
                    pwdEditText.startAnimation(shake);
                } else if (surepwd.length() == 0) {
                    Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    surepwdEditText.startAnimation(shake);
                } else if (!pwdEditText.getText().toString().equals(surepwdEditText.getText().toString())) {
                    Toast.makeText(this, "两次输入密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    surepwdEditText.startAnimation(shake);
                } else if (captcha.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    smscodeEditText.startAnimation(shake);
                } else {
                    dialoging.show();
                    mMap.clear();
                    mMap.put("pcode", captcha);
                    mMap.put("account", phone);
                    // The password goes out as its MD5 hash; doLogin hashes the same stored pwd,
                    // so the login credential matches what was registered.
                    mMap.put("password", MD5Util.md5(pwd));
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsRegister, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "注册: " + response);
                            codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(response);
                            // Success chains straight into doLogin using the phone and pwd
                            // captured above.
                            if (codeandmsg.getCode() == 0) {
                                doLogin();
                            } else {
                                Utils.Toast(RegisterActivity.this, codeandmsg.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException httpException) {
                            dialoging.dismiss();
                            Log.e("9527", "注册: " + httpException.toString());
                            Toast.makeText(RegisterActivity.this, httpException.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                phoneEditText.startAnimation(shake);
            }
        }
    }

    //自动登陆
    private void doLogin() {
        // The login endpoint names the phone parameter "tel", while the register call uses
        // "account".
        mMap.clear();
        mMap.put("tel", phone);
        mMap.put("password", MD5Util.md5(pwd));
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsPwLogin, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                // the response carries the session token, so it is not logged
                Log.e("9527", "登陆");
                dialoging.dismiss();
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(response);
                if (codeandmsg.getCode() == 0) {
                    try {
                        // The data field is pulled out through FastJsonUtils.jobBean and parsed
                        // again; token is read before info so jsonToPhoneLogin can attach it.
                        JSONObject json = new JSONObject(FastJsonUtils.jobBean(response).optString("data"));
                        token = json.optString("token");
                        member = jsonToPhoneLogin(json.getString("info"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    MemberDAO dao = new MemberDAO(RegisterActivity.this);
                    // MemberDAO is given the member id as a string before the full member is
                    // stored.
                    dao.isLogin(String.valueOf(member.getMemberid()));
                    ContentValues contentValues;
                    contentValues = new ContentValues();
                    dao.setMember(member);
                    Toast.makeText(RegisterActivity.this, "欢迎回来", Toast.LENGTH_SHORT).show();
                    // Stores member.getId() in the cache under the key USERIDFORPRO.
                    aCache.put("USERIDFORPRO", member.getId());
                    Intent intent = new Intent();
                    // A local broadcast with action "registersuccess" reaches receivers registered
                    // with LocalBroadcastManager inside this app.
                    intent.setAction("registersuccess");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    Intent intent1 = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent1);
                    // MainActivity is started first, then MyApplication.exit runs, and finally
                    // this activity applies its transition and finishes.
                    MyApplication.getInstance().exit();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    finish();
                } else {
                    Utils.Toast(RegisterActivity.this, codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException httpException) {
                dialoging.dismiss();
                Log.e("9527", "登陆: " + httpException.toString());
                Toast.makeText(RegisterActivity.this, httpException.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a new Member, assigns it to the member field and returns it. optString and optInt
     * give an empty string or 0 for missing keys, so absent fields do not throw. Malformed JSON
     * leaves the member with only its default values.
     */
    public Member jsonToPhoneLogin(String json) {
        member = new Member();
        try {
            JSONObject jsonObject = new JSONObject(json);
            member.setNickname(jsonObject.optString("nickName"));
            member.setMemberid(jsonObject.optInt("id"));
            member.setAvatar(jsonObject.optString("avatar"));
            // Reads the token field, so doLogin must set token before calling this method.
            member.setIm_token(token);
            // Marks the member as logged in with a value of 1.
            member.setIsLogin(1);
        } catch (JSONException e) {
        }
        return member;
    }

    /**
     * Countdown for the SMS-code button: onTick shows the remaining seconds and keeps the button
     * disabled, and onFinish restores the label and re-enables it.
     */
    public class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //设置点击不可用
            captchaTextView.setClickable(false);
            // Integer division truncates, so 59,400 ms remaining shows as "59s".
            captchaTextView.setText(millisUntilFinished / 1000 + "s");
            SpannableString spannableString = new SpannableString(captchaTextView.getText().toString());
            captchaTextView.setText(spannableString);
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Restores the original label and clickability once the 60 seconds have passed.
            captchaTextView.setText("点击获取");
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
            captchaTextView.setClickable(true);
        }
    }
}
