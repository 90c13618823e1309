/*
 * Sign-in screen that logs a member in by phone number plus either an SMS code or a password.
 * onClick copies all four input fields into string fields and checks them according to logintype.
 * It then calls one of two request methods, which post mMap through NetManger/OKHttpRequest. On a
 * response code of 0, the token and "info" object from the response's data are turned into a
 * Member by jsonToPhoneLogin, and loginSucess stores it, broadcasts "loginin" and opens
 * MainActivity. A local receiver closes the screen on "registersuccess", and CountDownTimerUtils
 * locks the get-code label for 60 seconds.
 */
package com.ixvivex.payment.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.MainActivity;
import com.ixvivex.payment.MyApplication;
import com.ixvivex.payment.R;
import com.ixvivex.payment.RegisterActivity;
import com.ixvivex.payment.UserForgetPwdActivity;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.bus.BusinessLoginActivity;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
    private SharedPreferencesHelper sharedPreferencesHelper;
    private EditText phoneEt, coadEt ,et_pwd,et_phone02;
    private TextView tv_register, getcoadTv, goTv,forget,tv_login_type;
    private ImageView iv_weixin, iv_qq, iv_buslogin;
    private LinearLayout ll_code,ll_pwd;
    private FrameLayout back;
    /**
     * Copies of the input texts, refreshed at the start of every onClick and read later by the
     * request methods when they build mMap.
     */
    private String phonestr, coadstr,pwdstr,phone02str;
    MemberDAO memberdao;
    LocalReceiver mLocalReceiver;
    /**
     * Parameter map reused by every request; only the get-code branch clears it, and the login
     * methods put their keys into it as it stands.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;
    ACache aCache;

    /**
     * 0 shows the password panel (ll_pwd with et_phone02/et_pwd), 1 shows the SMS-code panel
     * (ll_code with et_phone/et_coad); tv_login_type toggles it and tv_go validates the matching
     * pair of fields.
     */
    int logintype=0;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void initData() {
        StatusBarUtil.setTranslucentStatus(this);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "user");
        aCache = ACache.get(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Progress dialog shown while a login request is in flight and dismissed in each response
        // callback.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        phoneEt = findViewById(R.id.et_phone);
        back = findViewById(R.id.back);
        iv_buslogin = findViewById(R.id.iv_buslogin);
        et_pwd = findViewById(R.id.et_pwd);
        et_phone02 = findViewById(R.id.et_phone02);
        tv_login_type =  findViewById(R.id.tv_login_type);
        ll_code = findViewById(R.id.ll_code);
        forget = findViewById(R.id.forget);
        ll_pwd = findViewById(R.id.ll_pwd);
        goTv = findViewById(R.id.tv_go);
        iv_weixin = findViewById(R.id.iv_weixin);
        tv_register = findViewById(R.id.tv_register);
        getcoadTv = findViewById(R.id.tv_getcoad);
        coadEt = findViewById(R.id.et_coad);
        iv_qq = findViewById(R.id.iv_qq);

        // Every clickable view reports to this activity's onClick, which dispatches on the view
        // id.
        goTv.setOnClickListener(this);
        tv_login_type.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_buslogin.setOnClickListener(this);
        forget.setOnClickListener(this);
        getcoadTv.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        Utils.setEditTextInhibitInputSpace(et_pwd);

        // Listens on the local broadcast manager for "registersuccess" so a completed registration
        // closes this screen; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("registersuccess");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null && mLocalReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
        // Undoes the addActivity call made just before each login request.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The texts are read before the switch, so every branch, and the request methods called
        // from it, sees the field values as of this click.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        Intent intent = new Intent();
        phonestr = phoneEt.getText().toString();
        coadstr = coadEt.getText().toString();
        pwdstr = et_pwd.getText().toString();
        phone02str = et_phone02.getText().toString();
        switch (v.getId()) {
            case R.id.tv_getcoad://获取验证码
                // An empty number gets a prompt and a shake, and no request is sent.
                if (phonestr.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);
                } else if (phonestr.length() == 11 && Utils.isMobileNO(phonestr)) {
                    // 60000 ms in 1000 ms steps, so the label counts down whole seconds for about
                    // a minute; it starts before the request, so the label is locked whatever the
                    // request's outcome.
                    LoginActivity.CountDownTimerUtils timeCount = new LoginActivity.CountDownTimerUtils(60000, 1000);//构造CountDownTimer对象
                    timeCount.start();
                    // Cleared so the code request carries only the phone key.
                    mMap.clear();
                    mMap.put("phone", phonestr);
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap,new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: "+response );
                            codeAndmsg ackmsg = FastJsonUtils.CodeandMsg(response);
                            // Code 0 means the SMS was sent; any other code toasts the server's
                            // own message.
                            if (ackmsg.getCode() == 0) {
                                Toast.makeText(LoginActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.Toast(LoginActivity.this, ackmsg.getMsg());
                            }
                        }

                        @Override
                        public void onFail(xj.network.HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: "+e.toString() );
                            Toast.makeText(LoginActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);
                }
                break;
            case R.id.tv_register://注册
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.forget://忘记密码
                intent.setClass(LoginActivity.this, UserForgetPwdActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_go://登录
                // SMS-code mode: phone first, then a non-empty code; each failure shakes the field
                // at fault.
                if (logintype == 1){
                    if (phonestr.length() == 0) {
                        Utils.Toast(getApplicationContext(), "请输入手机号码");
                        phoneEt.startAnimation(shake);
                    } else if (phonestr.length() == 11 && Utils.isMobileNO(phonestr)) {
                        if (coadstr.length() == 0) {
                            Utils.Toast(getApplicationContext(), "请输入验证码");
                            coadEt.startAnimation(shake);
                        } else {
                            dialoging.show();
                            // Registers this screen with the application's activity list before
                            // the request is posted.
                            MyApplication.getInstance().addActivity(LoginActivity.this);
                            doonLoginByPhoneMember();
                        }
                    } else {
                        Utils.Toast(getApplicationContext(), "请输入正确手机号");
                        phoneEt.startAnimation(shake);
                    }
                }else if (logintype == 0){
                    if (phone02str.length() == 0) {
                        Utils.Toast(getApplicationContext(), "请输入手机号码");
                        et_phone02.startAnimation(shake);
                    } else if (phone02str.length() == 11 && Utils.isMobileNO(phone02str)) {
                        if (pwdstr.length() == 0) {
                            Utils.Toast(getApplicationContext(), "请输入密码");
                            et_pwd.startAnimation(shake);
                        } else {
                            dialoging.show();
                            MyApplication.getInstance().addActivity(LoginActivity.this);
                            doonLoginByPhonePwdMember();
                        }
                    } else {
                        Utils.Toast(getApplicationContext(), "请输入正确手机号");
                        et_phone02.startAnimation(shake);
                    }
                }
                break;
            case R.id.iv_buslogin://商家登录
                intent.setClass(LoginActivity.this, BusinessLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case  R.id.tv_login_type://切换登录类型
                // Swaps the visible panel; the label shows the name of the other mode, the one a
                // further tap switches to.
                if (logintype == 0){
                    logintype=1;
                    tv_login_type.setText("账户密码登录");
                    ll_code.setVisibility(View.VISIBLE);
                    ll_pwd.setVisibility(View.GONE);
                }else if (logintype == 1){
                    logintype = 0;
                    tv_login_type.setText("验证码登录");
                    ll_code.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Posts phone and pcode to BaseAPI.SmsPlogin; on code 0 it parses the response and hands the
     * resulting member to loginSucess, otherwise it toasts the server message.
     */
    private void doonLoginByPhoneMember() {
        dialoging.show();
        mMap.put("phone", phonestr);
        mMap.put("pcode", coadstr);
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsPlogin,mMap,new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "登陆");
                codeAndmsg ackmsg = FastJsonUtils.CodeandMsg(response);
                if (ackmsg.getCode() == 0) {
                    try {
                        // The "data" value is taken as a string and parsed again as its own JSON
                        // object.
                        JSONObject object = new JSONObject(FastJsonUtils.jobBean(response).optString("data"));
                            // token is set before jsonToPhoneLogin runs because that method copies
                            // the field into the member's im_token.
                            token = object.optString("token");
                             // getString throws JSONException when "info" is absent; the catch
                             // below only prints it.
                             member = jsonToPhoneLogin(object.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginSucess(member);
                } else {
                    Utils.Toast(LoginActivity.this, ackmsg.getMsg());
                }
            }

            @Override
            public void onFail(xj.network.HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "登陆: "+e.toString() );
                // Network failures show the exception text itself as the toast.
                Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Same flow as doonLoginByPhoneMember, but posts "tel" and a hashed password to
     * BaseAPI.SmsPwlogin.
     */
    private void doonLoginByPhonePwdMember() {
        dialoging.show();
        mMap.put("tel", phone02str);
        // Only the MD5Util.md5 digest of the typed password is put into the map, never the text
        // itself.
        mMap.put("password", MD5Util.md5(pwdstr));
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsPwlogin,mMap,new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "登陆");
                codeAndmsg ackmsg = FastJsonUtils.CodeandMsg(response);
                if (ackmsg.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(FastJsonUtils.jobBean(response).optString("data"));
                        token = object.optString("token");
                        member = jsonToPhoneLogin(object.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginSucess(member);
                } else {
                    Utils.Toast(LoginActivity.this, ackmsg.getMsg());
                }
            }

            @Override
            public void onFail(xj.network.HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "登陆: "+e.toString() );
                Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Saves the member through MemberDAO, caches its id, tells other local listeners with a
     * "loginin" broadcast, opens MainActivity, calls MyApplication.exit and finally finishes this
     * screen.
     */
    private void loginSucess(Member member) {
        memberdao = new MemberDAO(this);
        // MemberDAO.isLogin takes the numeric member id as a String.
        memberdao.isLogin(String.valueOf(member.getMemberid()));
        ContentValues value = new ContentValues();
        memberdao.setMember(member);
        Toast.makeText(this, "欢迎回来", Toast.LENGTH_SHORT).show();
        // member.getId() is cached under "USERIDFORPRO", separately from the memberid used just
        // above.
        aCache.put("USERIDFORPRO", member.getId());
        Intent broadIntent = new Intent();
        broadIntent.setAction("loginin");
        mLocalBroadcastManager.sendBroadcast(broadIntent);
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        MyApplication.getInstance().exit();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        finish();
    }

    /**
     * Fields rather than locals because the anonymous response listeners assign them and
     * jsonToPhoneLogin reads token.
     */
    Member member;
    String token;
    /**
     * Builds a Member from the "info" JSON and also stores it in the member field. For example,
     * {"nickName":"amy","id":7,"avatar":"a.png"} gives nickname "amy", memberid 7, avatar "a.png",
     * im_token from the token field, and isLogin 1. A missing id becomes 0 through optInt. If the
     * string is not valid JSON, the exception is swallowed and a Member with no fields set is
     * returned.
     */
    public Member jsonToPhoneLogin(String json) {
        member = new Member();
        try {
            JSONObject object = new JSONObject(json);
            member.setNickname(object.optString("nickName"));
            member.setMemberid(object.optInt("id"));
            member.setAvatar(object.optString("avatar"));
            member.setIm_token(token);
            member.setIsLogin(1);
        } catch (JSONException e) {

        }
        return member;
    }

    /**
     * 计时器
     */
    public class CountDownTimerUtils extends CountDownTimer {
        /**
         * Built in onClick with 60000 ms total and 1000 ms steps.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the label unclickable and shows the remaining whole seconds. For
            // example, 42500 ms left gives 42500 / 1000 = 42, shown as "42s".
            getcoadTv.setClickable(false);
            getcoadTv.setText(millisUntilFinished / 1000 + "s");
            // The label's text is set a second time, wrapped in a SpannableString.
            SpannableString spannableString = new SpannableString(getcoadTv.getText().toString());
            getcoadTv.setText(spannableString);
            getcoadTv.setTextColor(Color.parseColor("#7348FF"));

        }

        @Override
        public void onFinish() {
            // When the count ends, the label text goes back to the get-code prompt and clicks are
            // accepted again.
            getcoadTv.setText("获取验证码");
            getcoadTv.setTextColor(Color.parseColor("#7348FF"));
            getcoadTv.setClickable(true);
        }
    }


    /**
     * Receiver registered in initData; closes the login screen when registration succeeds.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                // The action is compared ignoring case; the filter registered in initData only
                // names "registersuccess".
                if (intent.getAction().equalsIgnoreCase("registersuccess")){
                    finish();
                }
            }}
    }



}
