/*
 * Last screen of registration. It shows the "time" and "num" strings received as extras. The go
 * button broadcasts "finishregiter" locally so the earlier registration screen closes, then closes
 * itself; the finish button closes only this screen. doLogin posts the "mobile" extra and an MD5
 * hash of the "pwd" extra to ShopLogin and turns the returned review status into a dialog.
 */
package com.ixvivex.payment.login;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 注册
 */
public class RegisterActFinish extends BaseActivity {


    /**
     * One dialog instance is reused, and doLogin sets it up for each status.
     */
    private CommonDialog dialog;
    LocalBroadcastManager mLocalBroadcastManager;//创建本地广播管理者对象
    private TextView finishTv;//结束
    private TextView numTv;//认证信息
    private TextView timeTv;//时间
    TextView goTv;
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Read from the launching intent and used only by doLogin.
     */
    String mobile,pwd;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_save_finish;
    }

    @Override
    protected void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        dialog = new CommonDialog(this);
        mobile=getIntent().getStringExtra("mobile");
        pwd=getIntent().getStringExtra("pwd");
        goTv = findViewById(R.id.tv_go);
        timeTv = findViewById(R.id.tv_time);
        numTv = findViewById(R.id.tv_num);
        finishTv = findViewById(R.id.tv_finish);
        timeTv.setText(getIntent().getStringExtra("time"));//时间
        numTv.setText(getIntent().getStringExtra("num"));//认证信息
        goTv.setOnClickListener(this);//返回到工商来登录
        finishTv.setOnClickListener(this);//结束此界面

    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_go://返回工商注册或登录界面
                // The broadcast is sent before finish, so any screen with a matching receiver
                // closes together with this one.
                Intent intent2 = new Intent();
                intent2.setAction("finishregiter");
                mLocalBroadcastManager.sendBroadcast(intent2);
                finish();
                break;
            case R.id.tv_finish://结束注册登录
                finish();
                break;
        }
    }
    /**
     * The map is filled and posted as form data. The response's "data" field is itself JSON text,
     * so it is parsed a second time to reach status, id and cause.
     */
    private void doLogin(){
        mMap.put("mobile", mobile);//手机号
        // The password is sent as MD5Util.md5 of the "pwd" extra.
        mMap.put("password", MD5Util.md5(pwd));//密码
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopLogin, mMap, new IResponseListener() {
            @Override
            public void onResponse(String resulte) {
                Log.e("9527", "登陆: "+resulte);
                codeAndmsg bean = FastJsonUtils.CodeandMsg(resulte);
                if (bean.getCode() == 0) {
                    JSONObject jsonObject = null;
                    try {
                        String data = FastJsonUtils.jobBean(resulte).optString("data");
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing key gives 0 from optInt, so a response without status is treated
                    // as pending review.
                    int status=jsonObject.optInt("status");//审核，0待审核,1通过,2驳回
                    int id=jsonObject.optInt("id");//iD
                    String cause=jsonObject.optString("cause");//审核驳回原因
                    String reason=null;
                    // Only the first matching field name, in this order, is replaced with its
                    // readable label. For example, a cause containing both "storeHallPhoto" and
                    // "storeHeadPhoto" has only "storeHallPhoto" replaced. If none match, reason
                    // stays null.
                    if (cause.contains("lawyerCertPhotoFront")){//法人信息错误
                        reason=cause.replace("lawyerCertPhotoFront","法人身份证正面照错误");
                    }else if (cause.contains("certificateTo")){//法人身份证过期
                        reason=cause.replace("certificateTo","法人身份证有效期错误");
                    }else if (cause.contains("businessLicenseCode")){//营业执照编号
                        reason=cause.replace("businessLicenseCode","营业执照编号");
                    }else if (cause.contains("storeHallPhoto")){//内景照图片
                        reason=cause.replace("storeHallPhoto","内景照图片错误");
                    }else if (cause.contains("storeHeadPhoto")){//门头照图片错误
                        reason=cause.replace("storeHeadPhoto","门头照图片错误");
                    }else if (cause.contains("storeCashierPhoto")){//收银台照图片错误
                        reason=cause.replace("storeCashierPhoto","收银台照图片错误");
                    }
                    // Status 0 and status 2 each get their own dialog, and both buttons only
                    // dismiss it. Any other status, including 1, shows nothing.
                    if (status==0) {//待审核
                        dialog.setMessage("你的账户正在审核中，请耐心等待").setTitle("提醒")
                                .setPositive("知道了").setNegtive("离开").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        }).show();
                    }else if (status==2) {//审核不通过
                        // The raw cause text is used when no known field name was found.
                        if (reason==null){
                            reason=cause;
                        }
                        dialog.setMessage("很抱歉，你的账户审核不通过，被拒原因"+reason).setTitle("提醒")
                                .setPositive("知道了").setNegtive("离开").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                } else {//数据出错
                    // A non-zero response code shows the server's message instead of a dialog.
                    Utils.Toast(RegisterActFinish.this, bean.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                Log.e("9527", "登陆: "+e.toString());
                Toast.makeText(RegisterActFinish.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
