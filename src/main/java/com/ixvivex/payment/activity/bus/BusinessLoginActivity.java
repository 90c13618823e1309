/*
 * Handles merchant sign-in. onClick validates the phone number and password, then posts the mobile
 * number and MD5Util.md5 of the password to BaseAPI.ShopLogin, and branches on the account's
 * review status in the reply. An approved account (status 1) is mapped to a Member by
 * jsonToPhoneLogin and cached in ACache by loginSucess before the merchant home screen opens. A
 * pending account gets a notice dialog, and a rejected one gets a dialog that can reset the
 * account through BaseAPI.UpdateNotPassData and restart registration. The ACache key
 * "MEMBEROBJECT" is shared with the registration screen: it holds either the reset response or the
 * new-user marker text.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.BusForgetPwdActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.RegisterAct001;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 商家端登陆界面
 */
public class BusinessLoginActivity extends BaseActivity {
    private EditText phoneEt, pwdEt;
    private TextView goTv, forget, getcoadTv, registerTv;
    private LinearLayout tuichu;
    //请求参数
    private HashMap<String, String> mMap = new HashMap<>();
    private CustomDialog dialoging;
    /**
     * Refreshed from the input fields at the start of every click, before the switch.
     */
    private String phonestr, pwdstr;
    CommonDialog dialog;
    ACache aCache;
    MemberDAO memberdao;
    Member member;
    /**
     * Set from the login reply just before jsonToPhoneLogin runs, because that method copies this
     * field into the Member.
     */
    String token;
    //返回用户id
    int userid;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_business_login;
    }

    @Override
    protected void initData() {
        StatusBarUtil.setTranslucentStatus(this);
        // The same ACache instance stores the login results and the MEMBEROBJECT value that the
        // registration screen reads.
        aCache = ACache.get(this);
        // One CommonDialog is reused for both the pending and the rejected messages; each use
        // resets its text, buttons and listener.
        dialog = new CommonDialog(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");

        phoneEt = findViewById(R.id.et_phone);//手机号
        forget = findViewById(R.id.forget);//忘记密码
        tuichu = findViewById(R.id.tuichu);//退出
        goTv = findViewById(R.id.tv_go);//登陆
        registerTv = findViewById(R.id.tv_register);//注册
        getcoadTv = findViewById(R.id.tv_getcoad);//验证码
        pwdEt = findViewById(R.id.et_pwd);//密码
        goTv.setOnClickListener(this);
        forget.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        tuichu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The shake animation is loaded on every click and played on whichever input field failed
        // validation.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        Intent intent = new Intent();
        //手机号
        phonestr = phoneEt.getText().toString();
        //密码
        pwdstr = pwdEt.getText().toString();
        // Both fields are read above, before any branch runs, so the validation below always sees
        // the current input.
        switch (v.getId()) {
            case R.id.tv_go:
                //登陆
                if (phonestr.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);
                } else {
                    // Both tests must pass. For example, a 10-digit entry fails the length check
                    // and is rejected before Utils.isMobileNO is called.
                    if (phonestr.length() == 11 && Utils.isMobileNO(phonestr)) {
                        if (pwdstr.length() == 0) {
                            Utils.Toast(getApplicationContext(), "请输入密码");
                            pwdEt.startAnimation(shake);
                        } else {
                            // The progress dialog covers the request and is dismissed in both
                            // onResponse and onFail.
                            dialoging.show();
                            mMap.clear();
                            mMap.put("mobile", phonestr);
                            // The plain password is never sent; only the MD5Util.md5 value of the
                            // entered text goes into the request.
                            mMap.put("password", MD5Util.md5(pwdstr));
                            NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopLogin, mMap, new IResponseListener() {
                                @Override
                                public void onResponse(String result) {
                                    // 响应中含有 token，不写入日志
                                    Log.e("9527", "登陆");
                                    // Only a fixed label is logged, so the reply body never
                                    // reaches the log.
                                    dialoging.dismiss();
                                    JSONObject info = null;
                                    codeAndmsg cam = FastJsonUtils.CodeandMsg(result);
                                    // A non-zero code skips all status handling and shows the
                                    // server message instead.
                                    if (cam.getCode() == 0) {
                                        String data = null;
                                        try {
                                            // The "data" field is read as a string and parsed a
                                            // second time into its own JSONObject, which holds
                                            // status, id, cause, token and info.
                                            data = FastJsonUtils.jobBean(result).optString("data");
                                            info = new JSONObject(data);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        //0审核中,1审核成功,2审核失败
                                        int status = info.optInt("status");
                                        // Kept in a field so the rejection dialog's button can
                                        // send it later, after this callback has returned.
                                        userid = info.optInt("id");
                                        //审核错误
                                        String cause = info.optString("cause");
                                        //格式化审核错误信息
                                        String causes = null;
                                        //判断拿到字段
                                        if (cause.contains("lawyerCertPhotoFront")) {
                                            //替换字符串
                                            causes = cause.replace("lawyerCertPhotoFront", "法人身份证正面照错误");
                                        } else if (cause.contains("certificateTo")) {
                                            // Only the first matching key is translated. A cause
                                            // containing both keys has only lawyerCertPhotoFront
                                            // replaced, and a cause containing neither leaves
                                            // causes null.
                                            causes = cause.replace("certificateTo", "法人身份证有效期错误");
                                        }
                                        //是1,进入
                                        if (status == 1) {
                                            // Assigned before jsonToPhoneLogin runs, because that
                                            // method reads this field into the new Member.
                                            token = info.optString("token");//唯一标识
                                            member = jsonToPhoneLogin(info.optString("info"));
                                            loginSucess(member);
                                        } else if (status == 0) {
                                            // Status 0 is also what optInt returns when "status"
                                            // is missing, so such a reply is treated as pending;
                                            // both buttons only close the dialog.
                                            dialog.setMessage("你的账户正在审核中，请耐心等待")
                                                    .setTitle("提醒")
                                                    .setPositive("知道了")
                                                    .setNegtive("离开")
                                                    .setSingle(false)
                                                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                                        @Override
                                                        public void onPositiveClick() {
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onNegtiveClick() {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        } else if (status == 2) {
                                            //判断错误之后的处理
                                            if (causes == null) {
                                                // With no known key in the cause, the raw server
                                                // text is shown unchanged.
                                                causes = cause;
                                            }
                                            dialog.setMessage("很抱歉，你的账户审核不通过，被拒原因" + causes)
                                                    .setTitle("提醒")
                                                    .setPositive("重新注册")
                                                    .setNegtive("离开")
                                                    .setSingle(false)
                                                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                                        @Override
                                                        public void onPositiveClick() {
                                                            dialog.dismiss();
                                                            // Cleared first because the map still holds the
                                                            // mobile and password keys from the login request.
                                                            mMap.clear();
                                                            mMap.put("id", String.valueOf(userid));
                                                            //清除账号，重新注册
                                                            NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UpdateNotPassData, mMap, new IResponseListener() {
                                                                @Override
                                                                public void onResponse(String result) {
                                                                    //清除返回数据
                                                                    Log.e("9527", "重新注册: " + result);
                                                                    // Reset request: on code 0 it caches the raw reply
                                                                    // and opens registration with the account id;
                                                                    // otherwise it shows the server message.
                                                                    dialoging.dismiss();
                                                                    codeAndmsg cam = FastJsonUtils.CodeandMsg(result);
                                                                    //请求返回成功，继续 下一步注册
                                                                    if (cam.getCode() == 0) {
                                                                        Intent intent = new Intent();
                                                                        intent.setClass(BusinessLoginActivity.this, RegisterAct001.class);
                                                                        // The id is passed as text, e.g. userid 57 becomes
                                                                        // "57".
                                                                        intent.putExtra("MEMBERID", String.valueOf(userid));
                                                                        //传给下一步
                                                                        aCache.put("MEMBEROBJECT", result);
                                                                        startActivity(intent);
                                                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                                                    } else {
                                                                        Utils.Toast(BusinessLoginActivity.this, cam.getMsg());
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(HttpException e) {
                                                                    dialoging.dismiss();
                                                                    Log.e("9527", "清除账号: " + e.toString());
                                                                    Toast.makeText(BusinessLoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onNegtiveClick() {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    } else {
                                        // A login failure keeps the typed phone and password so
                                        // the user can correct them and try again.
                                        Utils.Toast(BusinessLoginActivity.this, cam.getMsg());
                                    }
                                }

                                @Override
                                public void onFail(HttpException e) {
                                    // Network failures close the dialog and show the exception
                                    // text directly in a toast.
                                    dialoging.dismiss();
                                    Log.e("9527", "登陆: " + e.toString());
                                    Toast.makeText(BusinessLoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Reached for a non-empty number that is not 11 characters long or fails
                        // Utils.isMobileNO.
                        Utils.Toast(getApplicationContext(), "请输入正确手机号");
                        phoneEt.startAnimation(shake);
                    }
                }
                break;
            case R.id.tv_register:
                //注册
                intent.setClass(BusinessLoginActivity.this, RegisterAct001.class);
                // Marker text that tells the registration screen this is a new user rather than a
                // reset account.
                aCache.put("MEMBEROBJECT", "新用户");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.forget:
                //忘记密码
                intent.setClass(BusinessLoginActivity.this, BusForgetPwdActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tuichu:
                //退出
                finish();
                break;
        }
    }

    /*验证码计时器*/
    public class CountDownTimerUtils extends CountDownTimer {
        /**
         * The timer drives getcoadTv's countdown text: the total and tick lengths are in
         * milliseconds and are passed straight to CountDownTimer.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // While counting, the label shows whole seconds left and cannot be clicked. For
            // example, 59999 ms / 1000 gives "59".
            getcoadTv.setClickable(false);
            getcoadTv.setText(millisUntilFinished / 1000 + "");
            SpannableString spannableString = new SpannableString(getcoadTv.getText().toString());
            getcoadTv.setText(spannableString);
            getcoadTv.setTextColor(Color.parseColor("#666666"));
        }

        @Override
        public void onFinish() {
            // Restores the original label and colour and makes it clickable again once the
            // countdown ends.
            getcoadTv.setText("获取验证码");
            getcoadTv.setTextColor(Color.parseColor("#7348FF"));
            getcoadTv.setClickable(true);
        }

    }

    /*登陆成功*/
    private void loginSucess(Member mem) {

        // Stores id, nickname and avatar in ACache, opens the merchant home screen and finishes
        // this activity so Back does not return to login.
        Toast.makeText(this, "欢迎回来", Toast.LENGTH_SHORT).show();
        //认证信息本缓存
        aCache.put("User_id", String.valueOf(mem.getMemberid()));
        aCache.put("User_name", mem.getNickname());
        aCache.put("User_url", mem.getAvatar());
        startActivity(new Intent(BusinessLoginActivity.this, BusMainAct.class));
        // finish() removes the login screen from the back stack after the home screen starts.
        finish();
    }

    /**
     * json转对象
     */
    public Member jsonToPhoneLogin(String josn) {
        // Assigns the member field as well as returning it. It maps name to nickname, id to
        // memberid and img to avatar, copies the token field, and marks the member as logged in.
        // Invalid JSON is swallowed, and a Member with none of these values set is returned.
        member = new Member();
        try {
            JSONObject data = new JSONObject(josn);

            member.setNickname(data.optString("name"));
            member.setMemberid(data.optInt("id"));
            member.setAvatar(data.optString("img"));
            member.setIm_token(token);
            member.setIsLogin(1);
        } catch (JSONException e) {

        }
        return member;
    }
}
