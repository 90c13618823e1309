/*
 * Runs a three-step screen for setting or changing the voucher payment password: verify an SMS
 * code sent to the member's phone, enter a six-digit password, then enter it again and submit. The
 * int index tracks the current step, and each step shows one of the panels ll01, ll02 or ll03.
 * onClick moves index forward on the submit button, while the back view and the hardware back key
 * both move it back one step. The phone number comes from the intent and the member id from the
 * stored login member. Request parameters build up in the shared map mMap across the steps. A
 * successful submit sends a local broadcast and finishes the activity with result code 2.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.RuleSetAct;
import com.ixvivex.payment.activity.bus.SetTeamAct;
import com.ixvivex.payment.activity.bus.ShopSetAct;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.PassWordLayout;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * Des:设置/修改交易密码
 */

public class PayPwdSetAct extends BaseActivity {

    private TextView title;
    String mobile;
    private RelativeLayout backRl;//返回
    private LinearLayout ll01, ll02,ll03;
    private TextView et_phone;//手机号
    PassWordLayout passWordLayout01;
    PassWordLayout passWordLayout02;
    /**
     * Read from the intent: "0" picks the set-password title and "1" the modify-password title.
     */
    String ispaypwd;
    String userid;

    /**
     * Shared parameter map for all three requests. Only the SMS-send branch clears it, so keys put
     * earlier, such as phone, also travel with the later verify and submit requests.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    MemberDAO memberDAO;
    Member member;
    private CustomDialog dialoging;
    private TextView txt_submit;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Step marker: 0 is the SMS panel ll01, 1 the first password panel ll02, 2 the confirmation
     * panel ll03. Only the submit button raises it, one step at a time, and only the back handlers
     * lower it.
     */
    int index = 0;//标记下一步次数
    private TextView captchaTextView;//获取验证码

    EditText edt_smscode;//输入验证码

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_paypwd;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");

        memberDAO = new MemberDAO(this);
        // The login member supplies the id that is sent as userId in the final request.
        member = memberDAO.getLoginMember();//用户信息
        userid = String.valueOf(member.getMemberid());

        ispaypwd = getIntent().getStringExtra("ispaypwd");
        mobile = getIntent().getStringExtra("mobile");

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        passWordLayout01 = (PassWordLayout) findViewById(R.id.passLayout01);
        passWordLayout02 = (PassWordLayout) findViewById(R.id.passLayout02);
        et_phone = (TextView) findViewById(R.id.et_phone);
        captchaTextView = (TextView) findViewById(R.id.txt_captcha);
        edt_smscode = (EditText) findViewById(R.id.edt_smscode);
        ll01 = (LinearLayout) findViewById(R.id.ll01);
        ll02 = (LinearLayout) findViewById(R.id.ll02);
        ll03 = (LinearLayout) findViewById(R.id.ll03);
        title = (TextView) findViewById(R.id.title);

        backRl.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        captchaTextView.setOnClickListener(this);

        // Any value other than "0" or "1" leaves the title text from the layout unchanged.
        if (ispaypwd.equals("0")) {
            title.setText("设置代金券支付密码");
        } else if (ispaypwd.equals("1")) {
            title.setText("修改代金券支付密码");
        }

        if(mobile != null) {
            // Masks the middle digits for display, for example "12345678901" becomes
            // "123****8901". substring(7, 11) needs mobile to have at least 11 characters.
            String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            et_phone.setText(phone);
        }

    }

    @Override
    public void onClick(View v) {

        // Used only by the navigation cases, which open another activity with the slide-in
        // animation.
        Intent intent = new Intent();
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        String tel = mobile;
        // The code is read on every click, so the step-2 submit still sends the code typed into
        // the hidden step-0 field.
        String code = edt_smscode.getText().toString();

        switch (v.getId()) {
            case R.id.rl_back://返回键
                // Mirrors onKeyDown: at step 0 it leaves the screen, otherwise it goes back one
                // panel and restores the "next" label.
                if(index == 0){
                    finish();
                }else if(index == 1){
                    index = 0;
                    txt_submit.setText("下一步");
                    ll01.setVisibility(View.VISIBLE);
                    ll02.setVisibility(View.GONE);
                }else if(index == 2){
                    index = 1;
                    txt_submit.setText("下一步");
                    ll02.setVisibility(View.VISIBLE);
                    ll03.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_ruleset:
                intent.setClass(PayPwdSetAct.this, RuleSetAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_shopset:
                intent.setClass(PayPwdSetAct.this, ShopSetAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_setteam:
                intent.setClass(PayPwdSetAct.this, SetTeamAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.txt_captcha://获取验证码
                //发送验证码
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(60000, 1000);
                countDownTimerUtils.start();
                // Clearing first means the send request carries only phone, even if earlier steps
                // left other keys in the map.
                mMap.clear();

                mMap.put("phone", tel);
                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "获取验证码: " + response);
                        codeAndmsg codemsg = FastJsonUtils.CodeandMsg(response);
                        if (codemsg.getCode() == 0) {
                            Toast.makeText(PayPwdSetAct.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.Toast(PayPwdSetAct.this, codemsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        Log.e("9527", "获取验证码: " + e.toString());
                        Toast.makeText(PayPwdSetAct.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.txt_submit://提交
                if(index == 0){
                    // tel is the intent's mobile and cannot be edited here. The shake goes to
                    // et_phone because that is where the number is shown.
                    if (tel.length() != 11) {
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        et_phone.startAnimation(animation);
                    } else if (tel.length() == 11 && Utils.isMobileNO(tel)) {

                        if (code.length() == 0) {
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            edt_smscode.startAnimation(animation);
                        } else {

                            mMap.put("phone", mobile);
                            mMap.put("code", code);
                            // The verify request uses GET. index moves to 1 only inside the
                            // callback when the server returns code 0, so the password panel
                            // appears only after the server accepts the code.
                            NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.SmsGetEqCode, mMap, new IResponseListener() {

                                @Override
                                public void onResponse(String response) {
                                    dialoging.dismiss();
                                    Log.e("9527", "校验验证码: " + response);
                                    codeAndmsg codemsg = FastJsonUtils.CodeandMsg(response);
                                    if (codemsg.getCode() == 0) {//成功
                                        index = 1;
                                        txt_submit.setText("下一步");
                                        ll01.setVisibility(View.GONE);
                                        ll02.setVisibility(View.VISIBLE);
                                    } else {
                                        Utils.Toast(PayPwdSetAct.this, codemsg.getMsg());
                                    }

                                }

                                @Override
                                public void onFail(HttpException e) {
                                    dialoging.dismiss();
                                    Log.e("9527", "校验验证码: " + e.toString());
                                    Toast.makeText(PayPwdSetAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                        et_phone.startAnimation(animation);
                    }
                }else if(index == 1){
                    // Step 1 only checks that exactly six digits were entered. The value is kept
                    // in passWordLayout01 for the comparison at step 2.
                    if (passWordLayout01.getPassString().length() != 6) {
                        Utils.Toast(PayPwdSetAct.this, "请输入6位支付密码");
                        passWordLayout01.startAnimation(animation);
                    } else {
                        index = 2;
                        txt_submit.setText("提交");
                        ll02.setVisibility(View.GONE);
                        ll03.setVisibility(View.VISIBLE);
                    }
                }else if(index == 2){
                    // The mismatch check comes before the length check. For example, a first entry
                    // of "123456" and a second of "12345" shows the mismatch message, not the
                    // re-enter prompt.
                    if (!passWordLayout02.getPassString().equals(passWordLayout01.getPassString())) {
                        Utils.Toast(getApplicationContext(), "两次输入密码不正确，请重新输入");
                        passWordLayout02.startAnimation(animation);
                    } else if (passWordLayout02.getPassString().length() != 6) {
                        Utils.Toast(PayPwdSetAct.this, "请再次输入支付密码");
                        passWordLayout02.startAnimation(animation);
                    } else {//进行网络请求
                        // The progress dialog shown here is dismissed in both the success and the
                        // failure callback.
                        dialoging.show();

                        //设置支付密码
                        String memberId = userid;
                        mMap.put("userId", memberId);
                        mMap.put("tel", mobile);
                        mMap.put("code", code);
                        // Only the MD5 hash of the second entry goes into the map. At this point
                        // it equals the first entry.
                        mMap.put("password", MD5Util.md5(passWordLayout02.getPassString().toString()));

                        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.MemberSetPayPassword, mMap, new IResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                dialoging.dismiss();
                                Log.e("9527", "修改支付密码: " + response);

                                codeAndmsg codemsg = FastJsonUtils.CodeandMsg(response);
                                if (codemsg.getCode() == 0) {
                                    // On code 0 the same intent is sent as the local broadcast
                                    // "setpaypwd" and returned to the caller with result code 2,
                                    // and then the activity finishes. A non-zero code keeps the
                                    // user on step 2 and shows the server message.
                                    Intent intent = new Intent();
                                    intent.setAction("setpaypwd");
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                    setResult(2, intent);
                                    finish();
                                    Utils.Toast(PayPwdSetAct.this, "密码设置成功");
                                } else {
                                    Utils.Toast(PayPwdSetAct.this, codemsg.getMsg());
                                }

                            }

                            @Override
                            public void onFail(HttpException e) {
                                dialoging.dismiss();
                                Log.e("9527", "修改支付密码: " + e.toString());
                                Toast.makeText(PayPwdSetAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }


    }

    /*
  定义一个倒计时的内部类
   */
    public class CountDownTimerUtils extends CountDownTimer {

        /**
         * Passes the total duration and tick interval straight to CountDownTimer. onClick uses
         * 60000 and 1000.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick keeps it unclickable for the whole countdown. The
            // label uses integer division, so 59400 ms left shows as "59s".
            captchaTextView.setClickable(false);
            captchaTextView.setText(millisUntilFinished / 1000 + "s");//设置倒计时时间
            SpannableString spannableString = new SpannableString(captchaTextView.getText().toString());
            captchaTextView.setText(spannableString);
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Restores the label and clicking, so a new code can be requested once the minute has
            // passed.
            captchaTextView.setText("点击获取");
            captchaTextView.setTextColor(Color.parseColor("#ffffff"));
            captchaTextView.setClickable(true);//重新获得点击
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键
        // Keys other than back go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(index == 0){
            finish();
        }else if(index == 1){
            index = 0;
            txt_submit.setText("下一步");
            ll01.setVisibility(View.VISIBLE);
            ll02.setVisibility(View.GONE);
        }else if(index == 2){
            index = 1;
            txt_submit.setText("下一步");
            ll02.setVisibility(View.VISIBLE);
            ll03.setVisibility(View.GONE);
        }
        // Returning true consumes the back key, so at steps 1 and 2 the activity stays open and
        // only the panel changes. At step 0 the explicit finish() above closes it.
        return true;
    }
}
