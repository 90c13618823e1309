/*
 * Shows the details of one VIP card reached by scanning and lets the logged-in member claim it.
 * initData reads the vipId, isHave and userCardById extras and loads the login member. It then
 * binds the views and requests the card details, filling the screen from the response's data
 * object through jsonToCard. The claim button posts the card id and member id, and on success
 * returns result code 2 and closes. Both requests reuse the mMap field, and each callback
 * dismisses the shared loading dialog.
 */
package com.ixvivex.payment.activity;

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

public class ScanVipCardDetailActivity extends BaseActivity {
    private CustomDialog dialoging;
    private RelativeLayout backRl;
    private TextView  nameTv01, nameTv02, cardidTv, timeTv01, timeTv02, priceTv, countTv01, ruleTv, tv_phone, tv_address,tv_jifen, tv_date,tv_datedetail;
    private TextView tv_gift, tv_go;
    private RelativeLayout rl_CDateType,rl_CDate;
    private ImageView imgIv01, imgIv02;

    /**
     * Shared request parameters. The map is cleared before each request so the detail request's
     * keys (isHave, id, userCardById) are not sent with the claim post.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    /**
     * Stays 0 when no member is logged in, and that 0 is what the claim request sends as userId.
     */
    int userId;
    Member member;
    String message;
    private String vipId;
    String isHave;
    /**
     * Filled only when the detail response arrives, so tapping the gift link before then passes a
     * null cardNum extra.
     */
    String cardNum;
    private CardDetails list;
    String userCardById;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_scan_vipcarddetails;
    }

    @Override
    protected void initData() {
        // The caller must supply isHave, because it is compared with equals further down.
        vipId = getIntent().getStringExtra("vipId");
        isHave = getIntent().getStringExtra("isHave");
        userCardById= getIntent().getStringExtra("userCardById");
        member=new MemberDAO(this).getLoginMember();
        if (member!=null){
            userId=member.getMemberid();
        }

        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialoging.show();
        // Views must be bound before the detail request and the button-label code below, since
        // both write to the view fields.
        initView();
        doVipCardNet();
        // "1" marks the card as already claimed, so the button is relabelled and made unclickable.
        // Any other value offers the claim. onClick checks the label text, so the label itself
        // carries the claimed state.
        if (isHave.equals("1")) {
            tv_go.setText("已领取");
            tv_go.setClickable(false);
        }else{
            tv_go.setText("立即领取");
        }

    }
    /**
     * GETs the card details and fills the views when the server returns code 0. For any other code
     * it shows the server's msg as a toast.
     */
    private void doVipCardNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("isHave", isHave);
        mMap.put("id", vipId);
        mMap.put("userCardById",userCardById);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserCodeOne, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "礼品详情: " + result);
                codeAndmsg codeAndMsgs = FastJsonUtils.CodeandMsg(result);
                if(codeAndMsgs.getCode()==0){
                    // jsonToCard never returns null, so the null check below always passes. If
                    // data is missing, optString gives "", parsing fails inside jsonToCard and the
                    // card's fields stay unset.
                    String data = FastJsonUtils.jobBean(result).optString("data");
                    list=jsonToCard(data);
                    if (list!=null){
                        nameTv01.setText(list.getName());
                        nameTv02.setText(list.getShopName());
                        cardidTv.setText(list.getId());
                        cardNum=list.getCardNum();
                        // The shown value is the sum of both integral fields, so "30" and "20"
                        // display as "50". An empty or non-numeric value counts as zero.
                        tv_jifen.setText(String.valueOf(VipCardDetailActivity.parseIntegral(list.getConsumeIntegral()) + VipCardDetailActivity.parseIntegral(list.getGeneralIntegral())));
                        //控制会员日的显示
                        if (!list.getVipDateType().equals("null")){
                            // optString turns a JSON null into the text "null", which is why this
                            // compares against that string rather than a null reference.
                            rl_CDateType.setVisibility(View.VISIBLE);
                            rl_CDate.setVisibility(View.VISIBLE);
                            // "0" shows week and "1" shows month. Any other value shows both rows
                            // but leaves tv_date's text as it was.
                            if (list.getVipDateType().equals("0")){
                                tv_date.setText("周");
                            }else  if (list.getVipDateType().equals("1")){
                                tv_date.setText("月");
                            }
                            tv_datedetail.setText(list.getVipDate());
                        }else{
                            rl_CDateType.setVisibility(View.GONE);
                            rl_CDate.setVisibility(View.GONE);
                        }
                        Log.e("9527", "会员日: " +list.getVipDateType()+"会员周期："+ list.getVipDate());
                        tv_phone.setText("商家电话："+list.getShopMobile());
                        tv_address.setText("地址："+list.getShopAddress());
                        // expireType "1" shows a date range made from the first 10 characters of
                        // each timestamp, so a "YYYY-MM-DD hh:mm:ss" value shows as "YYYY-MM-DD".
                        // Both times must be at least 10 characters long or substring throws. "2"
                        // means permanent and "0" means valid until all are claimed. Other values
                        // leave both labels unchanged.
                        if (list.getExpireType().equals("1")) {
                            timeTv01.setText("有效期："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                            timeTv02.setText("活动时间："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                        } else if (list.getExpireType().equals("2")) {
                            timeTv01.setText("有效期：永久");//不限时间(永久有效)
                            timeTv02.setText("有效期：永久");//不限时间(永久有效)
                        } else if (list.getExpireType().equals("0")) {
                            timeTv01.setText("有效期：领完服务");
                            timeTv02.setText("有效期：领完服务");
                        }
                        priceTv.setText(list.getPrice());
                        // Shows the remaining count, for example residueCount "12" displays as
                        // "共12份".
                        countTv01.setText("共"+list.getResidueCount()+"份");
                        ruleTv.setText(list.getRule());
                        // optString never yields null, so after a successful parse these checks
                        // pass even when the key was absent, and Glide then receives "".
                        if (list.getPhotoUrl() != null)
                            Glide.with(ScanVipCardDetailActivity.this).load(list.getPhotoUrl()).into(imgIv01);
                        if (list.getShopImg()!=null)
                            Glide.with(ScanVipCardDetailActivity.this).load(list.getShopImg()).into(imgIv02);
                    }
                }else{
                    Utils.Toast(ScanVipCardDetailActivity.this,codeAndMsgs.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());

            }
        });
    }
    /**
     * Binds every view this screen writes to and registers the activity as click listener for the
     * back row, the gift link and the claim button. onClick tells them apart by view id.
     */
    private void initView() {
        nameTv01 = (TextView) findViewById(R.id.tv_name01);
        nameTv02 = (TextView) findViewById(R.id.tv_name02);
        cardidTv = (TextView) findViewById(R.id.tv_id);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rl_CDateType = (RelativeLayout) findViewById(R.id.rl_CDateType);
        rl_CDate = (RelativeLayout) findViewById(R.id.rl_CDate);
        tv_datedetail = (TextView) findViewById(R.id.tv_datedetail);

        tv_gift = (TextView) findViewById(R.id.tv_gift);
        tv_go = (TextView) findViewById(R.id.tv_go);

        timeTv01 = (TextView) findViewById(R.id.tv_time01);
        timeTv02 = (TextView) findViewById(R.id.tv_time02);
        priceTv = (TextView) findViewById(R.id.tv_price);
        countTv01 = (TextView) findViewById(R.id.tv_count01);
        ruleTv = (TextView) findViewById(R.id.tv_rule);
        imgIv01 = (ImageView) findViewById(R.id.iv_img01);
        imgIv02 = (ImageView) findViewById(R.id.iv_img02);

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);

        tv_gift.setOnClickListener(this);
        tv_go.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only the gift branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_gift:
                // Opens the gift list for this card with request code 5, passing the card id,
                // claimed flag, card number and the type "领取".
                intent.setClass(getApplication(), ScanGiftMarketListAct.class);
                intent.putExtra("vipId", vipId);
                intent.putExtra("isHave", isHave);
                intent.putExtra("cardNum", cardNum);
                intent.putExtra("type","领取");
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_go:
                // The claim request is sent only while the label reads the claim text. The claimed
                // label or a pending request leaves the tap ignored.
                if (tv_go.getText().toString().equals("立即领取")) {
                    // Disabled before posting so repeated taps cannot send duplicate claims. Only
                    // onFail enables it again; a non-zero server code leaves it disabled.
                    tv_go.setClickable(false);
                    dialoging.show();
                    mMap.clear();
                    // Parsing and re-formatting normalises the id, so "007" is sent as "7". A
                    // non-numeric vipId throws NumberFormatException before anything is sent.
                    mMap.put("cardId", String.valueOf( Integer.parseInt(vipId)));
                    mMap.put("userId", String.valueOf(userId));
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.VipUserGet, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String result) {
                            dialoging.dismiss();
                            Log.e("9527", "领取礼品: " + result);
                            codeAndmsg Msg = FastJsonUtils.CodeandMsg(result);
                            if(Msg.getCode() == 0){
                                message = FastJsonUtils.jobBean(result).optString("msg");
                                Intent intent = new Intent();
                                // Result code 2 tells the calling screen that the claim succeeded.
                                // The toast is shown after finish and still uses this activity as
                                // its context.
                                setResult(2, intent);
                                finish();
                                Utils.Toast(ScanVipCardDetailActivity.this, message);
                            }else{
                                Utils.Toast(ScanVipCardDetailActivity.this, Msg.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "onResponse: " + e.toString());
                            // A transport failure re-enables the button so the member can retry
                            // the claim.
                            tv_go.setClickable(true);
                            Utils.Toast(ScanVipCardDetailActivity.this, "会员卡领取失败");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    /**
     * Copies each known key into a new CardDetails with optString, so a missing key becomes "". If
     * data is not valid JSON, the exception is swallowed and a card with unset fields is returned.
     * The result is never null.
     */
    public CardDetails jsonToCard(String data) {
        CardDetails card = new CardDetails();
        try {
            JSONObject jobBean = new JSONObject(data);
            card.setId(jobBean.optString("id"));
            card.setName(jobBean.optString("name"));
            card.setExpireTime(jobBean.optString("expireTime"));
            card.setCreateTime(jobBean.optString("createTime"));
            card.setRule(jobBean.optString("rule"));
            card.setPrice(jobBean.optString("price"));
            card.setResidueCount(jobBean.optString("residueCount"));
            card.setAllCount(jobBean.optString("allCount"));
            card.setGetCount(jobBean.optString("getCount"));
            card.setPhotoUrl(jobBean.optString("photoUrl"));
            card.setVipDateType(jobBean.optString("vipDateType"));
            card.setVipDate(jobBean.optString("vipDate"));
            card.setExpireType(jobBean.optString("expireType"));
            card.setConsumeIntegral(jobBean.optString("consumeIntegral"));
            card.setGeneralIntegral(jobBean.optString("generalIntegral"));
            card.setCardNum(jobBean.optString("cardNum"));
            card.setShopMobile(jobBean.optString("shopMobile"));//商家客服
            card.setShopAddress(jobBean.optString("shopAddress"));//商家地址
            card.setShopImg(jobBean.optString("shopImg"));//商家默认照片
            card.setShopName(jobBean.optString("shopName"));//商家店名

        } catch (JSONException e) {

        }
        return card;
    }
}
