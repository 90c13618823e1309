/*
 * Detail screen for one gift. It loads the gift from BaseAPI.GiftGetOne by the "giftId" extra and
 * shows its name, counts, a trimmed date, its rule text and a banner of its photos. The "type"
 * extra decides whether the get button is shown: "查看" hides it and "领取" shows it. Tapping that
 * button sends the "couponNum" extra to BaseAPI.VipUserGiftGet, and on code 0 the screen returns
 * result code 2 and closes. Both requests share mMap and the loading dialog, and the map is
 * cleared before each use.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.Gift;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.MainBannerHolderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class UserGiftDetailActivity extends BaseActivity {
    private RelativeLayout backRl;
    private ConvenientBanner banner;
    private LinearLayout getLl,delLl;
    private ImageView imgIv;
    private TextView et_cardname,tv_datedetail,et_mun,tv_type,et_upperLimit,et_rule,tv_get;
    /**
     * Shared request parameters: it holds giftId for the detail fetch and couponNum for the claim.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    ArrayList<CardDetails> cardlist = new ArrayList<>();
    private ACache aCache;
    private CustomDialog dialoging;
    /**
     * All three come from the intent. type must be present, because initData compares it with
     * equals.
     */
    String couponNum,giftId,type;
    private String userid;
    private Gift list;
    ArrayList<Gift> phonelist;
    CommonDialog dialog;
    LocalBroadcastManager mLocalBroadcastManager;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_scan_vipgiftdetails;
    }

    @Override
    protected void initData() {
        aCache  = ACache.get(this);
        userid = aCache.getAsString("User_id");
        couponNum = getIntent().getStringExtra("couponNum");
        giftId = getIntent().getStringExtra("giftId");
        type = getIntent().getStringExtra("type");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        dialog = new CommonDialog(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        banner = (ConvenientBanner) findViewById(R.id.banner);
        // tv_get must be bound before initView runs, because initView attaches the click listener
        // to it.
        tv_get = (TextView) findViewById(R.id.tv_get);
        initView();

        // The fetch is asynchronous, so setting the button visibility after starting it does not
        // delay or change what is shown.
        doGetGiftNet();
        // Any other type value leaves the button's visibility as the layout defines it.
        if (type.equals("查看")){
            tv_get.setVisibility(View.GONE);
        }else if (type.equals("领取")){
            tv_get.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        delLl = (LinearLayout) findViewById(R.id.ll_del);
        et_cardname = (TextView) findViewById(R.id.et_cardname);
        tv_datedetail = (TextView) findViewById(R.id.tv_datedetail);
        et_mun = (TextView) findViewById(R.id.et_mun);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_upperLimit = (TextView) findViewById(R.id.et_upperLimit);
        et_rule = (TextView) findViewById(R.id.et_rule);
        getLl = (LinearLayout) findViewById(R.id.ll_get);
        imgIv = (ImageView) findViewById(R.id.iv_img02);
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        tv_get.setOnClickListener(this);

    }

    private void doGetGiftNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("giftId", giftId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftGetOne, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "礼品详情: " + response);
                codeAndmsg codeAndmsgs;
                codeAndmsgs = FastJsonUtils.CodeandMsg(response);
                if (codeAndmsgs.getCode() == 0) {
                    JSONObject jb = FastJsonUtils.jobBean(response);
                    // The "data" string is parsed twice: once into the Gift fields by jsonToGift,
                    // and once here to pull out its photoList array.
                    String data = jb.optString("data");
                    list = jsonToGift(data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // If "photoList" is absent, getString throws and the catch falls back to
                        // an empty list, so the loop below builds a banner with no pages instead
                        // of failing.
                        phonelist = jsonToMember(jsonObject.getString("photoList"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        phonelist = new ArrayList<>();
                    }
                    if(list != null){
                        ArrayList listb = new ArrayList();

                        // Each photo becomes one BannerInfo page that carries only its URL.
                        for (int i = 0; i < phonelist.size(); i++) {
                            BannerInfo bannerInfo = new BannerInfo();
                            bannerInfo.setImg(phonelist.get(i).getPhotoUrl());
                            listb.add(bannerInfo);
                        }
                        et_cardname.setText(list.getName());
                        et_mun.setText(list.getAllCount());
                        // Shows at most the first 11 characters of inDate. A 19-character value is
                        // cut to characters 0 to 10, and a 10-character value is shown whole.
                        // Because optString never returns null, a missing date shows as an empty
                        // string.
                        tv_type.setText(list.getInDate().length()>=11 ? list.getInDate().substring(0,11) : list.getInDate());
                        et_upperLimit.setText(list.getResidueCount());
                        et_rule.setText(list.getRule());

                        // MainBannerHolderView builds the pages from listb. The banner
                        // auto-advances every 5000 ms, shows centred dot indicators and also lets
                        // the user swipe.
                        banner.setPages(new CBViewHolderCreator<MainBannerHolderView>() {
                            @Override
                            public MainBannerHolderView createHolder() {
                                return new MainBannerHolderView();
                            }
                        }, listb)
                                .setPointViewVisible(true)
                                .startTurning(5000)
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setManualPageable(true);
                    }
                } else {
                    Utils.Toast(UserGiftDetailActivity.this,codeAndmsgs.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "礼品详情: " + e.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_back:
                finish();
            break;
            case R.id.tv_get:
                dialoging.show();
                dialoging.show();
                mMap.clear();
                // The claim is keyed by couponNum alone; giftId is not sent with it.
                mMap.put("couponNum", couponNum);
                NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserGiftGet, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "领取成功: " + response);
                        codeAndmsg codeAndmsgs = FastJsonUtils.CodeandMsg(response);
                        // On code 0 the screen sets result code 2 (the literal 02) for its caller,
                        // shows a toast and then closes. Any other code shows the server message
                        // and keeps the screen open.
                        if (codeAndmsgs.getCode() == 0) {

                            Intent intent = new Intent();
                            setResult(02, intent);
                            Utils.Toast(UserGiftDetailActivity.this, "领取成功");
                            finish();
                        }else {
                            Utils.Toast(UserGiftDetailActivity.this,codeAndmsgs.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        Log.e("9527", "领取成功: " + e.toString());
                    }
                });

                break;
        }
    }
    /**
     * optString turns missing keys into empty strings. If itemData is not a JSON object, the
     * swallowed exception leaves a Gift with no fields set, so the caller never receives null.
     * Only these nine fields are filled; the photos are parsed separately.
     */
    public Gift jsonToGift(String itemData) {
        Gift user = new Gift();
        try {
            JSONObject bb = new JSONObject(itemData);
            user.setId(bb.optString("id"));
            user.setName(bb.optString("name"));
            user.setRule(bb.optString("rule"));
            user.setPrice(bb.optString("price"));
            user.setResidueCount(bb.optString("residueCount"));
            user.setAllCount(bb.optString("allCount"));
            user.setIsMail(bb.optString("isMail"));
            user.setCreateTime(bb.optString("createTime"));
            user.setInDate(bb.optString("inDate"));

        } catch (JSONException e) {
        }
        return user;
    }
    /**
     * Despite its name, this method parses the photo array: each element becomes a Gift that
     * carries only id and photoUrl. If an element is not an object, parsing stops and the entries
     * collected so far are returned. A string that is not an array gives an empty list.
     */
    public ArrayList<Gift> jsonToMember(String itemData) {
        ArrayList<Gift> mDelList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(itemData);
            Gift ent = null;
            for (int i = 0; i < array.length(); i++) {
                ent = new Gift();
                JSONObject aa = array.getJSONObject(i);
                ent.setId(aa.optString("id"));
                ent.setPhotoUrl(aa.optString("photoUrl"));
                mDelList.add(ent);
            }
        } catch (JSONException e) {
        }
        return mDelList;
    }

}
