/*
 * Shows one merchant's details passed in through the launching Intent and lets the current user
 * invite that merchant into a league. initData takes the user's id and name from ACache as the
 * referrer and copies the merchant extras into fields. It then calls initView to bind the views
 * and fill them. Tapping tv_type calls doAddNet, which posts the league, merchant and referrer
 * fields to the league-logging endpoint. On a zero code it returns result code 2 to the caller and
 * closes; otherwise it shows the server's message.
 */
package com.ixvivex.payment.activity.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.activity.ScanGiftMarketListAct;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class BusDetailActivity extends BaseActivity {


    private RelativeLayout backRl;
    private TextView tv_hangye;
    private TextView tv_type;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_address;

    /**
     * Request parameters for doAddNet, reused across invites and cleared before each post so no
     * key from an earlier request lingers.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    ButtomDialogView dialogView;
    private CustomDialog dialoging;
    private ACache aCache;
    private ImageView iv_img;
    View view;

    int isLogin = 0;//是否登陆0为未登陆，1为登陆
    String shopType ="";//类型
    String img= "";//头像
    String shopId= "";//商家id
    String name= "";//商家名称
    String address= "";//地址
    String mobile= "";//电话
    String leagueId= "";//联盟id
    String superId ="";//推荐人id
    String superName ="";//推荐人

    @Override
    protected void initData() {
        // The referrer id and name come from the locally cached login data, not from the Intent,
        // and are sent as superId and superName with every invite.
        aCache = ACache.get(this);
        superId = aCache.getAsString("User_id");
        superName= aCache.getAsString("User_name");

        shopType =getIntent().getStringExtra("shopType");//类型
        img =getIntent().getStringExtra("img");//头像
        shopId =getIntent().getStringExtra("shopId");//商家id
        name =getIntent().getStringExtra("name");//商家名称
        address =getIntent().getStringExtra("address");//地址
        mobile =getIntent().getStringExtra("mobile");//电话
        leagueId =getIntent().getStringExtra("leagueId");//联盟id

        // The dialog is built here, before initView and before any click can reach doAddNet, which
        // shows it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        // Views are bound only after every extra is read, because initView fills the text views
        // and the image from these fields.
        initView();
    }

    private void initView() {
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        tv_hangye = (TextView) findViewById(R.id.tv_hangye);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_img = (ImageView) findViewById(R.id.iv_img);

        // The image URL is optional: without it the Glide load is skipped and iv_img keeps what
        // the layout gives it.
        if (img != null) {
            Glide.with(getApplicationContext())
                    .load(img)
                    .dontAnimate()
                    .into(iv_img);
        }

        tv_hangye.setText(shopType);
        tv_name.setText(name);
        tv_address.setText(address);
        tv_phone.setText(mobile);

        // Both listeners point at this activity, so every tap is routed through onClick by view
        // id.
        backRl.setOnClickListener(this);
        tv_type.setOnClickListener(this);

    }

    String type;
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_type://邀请加入
                doAddNet();
                break;
            case R.id.tv_gift://查看礼品市场
                if (isLogin == 0){//未登陆
                    intent.setClass(this,LoginActivity.class );
                    startActivity(intent);
                    BusDetailActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }else if (isLogin == 1){//已登陆
                    intent.setClass(getApplication(), ScanGiftMarketListAct.class);
                    intent.putExtra("isHave","");
                    intent.putExtra("cardNum","");//卡号
                    intent.putExtra("type","查看");
                    startActivityForResult(intent,5);
                    BusDetailActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                break;
        }
    }

    /***
     * 邀请加入联盟
     */
    private void doAddNet() {
        // The loading dialog is shown before the request and dismissed in both callbacks, so it
        // closes whether the post succeeds or fails.
        dialoging.show();
        mMap.clear();

        mMap.put("leagueId", leagueId);//联盟id
        mMap.put("shopId", shopId);//商家id
        mMap.put("shopName", name);//商家名称
        mMap.put("img", img);//商家头像
        mMap.put("type", "1");//加入 1 邀请
        mMap.put("superId", superId);//推荐人id
        mMap.put("superName", superName);//推荐人
        // type and status are fixed values sent with every invite; only the league, merchant and
        // referrer fields change between calls.
        mMap.put("status", "0");//状态 0正常 ，1停用
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueLoggingSave, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "邀请加入联盟: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                Intent intent = new Intent();
                // Code 0 means success: result code 2 tells the launching screen the invite went
                // through, then this screen closes, and the toast still uses this activity as its
                // context.
                if (andmsg.getCode() == 0) {
                    setResult(2,intent);
                    finish();
                    Utils.Toast(BusDetailActivity.this,"邀请成功");
                }else {
                    Utils.Toast(BusDetailActivity.this, andmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException error) {
                // On a network failure only the dialog is closed and the error logged; the user
                // sees no message and the screen stays open for another try.
                dialoging.dismiss();
                Log.e("9527", "邀请加入联盟: " + error.toString());
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_bus_details;
    }
}
