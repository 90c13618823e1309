/*
 * Shows one gift's details. initData reads the gift id, the isMe and isGet flags and the logging
 * id from the launching intent, looks up the views, then requests the gift from the server while a
 * loading dialog is up. The response is parsed by jsonToGift and jsonToMember into a Gift and a
 * photo list, which fill the text fields and an auto-turning banner. The flags decide which action
 * rows are shown. Taking down and deleting each go through a shared confirmation dialog and a
 * request, and on success broadcast the local action "updategift" and close the screen. The get
 * action opens GetGiftAct with the loaded gift's fields.
 */
package com.ixvivex.payment.activity;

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
import com.ixvivex.payment.activity.bus.GetGiftAct;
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

/*
 * 会员礼品详情
 */
public class GiftDetailActivity extends BaseActivity {
    private ConvenientBanner banner;
    private RelativeLayout backRl;
    /**
     * Shared request parameters for the detail, takedown and delete requests; each request clears
     * it first, so keys from an earlier request are not sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private String loggingId;
    private TextView et_cardname, deleteTv, undercarriageTv, et_mun, et_upperLimit, tv_datedetail, et_rule, tv_type, tv_get;
    private String giftId, userid;
    /**
     * Parsed gift, null until a detail response with code 0 arrives; the tv_get click checks it
     * before building the intent.
     */
    private Gift list;
    /**
     * Photo entries for the banner; stays null on the first load if the response has no photoList.
     */
    ArrayList<Gift> phonelist;
    private LinearLayout delLl, getLl;
    private ImageView imgIv;
    private String isMe, isGet;
    /**
     * One dialog serves both confirmations; each click sets the message, labels and listener again
     * before showing it, so the latest setup wins.
     */
    CommonDialog dialog;
    ArrayList<CardDetails> cardlist = new ArrayList<>();
    private ACache aCache;
    private CustomDialog dialoging;
    /**
     * Sends "updategift" after a successful takedown or delete so receivers in the same process
     * can refresh.
     */
    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void initData() {
        //获取本地用户信息
        aCache = ACache.get(this);
        // Cached user id, sent later as shopId in the delete request.
        userid = aCache.getAsString("User_id");
        giftId = getIntent().getStringExtra("giftId");
        isMe = getIntent().getStringExtra("isMe");
        isGet = getIntent().getStringExtra("isGet");
        loggingId = getIntent().getStringExtra("loggingId");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Log.e("9527", "giftId: " + giftId);
        dialog = new CommonDialog(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        // banner and tv_get are looked up here rather than in initView, which already needs tv_get
        // to attach its click listener.
        banner = (ConvenientBanner) findViewById(R.id.banner);
        tv_get = (TextView) findViewById(R.id.tv_get);
        // initView runs before the request so the text views exist when the response fills them.
        initView();
        doGetGiftNet();
    }

    /**
     * 询问服务器网络请求 此为礼品详情网络
     */
    private void doGetGiftNet() {
        // Shown before the request and dismissed in both onResponse and onFail, so it closes
        // whatever the outcome.
        dialoging.show();
        mMap.clear();
        mMap.put("giftId", giftId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftGetOne, mMap, new IResponseListener() {
            @Override
            public void onResponse(String json) {
                dialoging.dismiss();
                Log.e("9527", "礼品详情: " + json);
                // Code 0 means success; any other code only toasts the server message and leaves
                // the fields empty.
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(json);
                if (codeAndmsg.getCode() == 0) {
                    // The data object is kept as text and parsed twice: once for the gift fields
                    // and once for its photoList array.
                    String strdatas = FastJsonUtils.jobBean(json).optString("data");
                    list = jsonToGift(strdatas);
                    try {
                        JSONObject object = new JSONObject(strdatas);
                        // getString throws when photoList is missing, and the catch leaves
                        // phonelist unchanged, which gives an empty banner on the first load.
                        String phonestr = object.getString("photoList");
                        phonelist = jsonToMember(phonestr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        ArrayList<BannerInfo> dataList = new ArrayList<>();
                        // The null check lets the loop run zero times when no photo list was
                        // parsed; each photo becomes one banner page with only its image set.
                        for (int i = 0; phonelist != null && i < phonelist.size(); i++) {
                            BannerInfo info = new BannerInfo();
                            info.setImg(phonelist.get(i).getPhotoUrl());
                            dataList.add(info);
                        }
                        et_cardname.setText(list.getName());
                        // allCount goes into et_mun and residueCount into et_upperLimit below.
                        et_mun.setText(list.getAllCount());
                        // Shows the first 11 characters of inDate, e.g. "2020-01-01 00:00:00"
                        // becomes "2020-01-01 " with the trailing space. A value shorter than 11
                        // characters is shown whole; jsonToGift yields "" for a
                        // missing inDate.
                        tv_type.setText(cutDate(list.getInDate()));
                        et_upperLimit.setText(list.getResidueCount());
                        et_rule.setText(list.getRule());
                        //广告条
                        banner.setPages(new CBViewHolderCreator() {
                            // Each page gets a new MainBannerHolderView; the chain then turns
                            // pages every 5000 ms, shows centered indicator dots with the two
                            // mipmap images, and allows manual swiping.
                            @Override
                            public Object createHolder() {
                                return new MainBannerHolderView();
                            }
                        }, dataList).setPointViewVisible(true)
                                .startTurning(5000)
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setManualPageable(true);
                    }
                } else {
                    Utils.Toast(GiftDetailActivity.this,codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure is only logged: no toast, and the fields stay as the layout
                // set them.
                Log.e("9527", "礼品详情: " + e.toString());
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipgiftdetails;
    }

    private void initView() {
        delLl = (LinearLayout) findViewById(R.id.ll_del);
        et_cardname = (TextView) findViewById(R.id.et_cardname);
        tv_datedetail = (TextView) findViewById(R.id.tv_datedetail);
        et_mun = (TextView) findViewById(R.id.et_mun);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_upperLimit = (TextView) findViewById(R.id.et_upperLimit);
        et_rule = (TextView) findViewById(R.id.et_rule);
        getLl = (LinearLayout) findViewById(R.id.ll_get);
        deleteTv = (TextView) findViewById(R.id.tv_delete);
        undercarriageTv = (TextView) findViewById(R.id.tv_undercarriage);
        imgIv = (ImageView) findViewById(R.id.iv_img02);
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        tv_get.setOnClickListener(this);
        undercarriageTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        // isMe "0" shows the takedown button and "1" hides it; any other value keeps the layout's
        // visibility.
        if (isMe.equals("0")) {
            undercarriageTv.setVisibility(View.VISIBLE);
        } else if (isMe.equals("1")) {
            undercarriageTv.setVisibility(View.GONE);
        }
        // isGet "0" shows only the delete row, "1" only the get row, "2" neither; other values
        // keep the layout's visibility.
        if (isGet.equals("0")) {
            delLl.setVisibility(View.VISIBLE);
            getLl.setVisibility(View.GONE);
        } else if (isGet.equals("1")) {
            delLl.setVisibility(View.GONE);
            getLl.setVisibility(View.VISIBLE);
        } else if (isGet.equals("2")) {
            delLl.setVisibility(View.GONE);
            getLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Used only by the tv_get case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_undercarriage://下架
                // The positive button ("点错了") just closes the dialog; the negative button confirms
                // the takedown.
                dialog.setMessage("确定下架商品?").setTitle("注意").setPositive("点错了").setNegtive("忍心下架").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialoging.show();
                        mMap.clear();
                        mMap.put("giftId", giftId);
                        // The takedown is sent to GiftUpdate as status "0" for this gift.
                        mMap.put("status", "0");
                        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftUpdate, mMap, new IResponseListener() {
                            @Override
                            public void onResponse(String json) {
                                dialoging.dismiss();
                                Log.e("9527", "礼品下架: " + json);
                                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(json);
                                if (codeAndmsg.getCode() == 0) {
                                    // The broadcast is sent before finish so listeners hear about
                                    // the change as this screen closes.
                                    Intent intent = new Intent();
                                    intent.setAction("updategift");
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                    finish();
                                    Utils.Toast(GiftDetailActivity.this,"礼品下架成功");
                                } else {
                                    Utils.Toast(GiftDetailActivity.this,codeAndmsg.getMsg());
                                }
                            }

                            @Override
                            public void onFail(HttpException e) {
                                dialoging.dismiss();
                                Log.e("9527", "礼品下架: " + e.toString());
                            }
                        });
                    }
                }).show();
                break;
            case R.id.tv_delete://删除
                dialog.setMessage("确定删除商品吗?").setTitle("注意").setPositive("点错了").setNegtive("忍心删除").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialoging.show();
                        mMap.clear();
                        mMap.put("giftId", giftId);
                        // Unlike takedown, delete also sends the cached user id as shopId and the
                        // loggingId from the launching intent.
                        mMap.put("shopId", userid);
                        mMap.put("loggingId", loggingId);
                        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftDelete, mMap, new IResponseListener() {
                            @Override
                            public void onResponse(String json) {
                                dialoging.dismiss();
                                Log.e("9527", "礼品移除: " + json);
                                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(json);
                                if (codeAndmsg.getCode() == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("updategift");
                                    mLocalBroadcastManager.sendBroadcast(intent);
                                    finish();
                                    Utils.Toast(GiftDetailActivity.this,"礼品移除成功");
                                } else {
                                    Utils.Toast(GiftDetailActivity.this,codeAndmsg.getMsg());
                                }
                            }

                            @Override
                            public void onFail(HttpException e) {
                                dialoging.dismiss();
                                Log.e("9527", "礼品移除: " + e.toString());
                            }
                        });
                    }
                }).show();
                break;
            case R.id.tv_get:
                intent.setClass(this, GetGiftAct.class);
                // list is set only after the detail request returns. A tap before that does
                // nothing. String.valueOf turns null fields into the text "null".
                if (list == null) {
                    break;
                }
                intent.putExtra("name", String.valueOf(list.getName()));
                intent.putExtra("ismail", String.valueOf(list.getIsMail()));
                intent.putExtra("rule", String.valueOf(list.getRule()));
                intent.putExtra("giftId", String.valueOf(list.getId()));
                // The date is cut the same way as on screen, so GetGiftAct gets the same text,
                // e.g. "2020-01-01 ".
                intent.putExtra("time", String.valueOf(cutDate(list.getInDate())));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    /**
     * 解析数据的Json
     *
     * @param getjsonObject the info
     * @return the gift
     */
    public Gift jsonToGift(String getjsonObject) {

        // optString gives "" for a missing key. If the text is not a JSON object, the constructor
        // throws and an empty Gift is returned, so this method never returns null.
        Gift gift = new Gift();
        JSONObject object = null;
        try {
            object = new JSONObject(getjsonObject);
            gift.setId(object.optString("id"));
            gift.setName(object.optString("name"));
            gift.setRule(object.optString("rule"));
            gift.setPrice(object.optString("price"));
            gift.setResidueCount(object.optString("residueCount"));
            gift.setAllCount(object.optString("allCount"));
            gift.setIsMail(object.optString("isMail"));
            gift.setCreateTime(object.optString("createTime"));
            gift.setInDate(object.optString("inDate"));

        } catch (JSONException e) {
        }
        return gift;
    }

    /**
     * 解析数据的Json
     *
     * @param getjsonObject the info
     * @return the list
     */
    public ArrayList<Gift> jsonToMember(String getjsonObject) {

        // Only id and photoUrl are read from each element. If an element is not an object,
        // getJSONObject throws and the entries read so far are returned; for example, an array
        // whose second element is a string yields one entry. Text that is not an array yields an
        // empty list.
        ArrayList<Gift> categoryBeanList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getjsonObject);
            for (int i = 0; i < array.length(); i++) {
                Gift gift = new Gift();
                JSONObject object = array.getJSONObject(i);
                gift.setId(object.optString("id"));
                gift.setPhotoUrl(object.optString("photoUrl"));
                categoryBeanList.add(gift);
            }

        } catch (JSONException e) {
        }
        return categoryBeanList;
    }
    /**
     * A null inDate is returned as null, and a value of 10 characters or fewer is returned
     * unchanged.
     */
    private String cutDate(String inDate) {
        return inDate != null && inDate.length() >= 11 ? inDate.substring(0, 11) : inDate;
    }

    @Override
    protected void onPause() {
        // Stops the banner's timed paging once the screen leaves the foreground.
        super.onPause();
        //停止自动翻页
        banner.stopTurning();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束自动翻页
        banner.stopTurning();
    }
}
