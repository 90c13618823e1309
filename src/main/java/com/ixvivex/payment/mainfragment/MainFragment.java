/*
 * Drives the home screen: it loads a banner carousel, a background image and a paged list of
 * recommended cards for the chosen city and stored coordinates, and routes taps, scans and account
 * events to other screens. On creation it reads the stored member, then either asks for a one-shot
 * location fix or goes straight to initDate. initDate wires the click listeners and fires the
 * banner, background and list requests; on the fix path it is called from onLocationChanged
 * instead. Every request clears and refills the shared mMap parameter map before its GET call. The
 * paging state in current and hasmoredata is shared by getList, which loads page one, and
 * getmoreList, which appends later pages to the list the adapter shows. Scan results and login,
 * registration, pay-password and payment events arrive as local broadcasts, which LocalReceiver
 * turns into scan handling, member refreshes and list reloads.
 */
package com.ixvivex.payment.mainfragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.activity.ScanMarketActivity;
import com.ixvivex.payment.activity.VipCardDetailActivity;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.activity.user.MoreShops02Activity;
import com.ixvivex.payment.activity.user.PayAct;
import com.ixvivex.payment.activity.user.SearchListAct;
import com.ixvivex.payment.activity.user.UserSetAct;
import com.ixvivex.payment.activity.user.VipMarketAct;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.BackgroundInfo;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.map.MapAct;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.MainBannerHolderView;
import com.ixvivex.payment.zxing.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * Implements LocationSource with empty activate and deactivate; the location result that matters
 * comes through AMapLocationListener.onLocationChanged after startLocation.
 */
public class MainFragment extends Fragment implements View.OnClickListener, LocationSource, AMapLocationListener {
    View view;
    private ImageView iv_map, iv_background;
    private ImageView tv_can;
    private ImageView iv_mycard, vipmarketTv;
    private RelativeLayout rl_search;
    private ConvenientBanner banner;
    private Spinner spinner;
    private ACache aCache;
    private ArrayAdapter<String> sppineradapter;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Spinner entries; SpinnerSelectedListener compares the selected text against these exact
     * strings to choose the cityId sent with list requests.
     */
    private static final String[] name = new String[]{"广州", "上海"};
    ScrollView scrollView;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    CommonDialog dialog;
    Member member;
    /**
     * Login flag: 1 means logged in, and Login() treats any other value as logged out; the
     * broadcasts in LocalReceiver switch it between 0 and 1.
     */
    int isLogin;
    /**
     * Member id sent as userId in requests; it stays 0 when no member is stored.
     */
    int userId;
    private LinearLayout ll_null;
    LinearLayout ll_tab;
    private MainFunctionAdapter adapter;
    ButtomDialogView dialogView;


    MemberDAO memberDAO;
    private CustomDialog dialoging;


    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Updated by onLocationChanged, but list requests read the coordinates from shared preferences
     * under "Latitude" and "Longitude", not from these fields.
     */
    public Double mLatitude = 0.0;
    public Double mLongitude = 0.0;
    /**
     * Request parameters shared by every network method; each one clears the map and fills it just
     * before its doGet call.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    String mobile, money;
    String scanstr;
    final int REQUEST_CODE_SCAN = 1;
    LocalReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Holds the last extra page fetched by getmoreList before its entries are appended to list.
     */
    List<HomeIndex> lis = new ArrayList<>();
    /**
     * Carousel entries from getBanner; a click reads the entry's content from here.
     */
    List<HomeIndex> bannerlist = new ArrayList<>();
    /**
     * Entries the adapter shows; getList replaces this object and getmoreList appends to it.
     */
    private List<HomeIndex> list = new ArrayList<>();
    String scantype, shopid;
    /**
     * Paging state: current is the page last requested, size is the page length, and hasmoredata
     * gates further load-more requests.
     */
    boolean hasmoredata = true;
    int current = 1, size = 20;
    /**
     * cityId sent with list requests; "76" is what the spinner sets for its first entry, so the
     * default matches the first selection.
     */
    String cityid = "76";
    /**
     * Pay-password flag from the member info. goScan prompts the user to set a password on 0,
     * opens the scanner on 1 and does nothing for other values. It stays 0 until doGetMemberInfo
     * answers with a number.
     */
    int ispaypwd = 0;

    /**
     * Requires API 23 because View.setOnScrollChangeListener is used below. The loading dialog
     * shown here is dismissed by the first response handler that runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment, container, false);
        aCache = ACache.get(getActivity());
        sharedPreferencesHelper = new SharedPreferencesHelper(getActivity(), "LOCATION");
        dialog = new CommonDialog(getActivity());
        memberDAO = new MemberDAO(getActivity());
        member = memberDAO.getLoginMember();
        if (member != null) {
            isLogin = member.getIsLogin();
            userId = member.getMemberid();
            // Asynchronous; it fills ispaypwd, money and mobile when the reply arrives.
            doGetMemberInfo();
        } else {
            // Without a stored member, requests go out with userId 0, and Login() sends taps on
            // protected items to the login screen.
            isLogin = 0;
            userId = 0;
        }
        dialoging=new CustomDialog(getActivity(),R.style.CustomDialog,"数据加载中...");
        dialoging.show();
        banner = view.findViewById(R.id.banner);
        spinner = view.findViewById(R.id.spinner);
        ll_tab = view.findViewById(R.id.ll_tab);
        iv_background = view.findViewById(R.id.iv_background);
        rl_search = view.findViewById(R.id.rl_search);
        scrollView = view.findViewById(R.id.scrollView);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        iv_map = view.findViewById(R.id.iv_map);
        iv_mycard = view.findViewById(R.id.iv_mycard);
        tv_can = view.findViewById(R.id.tv_can);
        vipmarketTv = view.findViewById(R.id.iv_vipmarket);

        // A missing coordinate, or the "0.0" marker written after a failed fix, triggers a new
        // location attempt; otherwise the stored position is used and data loads at once. Both
        // paths end in initDate, which also installs the click listeners, so taps do nothing until
        // it runs.
        if (sharedPreferencesHelper.getSharedPreference("Latitude", null) == null || sharedPreferencesHelper.getSharedPreference("Longitude", null) == null || sharedPreferencesHelper.getSharedPreference("Latitude", null).equals("0.0") || sharedPreferencesHelper.getSharedPreference("Longitude", null).equals("0.0")) {
            checkLocation();
        }else {
            initDate();
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Once laid out, the Spinner reports its initial selection, so the first city's list is
        // normally requested again through SpinnerSelectedListener.
        sppineradapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, name);
        sppineradapter.setDropDownViewResource(R.layout.dropdown_stytle);
        spinner.setAdapter(sppineradapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        // Actions LocalReceiver handles. onDestroyView undoes this registration, and a new
        // receiver is registered each time the view is created.
        IntentFilter filter = new IntentFilter();
        filter.addAction("scansuccess");
        filter.addAction("loginout");
        filter.addAction("loginin");
        filter.addAction("registersuccess");
        filter.addAction("setpaypwd");
        filter.addAction("paysuccess");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);


        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrollY是需要获取的值，表示滑动的距离
                changeAphla(scrollX, scrollY);

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver from onCreateView so broadcasts stop reaching a fragment whose
        // views are gone.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroyView();
    }

    /**
     * Fades the header background from transparent to opaque #f8f8f8 as the page scrolls. For a
     * header 100 px tall, scrollY 75 gives scale 75 / 200 = 0.375 and alpha 95. scrollY 150, the
     * upper bound of height + 50, gives 0.75 and alpha 191. Anything beyond 150 sets full opacity.
     */
    private void changeAphla(int scrollX, int scrollY) {
        int height = ll_tab.getMeasuredHeight();
        if (scrollY <= 0) {
            //完全透明
            ll_tab.setBackgroundColor(Color.parseColor("#00f8f8f8"));
        } else if (scrollY > 0 && scrollY <= height + 50) {
            //计算比例
            float scale = (float) scrollY / (height + 100);
            float alhpa = 255 * scale;
            ll_tab.setBackgroundColor(Color.argb((int) alhpa, 248, 248, 248));
        } else {
            ll_tab.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
    }


    /**
     * Consent dialog: agreeing only closes it, while declining closes it and finishes the host
     * activity.
     */
    private void doToast() {
        dialog.setMessage("请你务必审慎阅读，充分理解“服务 协议”和“隐私政策”各条款，包括但不限于：为了向你提供基本服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在“我的”中查看、变更、删除个人信息并管理你的授权。 你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”并开始接受我们的服务。")
                .setTitle("温馨提示")
                .setPositive("同意")
                .setNegtive("不同意")
                .setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();
    }

    /**
     * Fetches the member record for userId. On code 0 the "data" object is mapped by jsonToMember;
     * any other code shows the server message. A reply of either kind, or a failure, dismisses the
     * loading dialog.
     */
    private void doGetMemberInfo() {
        mMap.clear();
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "用户信息: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    JSONObject jsonObject = FastJsonUtils.jobBean(response);
                    MemberInfo m01 = jsonToMember(jsonObject.optString("data"));
                    if (m01!=null){
                        try {
                            // A non-numeric value, such as the empty string optString yields for a
                            // missing key, raises NumberFormatException here; it is caught, and
                            // ispaypwd keeps its previous value.
                            ispaypwd = Integer.parseInt(m01.getIspaypwd());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        money = m01.getMoney();
                        mobile = m01.getMobile();
                    }


                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                Log.e("9527", "用户信息: " + error.toString());
            }
        });
    }

    /**
     * Needs shopid, which LocalReceiver sets from the scanned text before calling this. On code 0
     * the shop's "data" string is appended to a fixed alipays URI. A bottom dialog then offers two
     * ways to pay: a mini-program launch, or PayAct with that URI.
     */
    private void doScan() {
        mMap.clear();
        mMap.put("shopId", shopid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopCodeGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "扫码结果: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // If the reply is not valid JSON, scanstr keeps whatever value it had from
                        // an earlier scan.
                        scanstr = object.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // scanstr is appended as it is, with no encoding applied.
                    Uri alipayqr = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fqr.95516.com%2F48020000%2F" + scanstr);
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
                    dialogView = new ButtomDialogView(getActivity(), view, true, true);
                    ImageView weixinView = view.findViewById(R.id.iv_weixin);
                    ImageView zhifubaoView = view.findViewById(R.id.iv_zhifubao);
                    weixinView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            try {
                                // The mini-program path carries the scanned shop id, scanType=pay
                                // and the current userId. Only ActivityNotFoundException is
                                // caught, and it is reported as the app not being installed.
                                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                //小程序原始id
                                req.userName = "YOUR_MINIPROGRAM_ID";
                                //拉起小程序页面的可带参路径，不填默认拉起小程序首页。
                                req.path = "pages/user/payment/payment?shopId=" + shopid + "&scanType=pay&userId=" + userId;
                                //可选打开 开发版，体验版和正式版
                                req.miniprogramType = BaseAPI.WXminiprogramType;
                                api.sendReq(req);
                            } catch (ActivityNotFoundException e) {
                                Utils.Toast(getActivity(), "检查到您手机没有安装微信，请安装后使用该功能");
                            }
                        }
                    });

                    zhifubaoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            // Passes the URI text, the shop id and the balance from the last
                            // doGetMemberInfo reply; money is null if no reply has set it.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PayAct.class);
                            intent.putExtra("payurl", String.valueOf(alipayqr));
                            intent.putExtra("sid",shopid);
                            intent.putExtra("money",money);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });
                    dialogView.show();
                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                // Every transport failure is reported with the same message, that the shop's code
                // is still under review.
                Utils.Toast(getActivity(), "商家收款码还在审核中");
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }


    /**
     * Reloads the stored member and refreshes its info. LocalReceiver calls this after login,
     * registration, pay-password and payment events, when a member is expected to be stored.
     */
    private void doNet() {
        member = memberDAO.getLoginMember();
        userId = member.getMemberid();
        Log.e("9527", "首页更新id: " + userId);
        doGetMemberInfo();
    }

    /**
     * Map and scan are guarded by Login(); the nearby-shops, VIP market and search screens open
     * for anyone. The VIP market receives cityId and userId through ACache keys rather than intent
     * extras.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_map:
                if (Login()){
                    intent.setClass(getActivity(), MapAct.class);
                    intent.putExtra("User_id", String.valueOf(userId));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }

                break;
            case R.id.iv_mycard:
                intent.setClass(getActivity(), MoreShops02Activity.class);
                intent.putExtra("title", "附近热门商户");
                intent.putExtra("isLogin", String.valueOf(isLogin));
                intent.putExtra("cityId",cityid);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.iv_vipmarket:
                intent.setClass(getActivity(), VipMarketAct.class);
                aCache.put("vip_cityid",cityid);
                aCache.put("vip_User_id",String.valueOf(userId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_can:
                if (Login()){
                    // onRequestPermissionsResult matches request code 1; the scanner opens only
                    // once the camera permission is held.
                    if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //申请CAMERA权限
                        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},1);
                    }else {
                        goScan();
                    }

                }

                break;
            case R.id.rl_search:
                intent.setClass(getActivity(), SearchListAct.class);
                intent.putExtra("User_id", String.valueOf(userId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses between prompting for a pay password and opening the scanner, based on ispaypwd as
     * last loaded.
     */
    private void goScan() {
        Intent intent = new Intent();
        if (ispaypwd == 0) {
            dialog.setMessage("你还未设置支付密码")
                    .setTitle("注意")
                    .setPositive("立即前往")
                    .setNegtive("知道了")
                    .setSingle(false)
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            // Reuses the intent created at the top of goScan; the anonymous
                            // listener can capture it because it is never reassigned.
                            intent.setClass(getActivity(), UserSetAct.class);
                            intent.putExtra("User_id", String.valueOf(userId));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (ispaypwd == 1) {
            intent.setClass(getActivity(), CaptureActivity.class);
            // onActivityResult ignores this request code; the scanned content is read from the
            // "scansuccess" broadcast in LocalReceiver.
            startActivityForResult(intent, REQUEST_CODE_SCAN);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the code used when asking for the camera. An empty grantResults array, as when
        // the request is interrupted, counts as a refusal.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goScan();
            } else {
                //用户拒绝权限申请，弹出提示框说明一下申请权限的原因
                Utils.Toast(getActivity(), "你拒绝了权限申请，无法打开相机扫码哟！");
            }
        }
    }

    /**
     * Runs once the location step is settled. It installs the click listeners, starts the banner,
     * background and list requests, and sets up the list. The one-column grid manager replaces the
     * linear one set just before it, and nested scrolling is off so the list scrolls with the
     * outer ScrollView.
     */
    private void initDate() {
        vipmarketTv.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_map.setOnClickListener(this);
        iv_mycard.setOnClickListener(this);
        tv_can.setOnClickListener(this);
        getBanner();
        getBackground();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        //刷新首页
                        getList();
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // After a one-second delay, either fetches the next page or reports that
                // everything is loaded. finishLoadMore runs right after the request is sent, not
                // when its reply arrives. With pages = 2, the first load leaves hasmoredata true;
                // the next load-more fetches page 2 and clears it, and a third shows the
                // all-loaded toast.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);

            }
        });
    }

    /**
     * type "3" asks MerchantList for background images. The first entry's photoUrl is loaded into
     * iv_background; an empty list or a null URL falls back to the bundled index_topbg image. A
     * failed request leaves the layout's image unchanged.
     */
    private void getBackground() {
        mMap.clear();
        //1轮播2类型3背景
        mMap.put("type", "3");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("9527", "背景图: " + response);
                dialoging.dismiss();
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    List<BackgroundInfo> li = FastJsonUtils.beanlist01(response, BackgroundInfo.class);
                    if (li != null && !li.isEmpty() && li.get(0).getPhotoUrl() != null) {
                        Glide.with(getActivity())
                                .load(li.get(0).getPhotoUrl())
                                .dontAnimate()
                                .into(iv_background);
                    } else {
                        iv_background.setImageResource(R.mipmap.index_topbg);
                    }
                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException error) {

            }
        });

    }

    /**
     * type "1" asks MerchantList for carousel entries. Each entry becomes a BannerInfo whose image
     * is photoUrl and whose url field holds the entry's type value. The carousel turns every 5000
     * ms, and a click opens the entry's content in WebViewAct.
     */
    private void getBanner() {
        mMap.clear();
        //1轮播2类型3背景
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("9527", "轮播图: " + response);
                dialoging.dismiss();
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    String da;
                    try {
                        JSONObject object = new JSONObject(response);
                        da = object.optString("data");
                        // If the reply is not valid JSON, bannerlist keeps its previous contents,
                        // so the size check below works from the old list.
                        bannerlist = JSON.parseArray(da, HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no entries the carousel is left as it was.
                    if (bannerlist.size() > 0) {
                        List<BannerInfo> bannerInfos = new ArrayList<>();
                        for (int i = 0; i < bannerlist.size(); i++) {
                            BannerInfo info = new BannerInfo();
                            info.setImg(bannerlist.get(i).getPhotoUrl());
                            info.setUrl(bannerlist.get(i).getType());
                            bannerInfos.add(info);
                        }

                        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new MainBannerHolderView();
                            }
                        }, bannerInfos)
                                .setPointViewVisible(true)
                                .startTurning(5000)
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setManualPageable(true);
                        //获取当前
                        banner.getCurrentItem();

                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), WebViewAct.class);
                                // Indexes bannerlist by carousel position; bannerInfos was built
                                // in the same order, so the two line up.
                                intent.putExtra("url", bannerlist.get(position).getContent());
                                intent.putExtra("title", "示例");
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        });

                    }
                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {

            }
        });
    }

    /**
     * Loads page one for the current city, userId and stored coordinates, and replaces the shown
     * list. When no coordinate is stored, String.valueOf turns the null into the text "null",
     * which is what gets sent.
     */
    private void getList() {
        current = 1;
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userId));

        mMap.put("cityId", cityid);
        mMap.put("name", "");
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude", null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude", null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    // Cleared before parsing, so that if the reply cannot be parsed the
                    // empty-state view is shown rather than stale entries.
                    list.clear();
                    String da;
                    try {
                        JSONObject object = new JSONObject(response);
                        da = object.optString("data");
                        JSONObject jsonObject = new JSONObject(da);

                        // hasmoredata turns false once the page number just requested equals the
                        // server's "pages" count. For example, with pages = 3, the third load
                        // stops further paging. getList always sends current=1 and resets the
                        // field to 1 first, so the comparison matches the page requested.
                        if (jsonObject.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        list = JSON.parseArray(jsonObject.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Switches between the list and the ll_null empty-state view.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // Each call builds a new adapter around the current list object; getmoreList
                    // relies on this, appending to list and notifying the adapter that holds it.
                    adapter = new MainFunctionAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), VipCardDetailActivity.class);
                            // Request code 5: when the detail screen finishes with result code 2,
                            // onActivityResult reloads page one.
                            intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave", String.valueOf(list.get(position).getIsHave()));
                            intent.putExtra("type", "1");
                            startActivityForResult(intent, 5);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + error.toString());
            }
        });

    }

    /**
     * Fetches page current, appends its records to list and refreshes the adapter created by
     * getList, so it expects getList to have run first. An empty page adds nothing.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userId));

        mMap.put("cityId", cityid);
        mMap.put("name", "");
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude", null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude", null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    String da;
                    try {
                        JSONObject object = new JSONObject(response);
                        da = object.optString("data");
                        JSONObject jsonObject = new JSONObject(da);
                        // Same end-of-data test as in getList, here against the incremented page
                        // number.
                        if (jsonObject.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = JSON.parseArray(jsonObject.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();
                    if (lis != null) {
                        if (lis.size() > 0) {
                            for (HomeIndex mar : lis) {
                                list.add(mar);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Utils.Toast(getActivity(), andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }

    /**
     * Returns true only when isLogin is 1; otherwise it opens LoginActivity and returns false, so
     * callers skip their action.
     */
    public Boolean Login() {
        //0未登陆，1已登录
        Boolean islogin = true;
        Intent intent = new Intent();
        if (isLogin == 1) {

        } else {
            gotoLogin(intent);
            islogin= false;
        }
        return islogin;
    }

    private void gotoLogin(Intent intent) {
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Only result code 2 from the card-detail request, code 5, triggers a reload of page one;
     * every other result is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 2) {
            if (requestCode == 5) {
                list.clear();
                getList();
            }
        }
    }

    /**
     * Builds a MemberInfo from a JSON string and always returns a non-null object. Missing keys
     * become empty strings through optString, and mobile comes from the "account" key. Unparsable
     * input yields an object on which none of these setters was called.
     */
    public MemberInfo jsonToMember(String jsonString) {
        MemberInfo memberInfo = new MemberInfo();
        JSONObject obj;
        try {
            obj = new JSONObject(jsonString);
            memberInfo.setUid(obj.optString("id"));
            memberInfo.setMobile(obj.optString("account"));
            memberInfo.setNickname(obj.optString("nickName"));
            memberInfo.setAvatar(obj.optString("avatar"));
            memberInfo.setIspwd(obj.optString("ispwd"));
            memberInfo.setIspaypwd(obj.optString("ispaypwd"));
            memberInfo.setMoney(obj.optString("money"));
        } catch (JSONException e) {

        }
        return memberInfo;
    }

    /**
     * Handles the actions registered in onCreateView, one branch per action, compared without
     * regard to case.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {//接收扫码数据
            String dataReturn = intent.getStringExtra("codedContent");
            if (intent != null && intent.getAction().equalsIgnoreCase("scansuccess")) {
                Log.e("9527", "扫码返回: " + dataReturn);
                if (dataReturn.contains("shopId") && dataReturn.contains("scanType")) {
                    // Expects text of the form prefix?shopId=12&scanType=pay: start becomes
                    // "shopId=12" and end becomes "scanType=pay", giving shopid "12" and scantype
                    // "pay". The split relies on shopId coming before scanType, with the first "&"
                    // separating them.
                    String start = dataReturn.substring(dataReturn.indexOf("?") + 1, dataReturn.indexOf("&"));
                    String end = dataReturn.substring(dataReturn.indexOf("&") + 1, dataReturn.length());
                    shopid = start.split("=")[1];
                    scantype = end.split("=")[1];
                    Log.e("9527", "截取结果shopid=" + shopid + "  scantype=" + scantype);
                    // pay fetches the shop's code through doScan and CARD opens
                    // ScanMarketActivity; any other scanType does nothing after logging.
                    if (scantype.equals("pay")) {
                        dialoging.show();
                        doScan();
                    } else if (scantype.equals("CARD")) {
                        // The received intent is redirected with setClass, so the new screen also
                        // gets its existing extras, including codedContent.
                        intent.setClass(getActivity(), ScanMarketActivity.class);
                        intent.putExtra("shopid", "shopId=" + shopid + "&scanType=" + scantype);
                        intent.putExtra("User_id", String.valueOf(userId));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                } else {
                    // Text without both markers is only shown to the user in a dialog; both
                    // buttons just close it.
                    dialog.setMessage("下个页面非示例链接哦，使用时注意安全\n" + dataReturn)
                            .setTitle("提示")
                            .setPositive("知道了")
                            .setNegtive("关闭")
                            .setSingle(false)
                            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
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
            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginout")) {
                // Logging out clears the flag and reloads page one; userId keeps its last value.
                isLogin = 0;
                getList();
            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginin")) {
                // Reloads the member and the list; the flag is set after both calls are issued,
                // and neither request reads it.
                doNet();
                getList();
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("registersuccess")) {
                doNet();
                getList();
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("setpaypwd")) {
                // Refreshing the member makes goScan and PayAct see the updated ispaypwd and money
                // once the reply arrives.
                doNet();
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("paysuccess")) {
                doNet();
                isLogin = 1;
            }
        }
    }

    /**
     * Maps the chosen city name to a cityId, "76" or "315". It then clears the list, shows the
     * loading dialog and reloads page one; getList's response handler closes the dialog.
     */
    class SpinnerSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

        @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (sppineradapter.getItem(arg2).equals("广州")) {
                dialoging.show();
                list.clear();
                cityid="76";
                getList();
            }
            if (sppineradapter.getItem(arg2).equals("上海")) {
                dialoging.show();
                list.clear();
                cityid="315";
                getList();
            }
        }

        @Override public void onNothingSelected(AdapterView<?> arg0) {
        }
    }


    /**
     * If location services are off, data loads at once without coordinates. If GPS is off, the user
     * is warned and data loads without coordinates as well.
     */
    private void checkLocation() {
        //判断定位服务是否开启
        if (!Utils.isLocationServicesAvailable(getActivity())) {
            initDate();
        } else {
            LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPS = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("9527", "定位权限: 1" + "  是否开启权限:" + isGPS);
            // With GPS on, initDate waits for onLocationChanged, which calls it after both a
            // successful and a failed fix, so the first list request can carry fresh coordinates.
            if (isGPS == true) {
                startLocation();
            } else {
                Utils.Toast(getActivity(), "当前用户拒绝了定位权限,可能存在部分功能无法正常使用");
                initDate();
            }
        }
    }

    /**
     * Starts a one-shot, high-accuracy fix with address lookup and with mock locations disallowed;
     * the result arrives in onLocationChanged through the listener set here.
     */
    private void startLocation() {
        mlocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * On success the coordinates are saved so later launches skip locating, and initDate loads
     * data. A null location does nothing, which leaves the loading dialog up and initDate not
     * called.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                aMapLocation.getAddress();
                aMapLocation.getCountry();//国家
                aMapLocation.getProvince();//省
                aMapLocation.getCity();//市
                aMapLocation.getDistrict();//区
                aMapLocation.getStreet();//街道
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();
                aMapLocation.getAdCode();
                //地址
                StringBuffer buffer = new StringBuffer();
                buffer.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
                // These saved values are what getList and getmoreList send as latitude and
                // longitude.
                sharedPreferencesHelper.put("Latitude", aMapLocation.getLatitude());
                sharedPreferencesHelper.put("Longitude", aMapLocation.getLongitude());
                initDate();
                Log.e("9527", "定位成功: " + buffer.toString() + "    纬度：" + mLatitude + "   经度：" + mLongitude);
            } else {
                //定位失败
                mLatitude = 0.0;
                mLongitude = 0.0;
                // Failure writes the "0.0" marker, which makes the next launch try to locate
                // again. Data still loads, without a position.
                sharedPreferencesHelper.put("Latitude", "0.0");
                sharedPreferencesHelper.put("Longitude", "0.0");
                dialoging.dismiss();
                initDate();
                Log.e("9527", "定位失败！" + " 纬度：" + mLatitude + "   经度：" + mLongitude);
            }
        }

    }
}
