/*
 * Shows the details of one membership card. initData reads the card id from the launching Intent's
 * "vipId" extra, builds the loading dialog, binds views in initView and then calls dovipCardNet.
 * That method sends a GET to BaseAPI.VipCardGet with the id, parses the reply into a CardDetails,
 * and fills the text rows, the expiry row and the card image. The id returned in the reply is kept
 * in cardid, which the gift-list button passes on, so that button only carries a value after the
 * request has succeeded. jsonToCard is a separate hand-written mapping of a card JSON object onto
 * CardDetails.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class BusVipCardDetailActivity extends BaseActivity {
    String VipDate;
    private TextView tv_cardname, tv_price, tv_type, tv_neijifen, tv_waijifen, tv_date, tv_datedetail, tv_typedate,
            tv_mun, ruleTv;
    private RelativeLayout rl_CDateType, rl_CDate, rl_typedate;
    private CustomDialog dialoging;
    /**
     * Request parameters reused by every call; dovipCardNet clears it first so no keys from an
     * earlier request are sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Holds a single parsed CardDetails, not a collection; it is assigned only when the response
     * code is 0.
     */
    private CardDetails list;
    private ImageView iv_img;
    /**
     * Card id taken from the server reply rather than from vipId; it stays null until a successful
     * response arrives, and onClick forwards it to the gift list.
     */
    private String cardid;
    /**
     * 选中想看的会员卡ID
     */
    private String vipId;
    private ImageView guanlian;
    private RelativeLayout backRl;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_bus_vip_card_detail;
    }

    @Override
    protected void initData() {
        // If the extra is absent this is null, and the null is put into the request map unchanged.
        vipId = getIntent().getStringExtra("vipId");
        Log.e("9527", "vipId: "+vipId);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        // initView must run before dovipCardNet, because the response callback writes into the
        // views that initView looks up.
        initView();
        dovipCardNet();
    }

    //会员卡详情
    private void dovipCardNet() {
        // The dialog is dismissed in both onResponse and onFail, so it closes whether the request
        // succeeds or fails.
        dialoging.show();
        mMap.clear();
        mMap.put("cardId", vipId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡详情: " + result);
                codeAndmsg cam = FastJsonUtils.CodeandMsg(result);
                // Code 0 means success; any other code only shows the server's message in a toast
                // and leaves every view untouched.
                if (cam.getCode() == 0) {
                    list = FastJsonUtils.jobBean(result, CardDetails.class);
                    // A null parse result skips all view updates, so the layout keeps its default
                    // contents.
                    if (list != null) {
                        cardid = list.getId();
                        tv_cardname.setText(list.getName());
                        tv_price.setText("￥" + list.getPrice());//会员卡价格
                        tv_neijifen.setText(list.getConsumeIntegral());
                        tv_waijifen.setText(list.getGeneralIntegral());
                        // Without a date type, both period rows are hidden; otherwise "0" shows
                        // week and "1" shows month, while any other value leaves tv_date's layout
                        // text but still shows the period value.
                        if (list.getVipDateType() == null) {
                            rl_CDateType.setVisibility(View.GONE);
                            rl_CDate.setVisibility(View.GONE);
                        } else if (list.getVipDateType() != null) {
                            if (list.getVipDateType().equals("0")) {
                                tv_date.setText("周");
                            } else if (list.getVipDateType().equals("1")) {
                                tv_date.setText("月");
                            }
                            //会员购买的周期
                            tv_datedetail.setText(list.getVipDate());
                        }
                        //期次,享受次数
                        tv_mun.setText(list.getAllCount());
                        //0 领完服务 1 有效时间 2 长久使用
                        if (list.getExpireType().equals("0")) {
                            // Expire type "0" shows the used-up label and hides the expiry-time
                            // row; a value other than "0", "1" or "2" changes neither the label
                            // nor the row.
                            tv_type.setText("领完服务");
                            rl_typedate.setVisibility(View.GONE);
                        } else if (list.getExpireType().equals("1")) {
                            // Type "1" is the only case that shows the expiry-time row.
                            tv_type.setText("失效时间");
                            rl_typedate.setVisibility(View.VISIBLE);
                            // substring(0, 11) keeps characters 0 through 10 of expireTime, so
                            // that string must be at least 11 characters long here.
                            tv_typedate.setText(list.getExpireTime().substring(0, 11));
                        } else if (list.getExpireType().equals("2")) {
                            // Type "2" means the card never expires, so the expiry-time row is
                            // hidden.
                            tv_type.setText("永不");
                            rl_typedate.setVisibility(View.GONE);
                        }
                        ruleTv.setText(list.getRule());

                        // Glide is only asked to load when a photo URL exists; otherwise iv_img
                        // keeps whatever the layout gives it.
                        if (list.getPhotoUrl() != null) {
                            Glide.with(BusVipCardDetailActivity.this).load(list.getPhotoUrl()).into(iv_img);
                        }
                    }
                } else {
                    // The toast reads cam.getMsg(), so the text comes from the server's reply.
                    Utils.Toast(BusVipCardDetailActivity.this, cam.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // Failures are only logged after closing the dialog; the user sees no message and
                // the views stay empty.
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡详情: " + e.toString());
            }
        });
    }


    /**
     * Binds every view the response callback fills, and registers this activity as click listener
     * for the back row and the gift-list icon.
     */
    private void initView() {
        iv_img = findViewById(R.id.iv_img);
        tv_cardname = findViewById(R.id.tv_cardname);
        tv_price = findViewById(R.id.tv_price);
        rl_CDateType = findViewById(R.id.rl_CDateType);
        rl_CDate = findViewById(R.id.rl_CDate);
        rl_typedate = findViewById(R.id.rl_typedate);
        tv_typedate = findViewById(R.id.tv_typedate);
        tv_neijifen = findViewById(R.id.tv_neijifen);
        tv_waijifen = findViewById(R.id.tv_waijifen);
        tv_date = findViewById(R.id.tv_date);
        guanlian = findViewById(R.id.guanlian);
        tv_datedetail = findViewById(R.id.tv_datedetail);
        tv_mun = findViewById(R.id.tv_mun);
        ruleTv = findViewById(R.id.tv_rule);
        tv_type = findViewById(R.id.tv_type);
        backRl = findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        guanlian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // One Intent is built for every click but is only used by the gift-list branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.guanlian:
                //关联礼品列表
                intent.setClass(BusVipCardDetailActivity.this, AboutGiftListAct.class);
                // cardid is null if the detail request has not succeeded yet, and the next screen
                // then receives no card id.
                intent.putExtra("cardid", cardid);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    /**
     * json转对象
     */
    public CardDetails jsonToCard(String josn) {
        // optString returns an empty string for a missing key, so absent fields become empty text
        // rather than null. If the input is not valid JSON, the exception is swallowed and a
        // CardDetails with none of these setters applied is returned.
        CardDetails sot = new CardDetails();
        try {
            JSONObject data = new JSONObject(josn);

            sot.setId(data.optString("id"));
            sot.setName(data.optString("name"));
            sot.setExpireTime(data.optString("expireTime"));
            sot.setCreateTime(data.optString("createTime"));
            sot.setRule(data.optString("rule"));
            sot.setPrice(data.optString("price"));
            sot.setResidueCount(data.optString("residueCount"));
            sot.setAllCount(data.optString("allCount"));
            sot.setGetCount(data.optString("getCount"));
            sot.setPhotoUrl(data.optString("photoUrl"));
            sot.setVipDateType(data.optString("vipDateType"));
            sot.setVipDate(data.optString("vipDate"));
            sot.setExpireType(data.optString("expireType"));
            sot.setConsumeIntegral(data.optString("consumeIntegral"));
            sot.setGeneralIntegral(data.optString("generalIntegral"));
            sot.setCardNum(data.optString("cardNum"));

        } catch (JSONException e) {

        }
        return sot;
    }
}
