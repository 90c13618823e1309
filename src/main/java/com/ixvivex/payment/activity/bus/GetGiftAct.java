/*
 * Shows a gift's details, lets the user pick a membership card, then posts a claim for that gift.
 * initData reads the gift fields from intent extras and binds the views. onClick opens
 * MyChooseVipCardListAct to pick a card. onActivityResult stores the picked card's id in cardId
 * and shows its name in viptypeTv. The submit branch of onClick sends giftId, cardId and the count
 * to BaseAPI.GiftDraw, but only once viptypeTv no longer shows its placeholder, so a card must be
 * picked before submitting.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.MyChooseVipCardListAct;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class GetGiftAct extends BaseActivity {
    private RelativeLayout backRl;
    private TextView countEt, viptypeTv;
    private RelativeLayout viptypeRl;
    String name;
    String time;
    String ismail;
    String rule;
    TextView nameTv, timeTv, ruleTv, ismailTv;
    TextView goTv;
    String giftId, cardId;
    CustomDialog dialoging;
    private HashMap<String, String> mMap = new HashMap<>();
    MyAdapter adapter;
    /**
     * Tags the card-picker launch so onActivityResult can tell its reply apart from other results.
     */
    private static final int REQUESTCODE = 1;
    View view;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_get_gift;
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");
        ismail = getIntent().getStringExtra("ismail");
        rule = getIntent().getStringExtra("rule");
        giftId = getIntent().getStringExtra("giftId");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        ruleTv = (TextView) findViewById(R.id.tv_rule);
        ismailTv = (TextView) findViewById(R.id.tv_ismail);
        viptypeRl = (RelativeLayout) findViewById(R.id.rl_viptype);
        viptypeTv = (TextView) findViewById(R.id.tv_viptype);
        countEt = (TextView) findViewById(R.id.et_count);
        goTv = (TextView) findViewById(R.id.tv_go);


        backRl.setOnClickListener(this);
        goTv.setOnClickListener(this);
        viptypeRl.setOnClickListener(this);
        nameTv.setText(name);
        timeTv.setText(time);
        ruleTv.setText(rule);
        // "0" shows the not-free-shipping text and "1" the free-shipping text; any other value
        // leaves the view's layout text as it is.
        if (ismail.equals("0")) {
            ismailTv.setText("不包邮");
        } else if (ismail.equals("1")) {
            ismailTv.setText("包邮");
        }
        // Loading dialog shown while the claim request runs; both network callbacks dismiss it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Loaded on every click but played only when submit is pressed with no card chosen.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_viptype:
                intent.setClass(GetGiftAct.this, MyChooseVipCardListAct.class);
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_go:
                // "请选择" is the placeholder that only onActivityResult replaces, so matching it
                // means no card has been picked yet.
                if (viptypeTv.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择会员卡");
                    viptypeTv.startAnimation(shake);
                } else {
                    dialoging.show();
                    dialoging.show();
                    // The map is reused across submissions, so old entries are cleared before the
                    // new parameters go in.
                    mMap.clear();
                    mMap.put("giftId", giftId);
                    mMap.put("cardId", cardId);
                    // The count is sent as the raw text of the field, with no check here that it
                    // is a number.
                    mMap.put("count", countEt.getText().toString());
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.GiftDraw, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String respMsg) {
                            dialoging.dismiss();
                            Log.e("9527", "领取礼品: " + respMsg);
                            codeAndmsg cm = FastJsonUtils.CodeandMsg(respMsg);
                            // Code 0 means success, and the screen closes; any other code shows
                            // the server's message and keeps the screen open so the user can
                            // retry.
                            if (cm.getCode() == 0) {
                                Utils.Toast(GetGiftAct.this, "领取礼品成功");
                                finish();
                            } else {
                                Utils.Toast(GetGiftAct.this, cm.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            // A transport failure only closes the dialog and logs; the user gets
                            // no message.
                            dialoging.dismiss();
                            Log.e("9527", "领取礼品: " + e.toString());
                        }
                    });

                }
                break;
        }
    }

    //接收选中的会员卡
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so the picker has to call setResult with result code 1 and put
        // the extras "cardId" and "cardname".
        if (resultCode == 1 && requestCode == REQUESTCODE) {
            cardId = data.getStringExtra("cardId");
            viptypeTv.setText(data.getStringExtra("cardname"));
        }
    }
}
