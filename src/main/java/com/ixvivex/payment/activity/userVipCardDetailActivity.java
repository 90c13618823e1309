/*
 * Shows the details of one membership card and lets the user claim it. The card id and a mode flag
 * come from the launching intent, and a GET fetches the card. The response's "data" object is
 * parsed twice, once into card fields and once into shop fields, and then fills the screen. In
 * mode "1" a claim button posts the card id and the logged-in user's id; on success the screen
 * returns result code 2 and closes. Both requests share mMap, clear it first, and show the loading
 * dialog until their callback dismisses it.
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

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * onClick overrides BaseActivity's handler, and initView registers this activity as the click
 * listener for the back row, the gift link and the claim button.
 */
public class userVipCardDetailActivity extends BaseActivity {

    private CustomDialog dialoging;

    //返回
    private RelativeLayout backRl;

    private TextView nameTv01;
    private TextView nameTv02;
    private TextView countTv01;
    private TextView tv_gift;
    private TextView tv_jifen;
    private TextView cardidTv;
    private TextView tv_phone,tv_address;
    private TextView timeTv01;
    private TextView timeTv02;
    private TextView priceTv,ruleTv;
    private TextView tv_date,tv_datedetail;
    private ImageView imgIv01;
    private ImageView imgIv02;
    private TextView tv_go;
    private RelativeLayout rl_CDateType,rl_CDate;

    /**
     * Set only after a detail response with code 0; jsonToCard never returns null, so after that
     * point it always holds an object.
     */
    private CardDetails list;
    /**
     * Reused by the detail GET and the claim POST, which is why each request clears it before
     * adding its own keys.
     */
    private HashMap<String ,String> mMap = new HashMap<>();

    /**
     * cardNum is copied from the loaded card and passed on by the gift link, so it is still null
     * if the link is tapped before the detail response arrives.
     */
    String type,cardNum;
    Member  shops,member;
    /**
     * Stays 0 when no member is logged in, and 0 is then what the claim request sends.
     */
    int userId;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipcarddetails;
    }
    private String vipId;
    @Override
    protected void initData() {
        vipId = getIntent().getStringExtra("vipId");
        type = getIntent().getStringExtra("type");
        Log.e("9527","vipId: "+vipId);
        // Reads the logged-in member through MemberDAO; only its id is used, as the user id in the
        // claim request.
        member=new MemberDAO(this).getLoginMember();
        if (member!=null){
            userId=member.getMemberid();
        }
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");

        // initView must run before dovipCardNet, because the response callback writes into the
        // views it looks up.
        initView();
        dovipCardNet();

        // type must not be null here, since equals on null throws. "0" hides the claim button, "1"
        // shows it, and any other value leaves the layout's default.
        if (type.equals("0")){
            tv_go.setVisibility(View.GONE);
        }else if (type.equals("1")){
            tv_go.setVisibility(View.VISIBLE);
        }
    }


    private void initView() {

        nameTv01 = (TextView) findViewById(R.id.tv_name01);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        rl_CDateType = (RelativeLayout) findViewById(R.id.rl_CDateType);
        rl_CDate = (RelativeLayout) findViewById(R.id.rl_CDate);

        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        nameTv02 = (TextView) findViewById(R.id.tv_name02);
        cardidTv = (TextView) findViewById(R.id.tv_id);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_datedetail = (TextView) findViewById(R.id.tv_datedetail);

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

    /**
     * Loads the card by its user-card id and fills every detail view from the single response; on
     * failure only the dialog is closed, so the views keep their layout content.
     */
    private void dovipCardNet() {
        dialoging.show();
        mMap.clear();

        mMap.put("userCardId", vipId);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserOne, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡详情: " + s);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(s);
                // Code 0 means success; any other code shows the server's msg as a toast and
                // leaves the views untouched.
                if (cm.getCode()==0) {

                    list  = jsonToCard(FastJsonUtils.jobBean(s).optString("data"));
                    // Parses the same "data" string again. jsonToShop also assigns shops itself,
                    // and since it always returns an object the shops calls below do not hit null.
                    shops  = jsonToShop(FastJsonUtils.jobBean(s).optString("data"));

                    if (list != null) {
                        nameTv01.setText(list.getName());
                        nameTv02.setText(shops.getNickname());
                        cardidTv.setText(list.getId());
                        cardNum=list.getCardNum();
                        // Both integral fields are parsed as decimals and added; an empty or
                        // non-numeric value, as optString returns for a missing key, counts as 0.
                        tv_jifen.setText(toIntegral(list.getConsumeIntegral()).add(toIntegral(list.getGeneralIntegral())).toPlainString());

                        // org.json turns a JSON null into the text "null", and only that value
                        // hides the member-day rows. A missing key gives an empty string, which
                        // keeps the rows visible.
                        if (!list.getVipDateType().equals("null")){
                            rl_CDateType.setVisibility(View.VISIBLE);
                            rl_CDate.setVisibility(View.VISIBLE);

                            // Type "0" is weekly and "1" is monthly; any other value leaves
                            // tv_date with its layout text, while tv_datedetail is still filled.
                            if (list.getVipDateType().equals("0")){
                                tv_date.setText("周");
                            }else if (list.getVipDateType().equals("1")){
                                tv_date.setText("月");
                            }
                            tv_datedetail.setText(list.getVipDate());
                        }else {
                            rl_CDateType.setVisibility(View.GONE);
                            rl_CDate.setVisibility(View.GONE);
                        }

                        Log.e("9527","会员日: "+ list.getVipDateType()+"会员周期："+list.getVipDate());

                        tv_phone.setText("商家电话："+shops.getPhone());
                        tv_address.setText("地址："+shops.getCity());


                        // Expire type "1" shows a dated range, "2" permanent and "0" until the
                        // cards run out; other values leave both time rows unchanged. The range
                        // keeps the first 10 characters of each time, so both times must be at
                        // least that long.
                        if (list.getExpireType().equals("1")){
                            timeTv01.setText("有效期："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                            timeTv02.setText("活动时间："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                        }else if (list.getExpireType().equals("2")){
                            timeTv01.setText("有效期：永久");
                            timeTv02.setText("有效期：永久");
                        }else if (list.getExpireType().equals("0")){
                            timeTv01.setText("有效期：领完服务");
                            timeTv02.setText("有效期：领完服务");
                        }

                        priceTv.setText(list.getPrice());
                        ruleTv.setText(list.getRule());
                        if (list.getPhotoUrl()!=null){
                            // Glide loads the image asynchronously and binds it to this activity's
                            // lifecycle.
                            Glide.with(userVipCardDetailActivity.this).load(list.getPhotoUrl()).into(imgIv01);
                        }
                        if (shops.getAvatar()!=null){
                            Glide.with(userVipCardDetailActivity.this).load(shops.getAvatar()).into(imgIv02);
                        }

                    }

                }else {
                    Utils.Toast(userVipCardDetailActivity.this,cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException t) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡详情: " + t.toString());
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only the gift case uses this intent; the claim success path builds its own.
        Intent intent=new Intent();

        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_gift://查看券
                // Opens the coupon list in view mode for this card, with isHave "1" and the card
                // number, under request code 5.
                intent.setClass(getApplication(), ScanGiftMarketListAct.class);
                intent.putExtra("vipId", vipId);
                intent.putExtra("isHave", "1");
                intent.putExtra("cardNum", cardNum);
                intent.putExtra("type", "查看");
                startActivityForResult(intent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_go://立即领取
                // Disabled so a second tap cannot send another claim while one is pending. Only
                // onFail enables it again, so after a non-zero code it stays disabled.
                tv_go.setClickable(false);

                dialoging.show();
                mMap.clear();
                // Parsing then re-formatting normalises the id; for example "0012" is sent as
                // "12". A null or non-numeric vipId makes parseInt throw before any request is
                // sent.
                mMap.put("cardId", String.valueOf(Integer.parseInt(vipId)));
                mMap.put("userId", String.valueOf(userId));
                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.VipUserGet, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        dialoging.dismiss();

                        Log.e("9527", "会员卡领取: " + s);
                        codeAndmsg cm=FastJsonUtils.CodeandMsg(s);
                        if (cm.getCode()==0){
                            String str = FastJsonUtils.jobBean(s).optString("msg");
                            Intent intent=new Intent();
                            // Result code 2 tells the caller that the claim succeeded. The toast
                            // after finish still uses this activity as its context.
                            setResult(2,intent);
                            finish();
                            Utils.Toast(userVipCardDetailActivity.this, str);
                        }else {
                            Utils.Toast(userVipCardDetailActivity.this, cm.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException t) {
                        dialoging.dismiss();
                        Log.e("9527", "onResponse: " + t.toString());
                        tv_go.setClickable(true);
                        Utils.Toast(userVipCardDetailActivity.this, "会员卡领取失败");
                    }
                });
                break;
        }

    }

    /**
     * Copies each card field by key with optString, so a missing key becomes an empty string.
     * Unparseable JSON yields an object with every field unset, never null.
     */
    public CardDetails jsonToCard(String str) {

        CardDetails tzlist = new CardDetails();
        try {
            JSONObject jo = new JSONObject(str);
            tzlist.setId(jo.optString("id"));
            tzlist.setName(jo.optString("name"));//会员卡title
            tzlist.setExpireTime(jo.optString("expireTime"));//会员卡结束时间
            tzlist.setCreateTime(jo.optString("createTime"));//会员卡开始时间
            tzlist.setRule(jo.optString("rule"));//会员卡使用说明

            tzlist.setPrice(jo.optString("price"));//会员卡消费金额
            tzlist.setResidueCount(jo.optString("residueCount"));//会员卡剩余量
            tzlist.setAllCount(jo.optString("allCount"));//会员卡总量
            tzlist.setGetCount(jo.optString("getCount"));//会员卡领取量

            tzlist.setPhotoUrl(jo.optString("photoUrl"));
            tzlist.setVipDateType(jo.optString("vipDateType"));
            tzlist.setVipDate(jo.optString("vipDate"));
            tzlist.setExpireType(jo.optString("expireType"));
            tzlist.setConsumeIntegral(jo.optString("consumeIntegral"));
            tzlist.setGeneralIntegral(jo.optString("generalIntegral"));
            tzlist.setCardNum(jo.optString("cardNum"));

        } catch (JSONException e) {
            return tzlist;
        }
        return tzlist;
    }
    /**
     * Trims and parses one integral value. For example "12.5" and " 3" sum to 15.5, which
     * toPlainString prints as "15.5" rather than in exponent form. A null argument throws a
     * NullPointerException, which is a RuntimeException, so it also becomes zero.
     */
    private static BigDecimal toIntegral(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Reuses the Member type to carry shop data: shopMobile maps to phone, shopName to nickname,
     * shopAddress to city and shopImg to avatar. The field shops is replaced even when parsing
     * fails.
     */
    public Member jsonToShop(String str) {

        shops= new Member();
        try {
            JSONObject jo = new JSONObject(str);
            shops.setPhone(jo.optString("shopMobile"));
            shops.setNickname(jo.optString("shopName"));
            shops.setCity(jo.optString("shopAddress"));
            shops.setAvatar(jo.optString("shopImg"));

        } catch (JSONException e) {
            return shops;
        }
        return shops;
    }
}
