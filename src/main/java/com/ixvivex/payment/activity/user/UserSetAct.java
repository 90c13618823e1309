/*
 * Shows whether a login password and a payment password are set for the user whose id arrives in
 * the "User_id" extra. doGetMemberInfo fetches the member profile, and jsonToMember turns its data
 * object into a MemberInfo. ispwd, ispaypwd and mobile are kept in fields for the two row labels
 * and for the intents started from those rows. Each row opens its setup screen with request code
 * 5. A return with result code 2 shows the loading dialog and fetches again, so the labels
 * refresh.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class UserSetAct extends BaseActivity {
    private TextView paypwd,pwd;
    private RelativeLayout backRl,rl_pwd,rl_paypwd;
    /**
     * Cleared before each fetch so only userId is sent.
     */
    private HashMap<String,String> mMap = new HashMap<>();
    private CustomDialog dialoging;
    MemberInfo memberInfo;
    /**
     * Both flags and mobile stay null until the first fetch succeeds; a row tapped earlier passes
     * null extras.
     */
    String ispwd;
    String ispaypwd;
    String mobile;
    String userId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_user;
    }

    @Override
    protected void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        // Shown before the first fetch and dismissed by either of its callbacks.
        dialoging.show();
        userId  = getIntent().getStringExtra("User_id");
        backRl = findViewById(R.id.rl_back);
        pwd = findViewById(R.id.pwd);
        paypwd = findViewById(R.id.paypwd);
        rl_pwd = findViewById(R.id.rl_pwd);
        rl_paypwd = findViewById(R.id.rl_paypwd);
        backRl.setOnClickListener(this);
        rl_pwd.setOnClickListener(this);
        rl_paypwd.setOnClickListener(this);

        doGetMemberInfo();
    }


    private void doGetMemberInfo() {
        mMap.clear();
        mMap.put("userId",String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String data) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+data);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(data);
                if (cm.getCode() == 0) {
                    // jsonToMember always returns an object, so the null check below always
                    // passes. Missing keys come back as empty strings from optString.
                    JSONObject jsonObject = FastJsonUtils.jobBean(data);
                    memberInfo = jsonToMember((jsonObject.optString("data")));
                    if (memberInfo != null) {
                        ispwd = memberInfo.getIspwd();
                        ispaypwd=memberInfo.getIspaypwd();
                        mobile=memberInfo.getMobile();
                        // "0" shows "未设置" (not set); any other value, including an empty string
                        // from a missing key, shows "已设置" (set).
                        if (ispwd.equals("0")) {
                            pwd.setText("未设置");
                        } else {
                            pwd.setText("已设置");
                        }
                        if(ispaypwd.equals("0")){
                            paypwd.setText("未设置");
                        }else{
                            paypwd.setText("已设置");
                        }
                    }
                } else {
                    Utils.Toast(UserSetAct.this, cm.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+e.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_pwd:
                intent.setClass(UserSetAct.this, PwdSetAct.class);
                intent.putExtra("ispwd", ispwd);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_paypwd:
                intent.setClass(UserSetAct.this, PayPwdSetAct.class);
                intent.putExtra("ispaypwd", ispaypwd);
                // mobile comes from the profile's "account" key.
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2 for request 5 triggers a refetch; any other return leaves the labels
        // unchanged.
        if (resultCode == 2 && requestCode == 5) {
            dialoging.show();
            doGetMemberInfo();
        }
    }


    /**
     * Maps "id" to uid and "account" to mobile; the other keys keep their names. If s is not valid
     * JSON, the exception is swallowed and a MemberInfo is returned with no setter called.
     */
    public MemberInfo jsonToMember(String s) {
        MemberInfo member = new MemberInfo();
        try {
            JSONObject jsonObject = new JSONObject(s);
            member.setUid(jsonObject.optString("id"));
            member.setMobile(jsonObject.optString("account"));
            member.setNickname(jsonObject.optString("nickName"));
            member.setAvatar(jsonObject.optString("avatar"));
            member.setIspwd(jsonObject.optString("ispwd"));
            member.setIspaypwd(jsonObject.optString("ispaypwd"));
        } catch (JSONException e) {
        }
        return member;
    }


}
