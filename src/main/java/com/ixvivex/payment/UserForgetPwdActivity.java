/*
 * Password reset screen: the user enters a phone number, an SMS code and a new password twice.
 * Tapping the code button checks the phone number, starts a 60-second countdown that disables the
 * button, and posts the number to SmsGetCode. Submitting checks the fields in a fixed order,
 * shaking the first bad one, then posts mobile, code and the MD5 of the password to MemberGetPwd;
 * a zero response code closes the screen. Both requests share mMap.
 */
package com.ixvivex.payment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 忘记密码界面
 */
public class UserForgetPwdActivity extends BaseActivity {
    EditText phoneEditText, smscodeEditText, pwdEditText, surepwdEditText;
    TextView captchaTextView, submitTextView;
    ImageView quitImageView;
    private CustomDialog dialoging;
    private HashMap<String, String> mMap = new HashMap<>();
    int invitecode;
    /**
     * Overwritten from the text fields on each tap, so they always hold the values of the latest
     * attempt.
     */
    String phone = "", captcha = "", pwd = "", surepwd = "";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_forgetpwd;
    }


    private RelativeLayout rl_back;

    @Override
    public void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        submitTextView = (TextView) findViewById(R.id.txt_submit);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        smscodeEditText = (EditText) findViewById(R.id.edt_smscode);
        pwdEditText = (EditText) findViewById(R.id.et_pwd);
        surepwdEditText = (EditText) findViewById(R.id.et_surepwd);
        captchaTextView = (TextView) findViewById(R.id.txt_captcha);

        rl_back.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        captchaTextView.setOnClickListener(this);

        Utils.setEditTextInhibitInputSpace(pwdEditText);
        Utils.setEditTextInhibitInputSpace(surepwdEditText);
    }

    @Override
    public void onClick(View v) {
        // The shake animation is loaded on every click and played only on the field that failed
        // validation.
        Animation animation_ship = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {

            case R.id.txt_submit:
                phone = phoneEditText.getText().toString();
                captcha = smscodeEditText.getText().toString();
                pwd = pwdEditText.getText().toString();
                surepwd = surepwdEditText.getText().toString();
                // Checks run in order and stop at the first failure. A 10-digit entry such as
                // "1380013800" hits the length branch, an 11-digit number that isMobileNO rejects
                // hits the second branch, and only a valid 11-digit number reaches the field
                // checks.
                if (phone.length() != 11) {
                    Toast.makeText(UserForgetPwdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    phoneEditText.startAnimation(animation_ship);
                } else if (phone.length() == 11 && !Utils.isMobileNO(phone)) {
                    Toast.makeText(UserForgetPwdActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    phoneEditText.startAnimation(animation_ship);
                } else if (phone.length() == 11 && Utils.isMobileNO(phone)) {
                    if (captcha.length() == 0) {
                        Toast.makeText(UserForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        smscodeEditText.startAnimation(animation_ship);
                    } else if (pwd.length() == 0 || pwd.length() <= 5) {
                        Toast.makeText(UserForgetPwdActivity.this, "请输入6位以上字符新密码", Toast.LENGTH_SHORT).show();
                        pwdEditText.startAnimation(animation_ship);
                    } else if (surepwd.length() == 0) {
                        Toast.makeText(UserForgetPwdActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                        surepwdEditText.startAnimation(animation_ship);
                    } else if (!pwdEditText.getText().toString().equals(surepwdEditText.getText().toString())) {
                        Toast.makeText(UserForgetPwdActivity.this, "两次输入密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        surepwdEditText.startAnimation(animation_ship);
                    } else {
                        // The loading dialog is shown only after every check passes, and each
                        // callback below dismisses it.
                        dialoging.show();
                        mMap.put("mobile", phone);
                        mMap.put("code", captcha);
                        // Only the MD5 hex of the new password goes into the request; the plain
                        // text is never put in the map.
                        mMap.put("pwd", MD5Util.md5(pwd));
                        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.MemberGetPwd, mMap, new IResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                dialoging.dismiss();
                                Log.e("9527", "找回密码: " + response);
                                codeAndmsg cam = FastJsonUtils.CodeandMsg(response);
                                if (cam.getCode() == 0) {
                                    // The activity finishes before the toast; Utils.Toast still
                                    // receives this activity as its context.
                                    finish();
                                    Utils.Toast(UserForgetPwdActivity.this, "密码重置成功");
                                } else {
                                    Utils.Toast(UserForgetPwdActivity.this, cam.getMsg());
                                }
                            }

                            @Override
                            public void onFail(HttpException ex) {
                                dialoging.dismiss();
                                Log.e("9527", "找回密码: " + ex.toString());
                                Toast.makeText(UserForgetPwdActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
                break;
            case R.id.txt_captcha:
                phone = phoneEditText.getText().toString();
                // Three outcomes: an empty field asks for a number, a valid 11-digit number sends
                // the code, and anything else, such as 8 digits or a failing pattern, asks for a
                // correct number.
                if (phone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEditText.startAnimation(animation_ship);
                } else if (phone.length() == 11 && Utils.isMobileNO(phone)) {
                    // The timer starts before the request is sent, so the button stays locked for
                    // 60 s even if sending fails; ticks arrive once per 1000 ms.
                    CountDownTimerUtils c = new CountDownTimerUtils(60000, 1000);
                    c.start();
                    // Cleared so that only "phone" is sent with the code request.
                    mMap.clear();
                    mMap.put("phone", phone);
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            // dialoging is not shown for this request; dismissing it here only
                            // closes it if a submit left it open.
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + response);
                            codeAndmsg cam = FastJsonUtils.CodeandMsg(response);
                            if (cam.getCode() == 0) {
                                Toast.makeText(UserForgetPwdActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.Toast(UserForgetPwdActivity.this, cam.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException ex) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + ex.toString());
                            Toast.makeText(UserForgetPwdActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEditText.startAnimation(animation_ship);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }


    /**
     * Drives the code button during the cooldown: each tick locks it and shows the whole seconds
     * left, for example 42,700 ms left shows "42s". onFinish restores the label and makes the
     * button clickable again.
     */
    public class CountDownTimerUtils extends CountDownTimer {
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set again on every tick, not only once, so the button stays locked
            // for the whole cooldown.
            captchaTextView.setClickable(false);
            captchaTextView.setText(millisUntilFinished / 1000 + "s");
            SpannableString spanString = new SpannableString(captchaTextView.getText().toString());
            captchaTextView.setText(spanString);
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            captchaTextView.setText("点击获取");
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
            // Re-enabled only here, so one countdown must run out before another code can be
            // requested.
            captchaTextView.setClickable(true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
