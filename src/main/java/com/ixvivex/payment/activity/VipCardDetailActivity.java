/*
 * Shows one membership card's details, fetched by the card id in the launching intent, and lets a
 * logged-in user claim the card or open its gift vouchers. initData reads the intent extras,
 * checks the stored login through MemberDAO, binds the views and then starts the detail request.
 * The views must be bound first because the response callback writes straight into them. The
 * response's data object is parsed twice: once into a CardDetails, and once into a Member that
 * holds the shop's name, phone, address and image. Both the detail request and the claim request
 * reuse the shared mMap, clearing it before they fill it.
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

public class VipCardDetailActivity extends BaseActivity {

    private TextView nameTv01;
    private TextView nameTv02;
    private TextView tv_gift;
    private TextView cardidTv;

    private TextView tv_phone;
    private TextView tv_address;
    private RelativeLayout rl_CDateType;
    private RelativeLayout rl_CDate;

    private TextView tv_jifen;
    private TextView tv_date;
    private TextView tv_datedetail;
    private TextView tv_go;

    private TextView timeTv01;
    private TextView timeTv02;
    private TextView priceTv;
    private TextView countTv01;
    private TextView ruleTv;

    private ImageView imgIv01;
    private ImageView imgIv02;



    private RelativeLayout backRl;
    /**
     * Card id from the "vipId" extra; both requests send it as cardId, and it is forwarded to the
     * voucher screen.
     */
    private String vipId;
    /**
     * Query parameters shared by both requests; each caller clears the map first so that no key
     * from the previous request is carried over.
     */
    private HashMap<String,String> mMap = new HashMap<>();
    private CardDetails list;
    Member member;
    Member shops;
    int userId;
    /**
     * Set to 1 once a logged-in member is found, else left at 0; the click handlers send a user
     * with 0 to the login screen instead of calling the server.
     */
    int isLogin = 0;
    private CustomDialog dialoging;
    /**
     * type controls the claim button ("0" hides it, "1" shows it); an ishave value other than the
     * text "null" marks the card as already claimed.
     */
    String type,ishave;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipcarddetails;
    }

    @Override
    protected void initData() {
        vipId = getIntent().getStringExtra("vipId");
        type = getIntent().getStringExtra("type");
        ishave = getIntent().getStringExtra("ishave");
        Log.e("9527","vipId: "+vipId+"    ishave："+ishave);
        member = new MemberDAO(this).getLoginMember();
        // A stored member supplies the user id for the claim request; without one, ishave is
        // forced to "null" so the claim button stays active and leads to the login screen.
        if (member != null){
            userId = member.getMemberid();
            isLogin = 1;
        } else { ishave="null"; }//判断是否登录

        dialoging = new CustomDialog(this,R.style.CustomDialog,"数据加载中...");
        initView();
        // This only starts the request; the fields are filled later in the callback, while the
        // button checks below run at once.
        dovipCardNet();
        if (type.equals("0")){
            tv_go.setVisibility(View.GONE);
        }else if (type.equals("1")){
            tv_go.setVisibility(View.VISIBLE);
        }

        // Any ishave value other than the text "null" greys the button and makes it unclickable,
        // so a card that is already held cannot be claimed again from here.
        if (!(ishave.equals("null"))){
            tv_go.setText("已经领取");
            tv_go.setBackgroundResource(R.drawable.round_50dp_grey_bg);
            tv_go.setClickable(false);
        }
    }

    /**
     * Loads the card by id with a GET to VipCardGet; the loading dialog stays up until one of the
     * callbacks dismisses it.
     */
    private void dovipCardNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("cardId", vipId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "用户会员卡详情: " +response);
                codeAndmsg msg = FastJsonUtils.CodeandMsg(response);
                // Code 0 means success; any other code shows the server's message and leaves the
                // views unfilled.
                if (msg.getCode() == 0){
                    // Both parsers read the same data object, the card fields here and the shop
                    // fields on the next line.
                    list = jsonToCard(FastJsonUtils.jobBean(response).optString("data"));
                    shops = jsonToShop(FastJsonUtils.jobBean(response).optString("data"));
                    if (list != null){
                        list = list;
                        nameTv01.setText(list.getName());
                        nameTv02.setText(shops.getNickname());
                        cardidTv.setText(list.getId());

                        // Total points are consumption points plus general points, so "30" and
                        // "20" display as "50". An empty or non-numeric value counts as zero.
                        tv_jifen.setText(
                                String.valueOf(
                                        parseIntegral(list.getConsumeIntegral())+
                                                parseIntegral(list.getGeneralIntegral())
                                )
                        );

                        // The literal text "null" means the card has no member day, so both
                        // member-day rows are hidden; otherwise "0" labels the period weekly, "1"
                        // monthly, and vipDate gives the day within it.
                        if (!list.getVipDateType().equals("null")){
                            rl_CDateType.setVisibility(View.VISIBLE);
                            rl_CDate.setVisibility(View.VISIBLE);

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

                        Log.e("9527", "会员日: " +list.getVipDateType()+ "会员周期：" +list.getVipDate());

                        tv_phone.setText("商家电话："+shops.getPhone());
                        tv_address.setText("地址："+shops.getCity());

                        // expireType "1" shows a range built from the first ten characters (the
                        // date part) of the create and expire timestamps, "2" shows permanent, and
                        // "0" shows valid until all are claimed; any other value leaves both lines
                        // as they were.
                        if (list.getExpireType().equals("1")){
                            timeTv01.setText("有效期："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                            timeTv02.setText("活动时间："+list.getCreateTime().substring(0,10)+" 至 "+list.getExpireTime().substring(0,10));
                        }else if (list.getExpireType().equals("2")){
                            timeTv01.setText("有效期："+"永久");
                            timeTv02.setText("有效期："+"永久");
                        }else if (list.getExpireType().equals("0")){
                            timeTv01.setText("有效期："+"领完服务");
                            timeTv02.setText("有效期："+"领完服务");
                        }

                        priceTv.setText(list.getPrice());
                        countTv01.setText("共"+list.getResidueCount()+"份");
                        ruleTv.setText(list.getRule());

                        // Glide loads each image only when its URL is non-null.
                        if (list.getPhotoUrl() != null)
                        Glide.with(VipCardDetailActivity.this).load(list.getPhotoUrl()).into(imgIv01);
                        if (shops.getAvatar() != null)
                        Glide.with(VipCardDetailActivity.this).load(shops.getAvatar()).into(imgIv02);
                    }
                }else {
                    Utils.Toast(VipCardDetailActivity.this,msg.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                // A transport failure only closes the dialog and logs the error; the page stays
                // empty and the user sees no message.
                dialoging.dismiss();
                Log.e("9527", "用户会员卡详情: " +e.toString());
            }
        });
    }


    /**
     * Binds every view field and registers this activity as the click listener for back, claim and
     * vouchers; it has to run before dovipCardNet fills the views.
     */
    private void initView() {

        nameTv01 = (TextView) findViewById(R.id.tv_name01);
        nameTv02 = (TextView) findViewById(R.id.tv_name02);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        cardidTv = (TextView) findViewById(R.id.tv_id);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);

        rl_CDateType = (RelativeLayout) findViewById(R.id.rl_CDateType);
        rl_CDate = (RelativeLayout) findViewById(R.id.rl_CDate);

        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_datedetail = (TextView) findViewById(R.id.tv_datedetail);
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
        tv_go.setOnClickListener(this);
        tv_gift.setOnClickListener(this);

    }

    /**
     * Routes the three registered clicks by view id; claim and vouchers both send a user who is
     * not logged in to LoginActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_go:if (isLogin == 0){
                intent.setClass(this,LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
            }else if (isLogin == 1){
                // The button is disabled before posting so that repeated taps cannot send
                // duplicate claims; only onFail turns it back on.
                tv_go.setClickable(false);
                dialoging.show();
                mMap.clear();
                mMap.put("cardId", vipId);
                mMap.put("userId",String.valueOf(userId));
                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.VipUserGet, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("9527", "用户会员卡领取: " +response);
                        dialoging.dismiss();
                        codeAndmsg msg = FastJsonUtils.CodeandMsg(response);
                        if (msg.getCode() == 0){
                            Intent intents = new Intent();
                            // Result code 2 tells the calling screen that the card was claimed.
                            setResult(2,intents);
                            finish();
                            Utils.Toast(VipCardDetailActivity.this,"领取成功");
                        }else {
                            Utils.Toast(VipCardDetailActivity.this,msg.getMsg());
                        }
                    }
                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        Log.e("9527", "用户会员卡领取: " +e.toString());
                        tv_go.setClickable(true);
                        Utils.Toast(VipCardDetailActivity.this,"会员卡领取失败");
                    }
                });
            }break;
            case R.id.tv_gift://查看礼品券

                if (isLogin == 0){
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                }else if (isLogin == 1){
                    // Opens this card's voucher list in view mode with request code 5, passing
                    // empty isHave and cardNum extras.
                    intent.setClass(getApplication(),ScanGiftMarketListAct.class);
                    intent.putExtra("vipId",vipId);
                    intent.putExtra("isHave","");
                    intent.putExtra("cardNum","");
                    intent.putExtra("type","查看");
                    startActivityForResult(intent,5);
                    overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                }

                break;
        }
    }


    /**
     * Copies the card fields from the data object into a new CardDetails; with org.json's
     * optString, missing keys become empty strings. If the text is not valid JSON, the exception
     * is swallowed and an unfilled card is returned, never null.
     */
    public CardDetails jsonToCard(String json) {
        CardDetails vipCard = new CardDetails();
        try {
            JSONObject objC = new JSONObject(json);
            vipCard.setId(objC.optString("id"));
            vipCard.setName(objC.optString("name"));
            vipCard.setExpireTime(objC.optString("expireTime"));
            vipCard.setCreateTime(objC.optString("createTime"));
            vipCard.setRule(objC.optString("rule"));
            vipCard.setPrice(objC.optString("price"));
            vipCard.setResidueCount(objC.optString("residueCount"));
            vipCard.setAllCount(objC.optString("allCount"));
            vipCard.setGetCount(objC.optString("getCount"));
            vipCard.setPhotoUrl(objC.optString("photoUrl"));
            vipCard.setVipDateType(objC.optString("vipDateType"));
            vipCard.setVipDate(objC.optString("vipDate"));
            vipCard.setExpireType(objC.optString("expireType"));
            vipCard.setConsumeIntegral(objC.optString("consumeIntegral"));
            vipCard.setGeneralIntegral(objC.optString("generalIntegral"));
            vipCard.setCardNum(objC.optString("cardNum"));
        } catch (JSONException e) {
        }
        return vipCard;
    }

    /**
     * Maps the shop fields onto a Member: shopMobile to phone, shopName to nickname, shopAddress
     * to city and shopImg to avatar. Parse errors are swallowed, so a non-null Member is always
     * returned.
     */
    public Member jsonToShop(String json) {
        Member shop = new Member();
        try {
            JSONObject objC = new JSONObject(json);
            shop.setPhone(objC.optString("shopMobile"));
            shop.setNickname(objC.optString("shopName"));
            shop.setCity(objC.optString("shopAddress"));
            shop.setAvatar(objC.optString("shopImg"));
        } catch (JSONException e) {
        }
        return shop;
    }

    /** An empty or non-numeric integral counts as zero. */
    static int parseIntegral(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
