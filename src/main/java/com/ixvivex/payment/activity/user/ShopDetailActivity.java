/*
 * Shows one shop's detail screen. It reads a shop id from the launching intent, fetches the shop's
 * profile and its membership cards in two GET requests, and fills the header views and a card list
 * from the replies. initData must call initView before starting the requests, because both
 * response callbacks write into the views that initView looks up. The two requests share mMap,
 * each clearing and refilling it before its call, and they share one loading dialog that every
 * callback dismisses. Phone and address from the profile reply are kept in fields so the call and
 * navigation buttons in onClick can use them later.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.MapUtil;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.ShopVipCardAdapter;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class ShopDetailActivity extends BaseActivity {

    private RelativeLayout backRl;
    TextView tv_name, tv_address;
    private CustomDialog dialoging;
    private LinearLayout ll_phone;
    private LinearLayout ll_navigation;
    private ImageView iv_img01, iv_img02;
    private RecyclerView recyclerView;
    private CardDetails shops;
    private ShopVipCardAdapter adapter;
    private LinearLayout ll_null;
    /**
     * userId stays null when no member is logged in, and shopid is null when the launching intent
     * carries no "shopid" extra; both are sent as request parameters as they are.
     */
    String userId, shopid;
    /**
     * Reused by both requests as the parameter map; each request method clears it first so keys
     * from the other call are not sent along.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    MemberDAO memberDAO;
    Member member;
    MemberInfo info;
    ArrayList<CardDetails> list = new ArrayList<>();
    /**
     * Start as empty strings so the call and navigation buttons, if tapped before the profile
     * reply arrives, get an empty number or address rather than null.
     */
    String mAddress = "", phone = "";
    View view;
    ButtomDialogView dialogView;
    CommonDialog dialog;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void initData() {
        StatusBarUtil.setTranslucentStatus(this);
        memberDAO = new MemberDAO(this);
        member = memberDAO.getLoginMember();
        // Guards against no logged-in member, in which case userId is left null.
        if (member!=null){
            userId = String.valueOf(member.getMemberid());
        }
        // Shown once before both requests start; whichever callback of either request runs first
        // dismisses it, so it does not wait for both replies.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialoging.show();
        shopid = getIntent().getStringExtra("shopid");
        // Must come before the two requests, since their callbacks use the views and RecyclerView
        // found here.
        initView();
        doGetMemberNet();
        doMoreCardNet();
    }

    /***
     * 获取商家会员基本信息
     */
    private void doGetMemberNet() {
        // Without the clear, keys such as "content", "userId" and "type" left from a previous card
        // request would be sent with this profile request.
        mMap.clear();
        mMap.put("id", shopid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopUserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "用户信息: " + result);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(result);
                // A code of 0 is the success path; any other code only shows the server's msg text
                // as a toast and leaves the views unchanged.
                if (codeAndmsg.getCode() == 0) {
                    //设置数据
                    info = jsonToBusMember(FastJsonUtils.jobBean(result).optString("data"));
                    if (info!=null){
                        // The same avatar URL is loaded into both image views; dontAnimate makes
                        // Glide show the loaded image without a transition.
                        Glide.with(getApplicationContext()).load(info.getAvatar()).dontAnimate().into(iv_img02);
                        Glide.with(getApplicationContext()).load(info.getAvatar()).dontAnimate().into(iv_img01);
                        tv_name.setText(info.getNickname());
                        tv_address.setText(info.getAddress());
                        // Kept for onClick: mAddress feeds the navigation calls and phone feeds
                        // the dial dialog.
                        mAddress = info.getAddress();
                        phone = info.getMobile();
                    }
                } else {
                    Utils.Toast(ShopDetailActivity.this, codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                // A network failure only logs the error, so the views keep whatever the layout
                // shows by default.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }

    /***
     * 获取会员卡信息
     */
    private void doMoreCardNet() {
        mMap.clear();
        mMap.put("content", shopid);
        // userId is null here when no member is logged in.
        mMap.put("userId", userId);
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserCodeGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "关联会员卡: " + result);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(result);
                if (codeAndmsg.getCode() == 0) {
                    //设置数据
                    list.clear();
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        jsonObj.optString("data");
                        // The parsed list replaces the field; a malformed or non-array "data"
                        // makes jsonToCardList return an empty list, which then shows the
                        // empty-state view.
                        list = jsonToCardList(jsonObj.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shows exactly one of the card list and the empty placeholder, e.g. zero
                    // cards hides the RecyclerView and shows ll_null.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every successful reply, wrapping the freshly
                    // parsed list.
                    adapter = new ShopVipCardAdapter(ShopDetailActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new ShopVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                } else {
                    Utils.Toast(ShopDetailActivity.this, codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                Log.e("9527", "关联会员卡: " + error.toString());
            }
        });
    }


    /**
     * 　初始化各个组件
     */
    private void initView() {
        dialog = new CommonDialog(this);
        backRl = findViewById(R.id.rl_back);//返回
        tv_name = findViewById(R.id.tv_name);
        iv_img02 = findViewById(R.id.iv_img02);
        tv_address = findViewById(R.id.tv_address);
        iv_img01 = findViewById(R.id.iv_img01);
        ll_navigation = findViewById(R.id.ll_navigation);
        ll_phone = findViewById(R.id.ll_phone);
        ll_null = findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        ll_navigation.setOnClickListener(this);
        ll_phone.setOnClickListener(this);

        /**
         * 给recyclerView控件设定布局管理器
         */
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // This one-span grid manager replaces the linear manager set just above, so cards are laid
        // out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Tells RecyclerView that adapter content changes do not alter its own size, so it skips
        // re-measuring itself on data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_phone: //联系商家
                // Shows a confirm dialog with the stored phone number; the positive button opens
                // the dialer and the negative one only closes the dialog.
                dialog.setMessage(phone)
                        .setTitle("拨打客服电话")
                        .setPositive("立即联系")
                        .setNegtive("点错了")
                        .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // ACTION_DIAL only opens the dialer with the number filled in, so the user
                        // still places the call; if the profile has not loaded, the URI is just
                        // "tel:" with no digits.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.ll_navigation://导航
                // The bottom sheet view and its dialog are inflated anew on each tap of the
                // navigation button.
                view = LayoutInflater.from(ShopDetailActivity.this).inflate(R.layout.dialog_navigation, null);
                dialogView = new ButtomDialogView(ShopDetailActivity.this, view, true, true);
                LinearLayout ll_tencent_map, ll_baidu_map, ll_gaode_map;
                TextView tv_diss;
                ll_tencent_map = view.findViewById(R.id.ll_tencent_map);
                ll_baidu_map = view.findViewById(R.id.ll_baidu_map);
                ll_gaode_map = view.findViewById(R.id.ll_gaode_map);
                tv_diss = view.findViewById(R.id.tv_diss);
                ll_gaode_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed only when the map app is installed; otherwise a
                        // toast is shown and the sheet stays open for another choice.
                        if (MapUtil.isGdMapInstalled()) {
                            dialogView.dismiss();
                            // Passes the stored shop address along with fixed 0, 0 and null
                            // arguments.
                            MapUtil.openGaoDeNavi(ShopDetailActivity.this, 0, 0, null, mAddress);
                        } else {
                            Utils.Toast(ShopDetailActivity.this, "尚未安装高德地图");
                        }
                    }
                });
                ll_baidu_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same pattern as the option above: checks installation first, navigates
                        // with mAddress, or shows a toast and keeps the sheet open.
                        if (MapUtil.isBaiduMapInstalled()) {
                            dialogView.dismiss();
                            MapUtil.openBaiDuNavi(ShopDetailActivity.this, 0, 0, null, mAddress);
                        } else {
                            Utils.Toast(ShopDetailActivity.this, "尚未安装百度地图");
                        }
                    }
                });
                tv_diss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
                break;
        }
    }

    /**
     * 会员卡解析
     */
    public CardDetails jsonToCard(String jsonStr) {
        // Always returns a CardDetails object; if the string is not a JSON object, the exception
        // is swallowed and the fields stay as the constructor left them.
        CardDetails vipcard = new CardDetails();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString yields an empty string for missing keys instead of throwing, so only an
            // unparsable string reaches the catch block.
            vipcard.setId(jsonObj.optString("id"));
            vipcard.setName(jsonObj.optString("name"));
            vipcard.setExpireTime(jsonObj.optString("expireTime"));
            vipcard.setCreateTime(jsonObj.optString("createTime"));
            vipcard.setRule(jsonObj.optString("rule"));
            vipcard.setPrice(jsonObj.optString("price"));
            vipcard.setResidueCount(jsonObj.optString("residueCount"));
            vipcard.setAllCount(jsonObj.optString("allCount"));
            vipcard.setGetCount(jsonObj.optString("getCount"));
            vipcard.setPhotoUrl(jsonObj.optString("photoUrl"));
            vipcard.setVipDateType(jsonObj.optString("vipDateType"));
            vipcard.setVipDate(jsonObj.optString("vipDate"));
            vipcard.setExpireType(jsonObj.optString("expireType"));
            vipcard.setConsumeIntegral(jsonObj.optString("consumeIntegral"));
            vipcard.setGeneralIntegral(jsonObj.optString("generalIntegral"));
            vipcard.setCardNum(jsonObj.optString("cardNum"));
        } catch (JSONException e) {
        }
        return vipcard;
    }

    /**
     * 会员卡列表解析
     */
    public ArrayList<CardDetails> jsonToCardList(String jsonStr) {
        // Parses a JSON array of card objects, reading fewer fields than jsonToCard but adding
        // cardId and isHave.
        ArrayList<CardDetails> carddetails = new ArrayList<CardDetails>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            // Each card is added as soon as it is built, so if element 3 is not an object, cards 1
            // and 2 are still returned and parsing stops there.
            for (int i = 0; i < array.length(); i++) {
                CardDetails vipcard = new CardDetails();
                JSONObject jsonObj = array.getJSONObject(i);
                vipcard.setId(jsonObj.optString("id"));
                vipcard.setName(jsonObj.optString("name"));
                vipcard.setCreateTime(jsonObj.optString("createTime"));
                vipcard.setExpireType(jsonObj.optString("expireType"));
                vipcard.setExpireTime(jsonObj.optString("expireTime"));
                vipcard.setPhotoUrl(jsonObj.optString("photoUrl"));
                vipcard.setCardNum(jsonObj.optString("cardNum"));

                vipcard.setCardId(jsonObj.optString("cardId"));
                // The server key "isHave" is stored through setIsAgo.
                vipcard.setIsAgo(jsonObj.optString("isHave"));
                carddetails.add(vipcard);
            }
        } catch (JSONException e) {
        }
        return carddetails;
    }

    /***
     * 解析商家基本信息
     */
    public MemberInfo jsonToBusMember(String jsonStr) {
        // Always returns a non-null MemberInfo; on a parse failure it comes back with no fields
        // set from the reply.
        MemberInfo memberInfo = new MemberInfo();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            memberInfo.setUid(jsonObj.optString("id"));
            memberInfo.setMobile(jsonObj.optString("mobile"));
            // Server keys are renamed on the way in: "name" becomes the nickname, "img" the
            // avatar, "id" the uid and "detailName" the city.
            memberInfo.setNickname(jsonObj.optString("name"));
            memberInfo.setAvatar(jsonObj.optString("img"));
            memberInfo.setAddress(jsonObj.optString("address"));
            memberInfo.setCity(jsonObj.optString("detailName"));
            memberInfo.setCataName(jsonObj.optString("cataName"));
            memberInfo.setOpenTime(jsonObj.optString("openTime"));
            memberInfo.setPreferential(jsonObj.optString("preferential"));
            memberInfo.setContent(jsonObj.optString("content"));
            memberInfo.setShopsDoorImg(jsonObj.optString("shopsDoorImg"));
            memberInfo.setShopsImg(jsonObj.optString("shopsImg"));
            memberInfo.setShopsCashiImg(jsonObj.optString("shopsCashiImg"));
        } catch (JSONException e) {
        }
        return memberInfo;
    }
}
