/*
 * Shows the home screen of the payment app: an image banner, a paged list of recommended member
 * cards for the chosen city, and entry points for map, my cards, member market, search and QR
 * scanning. onCreateView reads the logged-in member from MemberDAO, fetches member info, and loads
 * the banner and the first list page. It also registers LocalReceiver, which onDestroyView
 * unregisters. Paging state (current, hasmoredata, list) is shared by getList, getmoreList and the
 * load-more listener, and every request clears and refills the one mMap. Scanning runs from camera
 * permission to goScan, which requires ispaypwd 1, and a "scansuccess" broadcast is parsed into
 * doScan or ScanMarketActivity.
 */
package com.ixvivex.payment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.activity.ScanMarketActivity;
import com.ixvivex.payment.activity.SearchListAct;
import com.ixvivex.payment.activity.VipCardDetailActivity;
import com.ixvivex.payment.activity.VipMarketActivity;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.activity.user.PayAct;
import com.ixvivex.payment.activity.user.PersonVipCardAct;
import com.ixvivex.payment.activity.user.UserSetAct;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.map.MapAct;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.MainBannerHolderView;
import com.ixvivex.payment.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * Implements View.OnClickListener so that one onClick switch, keyed on view id, serves the five
 * clickable views wired in initDate.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView, used for every findViewById lookup.
     */
    View view;
    private ConvenientBanner banner;
    private ImageView iv_map, iv_mycard, tv_can, vipmarketTv;
    private Spinner spinner;
    private ArrayAdapter<String> sppineradapter;
    /**
     * Spinner labels; SpinnerSelectedListener compares the selected item text against these exact
     * strings to pick cityid.
     */
    private static final String[] name = {"广州", "上海"};
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private CustomDialog dialoging;
    private MainFunctionAdapter adapter;
    private LinearLayout ll_null;
    CommonDialog dialog;
    /**
     * Shared query-parameter map; each request method clears it and puts its own keys before
     * calling doGet.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    private RelativeLayout rl_search;
    private ACache aCache;
    MemberDAO memberDAO;
    /**
     * Member id sent with requests and extras; 0 when no member is stored.
     */
    int userId;
    Member member;
    /**
     * 1 means logged in; Login() checks only this value, and the receiver sets it on login, logout
     * and account broadcasts.
     */
    int isLogin;
    /**
     * Used both as the camera permission request code and as the request code for starting
     * CaptureActivity.
     */
    final int REQUEST_CODE_SCAN = 1;
    LocalReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * shopid and scantype come from a parsed scan, scanstr from the shop-code response, and money
     * and mobile from member info; doScan passes shopid and money on to PayAct.
     */
    String scanstr,mobile,money,scantype,shopid;
    /**
     * Holds one extra page fetched by getmoreList before its items are appended to list.
     */
    List<HomeIndex> lis=new ArrayList<>();//接口返回对象
    /**
     * Kept as a field so the banner click listener can map a page position back to its content
     * URL.
     */
    List<HomeIndex> bannerlist=new ArrayList<>();//接口返回对象

    /**
     * Backing list of the adapter; getList replaces this object, so it rebuilds the adapter each
     * time, while getmoreList appends in place.
     */
    private List<HomeIndex> list =new ArrayList<>();
    /**
     * Set from each response by comparing the server's total page count with current; the
     * load-more listener reads it before requesting.
     */
    boolean hasmoredata=true;//判断是否有更多数据
  int current=1;
  /**
   * Page size sent as "size"; current is the 1-based page number.
   */
  int size=10;//截取条数
  /**
   * The default id matches the value SpinnerSelectedListener assigns for "广州".
   */
  String cityid="76";
    /**
     * 0 makes goScan show a set-password prompt, and 1 opens the scanner; any other value does
     * nothing there.
     */
    int ispaypwd=0;
    /**
     * Order matters here: the member fields are set before any request uses userId, and the views
     * are found before initDate wires listeners and loads data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment, container, false);
        aCache = ACache.get(getActivity());
        dialog = new CommonDialog(getActivity());
        memberDAO = new MemberDAO(getActivity());
        member = memberDAO.getLoginMember();
        // Only a stored member triggers the member-info request; otherwise the fragment runs as a
        // guest, with userId 0.
        if (member != null) {//登录用户
            isLogin = member.getIsLogin();
            userId=member.getMemberid();
            doGetMemberInfo();//获取会员信息更新本地
        } else {
            isLogin = 0;
            userId=0;
        }
        // The loading dialog is dismissed by whichever request callback calls dismiss first, so it
        // can close before every request has finished.
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");
        dialoging.show();
        banner = view.findViewById(R.id.banner);
        spinner = view.findViewById(R.id.spinner);
        rl_search = view.findViewById(R.id.rl_search);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        iv_map = view.findViewById(R.id.iv_map);
        iv_mycard = view.findViewById(R.id.iv_mycard);
        tv_can = view.findViewById(R.id.tv_can);
        vipmarketTv=view.findViewById(R.id.iv_vipmarket);
        // Must run after the findViewById calls, because it sets click listeners on those views
        // and starts the banner and list requests.
        initDate();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        sppineradapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, name);
        sppineradapter.setDropDownViewResource(R.layout.dropdown_stytle);
        spinner.setAdapter(sppineradapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        /**接收广播*/
        IntentFilter filter = new IntentFilter();
        // Each action added here has a branch in LocalReceiver.onReceive; an action must be both
        // added here and handled there to have any effect.
        filter.addAction("scansuccess");
        filter.addAction("loginout");
        filter.addAction("loginin");
        filter.addAction("registersuccess");
        filter.addAction("setpaypwd");
        filter.addAction("paysuccess");
        mLocalReceiver = new LocalReceiver();
        //注册LocalReceiver
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registerReceiver in onCreateView; a recreated view registers a new
        // receiver.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * Shows a consent dialog; "同意" only closes it, while "不同意" also finishes the host activity.
     */
    private void doToast() {
        dialog.setMessage("请你务必审慎阅读，充分理解“服务 协议”和“隐私政策”各条款，包括但不限于：为了向你提供基本服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在“我的”中查看、变更、删除个人信息并管理你的授权。 你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”并开始接受我们的服务。").setTitle("温馨提示")
                .setPositive("同意").setNegtive("不同意")
                .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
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
     * Requests the member record for userId and, on code 0, parses "data" through jsonToMember,
     * then copies the pay-password flag, money and mobile into fields. Nonzero codes show the
     * server message.
     */
    private void doGetMemberInfo() {
        mMap.clear();
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                // Closes the loading dialog on every response, whatever the code.
                dialoging.dismiss();
                Log.e("9527", "用户信息: "+s);
                codeAndmsg codeAndmsg= FastJsonUtils.CodeandMsg(s);
                if (codeAndmsg.getCode()==0){
                    JSONObject obj=FastJsonUtils.jobBean(s);
                    String message=obj.optString("data");
                    MemberInfo info=jsonToMember(message);
                    if (info!=null){
                    // ispaypwd decides whether goScan warns or opens the scanner. A value that is
                    // not numeric leaves it as it was.
                    try {
                        ispaypwd=Integer.parseInt(info.getIspaypwd());//设置标记
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                        // money and mobile are overwritten even with empty strings, because
                        // jsonToMember uses optString, which yields "" for missing keys.
                        money=info.getMoney();
                        mobile=info.getMobile();
                    }
                }else {
                    Utils.Toast(getActivity(),codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "用户信息: "+e.toString());
            }
        });
    }


    /**
     * Asks the server for the shop's payment code using the shopid parsed from a scan. On code 0
     * it appends the returned "data" string to a fixed URL and opens PayAct with that URL, the
     * shop id and the member's money.
     */
    private void doScan() {
        mMap.clear();
        mMap.put("shopId", shopid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopCodeGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "扫码结果: " + response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                if (codeAndmsg.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // If parsing fails, scanstr keeps the value from an earlier scan.
                        scanstr=obj.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" +
                            "https%3A%2F%2Fqr.95516.com%2F48020000%2F"+scanstr);
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), PayAct.class);
                    intent.putExtra("payurl",String.valueOf(uri));
                    intent.putExtra("sid",shopid);
                    intent.putExtra("money",money);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else {
                    Utils.Toast(getActivity(), codeAndmsg.getMsg());
                }

            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Any transport failure shows the same message, that the merchant's payment code
                // is still under review.
                Utils.Toast(getActivity(), "商家收款码还在审核中");
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }


    /**
     * Rereads the logged-in member from MemberDAO and refreshes the member-info fields;
     * LocalReceiver calls it after login, registration, pay-password and payment broadcasts.
     */
    private void doNet() {
        member = memberDAO.getLoginMember();
        userId=member.getMemberid();
        Log.e("9527", "首页更新id: "+userId);
        doGetMemberInfo();

    }


    /**
     * Map, my-card and scan require Login(), which opens LoginActivity and returns false for
     * guests. Member market and search open for anyone and pass userId, which is 0 for a guest.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_map:
                if (Login()) {
                    intent.setClass(getActivity(), MapAct.class);
                    intent.putExtra("User_id", String.valueOf(userId));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                break;
            case R.id.iv_mycard:
                if (Login()) {
                    intent.setClass(getActivity(), PersonVipCardAct.class);
                    intent.putExtra("User_id", String.valueOf(userId));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                break;
            case R.id.iv_vipmarket:
                intent.setClass(getActivity(), VipMarketActivity.class);
                intent.putExtra("cityid", cityid);
                intent.putExtra("User_id", String.valueOf(userId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.tv_can:
                if (Login()) {
                    // Without camera permission the scan waits for onRequestPermissionsResult,
                    // which calls goScan on grant; with permission it starts right away.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_SCAN);
                    } else {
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
     * Picks the action from ispaypwd, which doGetMemberInfo sets. With 0, a dialog offers to open
     * UserSetAct to set a pay password. With 1, CaptureActivity opens for a scan result.
     */
    private void goScan() {
        // Final so the dialog's click callback can reuse the same Intent.
        final Intent intent=new Intent();
        if (ispaypwd==0){
            dialog.setMessage("你还未设置支付密码").setTitle("注意").setPositive("立即前往")
                    .setNegtive("知道了").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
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
        }else if (ispaypwd==1){//成功去支付
            intent.setClass(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

    }

    /**
     * Only the camera request sent from onClick is handled; a denial or an empty result array
     * shows a toast instead of scanning.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goScan();
            } else {
                Utils.Toast(getActivity(), "你拒绝了权限申请，无法打开相机扫码哟！");
            }
        }
    }


    /**
     * Wires the click listeners, starts the banner and first-page requests, and sets up the list
     * and the refresh layout listeners.
     */
    private void initDate() {
        vipmarketTv.setOnClickListener(this);//会员市场
        rl_search.setOnClickListener(this);//搜索
        iv_map.setOnClickListener(this);//地图
        iv_mycard.setOnClickListener(this);//我的会员卡
        tv_can.setOnClickListener(this);//扫码
        getBanner();//获取轮播图
        getList();//获取主列表数据
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This one-column grid manager replaces the linear manager set just above, so it is the
        // layout in effect.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Only pull-up loading is enabled; the refresh listener resets to page 1 and reloads.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Delays the reload by 1000 ms on the layout's handler before resetting paging.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
                       getList();
                    }
                }, 1000);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasmoredata reflects the last response; for example, with pages 3 and
                        // current 3 it is false, and this branch only shows the all-loaded toast.
                        if (hasmoredata){
                            // The page number is increased before the request is sent and is
                            // stepped back on failure, so the next try asks for the same page.
                            current=current+1;
                            getmoreList();
                            // The loading indicator is finished right after the request is sent,
                            // not when its response arrives.
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取banner
     */
    private void getBanner() {
        // Requests the banner items with type "1"; each result's photo URL and type fill a
        // BannerInfo page, and a click opens that item's content in WebViewAct.
        mMap.clear();
        mMap.put("type","1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.e("9527", "轮播图: "+s);
                dialoging.dismiss();
                codeAndmsg codeAndmsg= FastJsonUtils.CodeandMsg(s);
                if (codeAndmsg.getCode()==0){
                    JSONObject obj = null;
                    String message="";
                    try {
                        obj = new JSONObject(s);
                        message=obj.optString("data");
                        // On a parse error bannerlist keeps its earlier contents; fastjson's null
                        // for an empty or missing data string is replaced with an empty list.
                        bannerlist= JSON.parseArray(message,HomeIndex.class);
                        if (bannerlist == null) {
                            bannerlist = new ArrayList<>();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Nothing is set on the banner when the list is empty, so it keeps any pages
                    // it already had.
                    if (bannerlist.size()>0){
                        final List<BannerInfo> banimgs=new ArrayList<>();
                        for (int i=0;i<bannerlist.size();i++){
                            BannerInfo bannerInfo=new BannerInfo();
                            bannerInfo.setImg(bannerlist.get(i).getPhotoUrl());
                            bannerInfo.setUrl(bannerlist.get(i).getType());
                            banimgs.add(bannerInfo);
                        }
                        // Pages auto-turn every 5000 ms and can also be swiped by hand.
                        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new MainBannerHolderView();
                            }
                        }, banimgs).setPointViewVisible(true).startTurning(5000)
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setManualPageable(true);
                        int current=banner.getCurrentItem();//当前索引
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent=new Intent();
                                intent.setClass(getActivity(), WebViewAct.class);
                                // position indexes bannerlist directly, which works because
                                // banimgs was built from it in the same order.
                                intent.putExtra("url",bannerlist.get(position).getContent());
                                intent.putExtra("title","汇选");
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        });
                    }

                }else {
                    Utils.Toast(getActivity(),codeAndmsg.getMsg());

                }
            }

            // Failures are ignored here; the loading dialog stays until another request's callback
            // dismisses it.
            @Override
            public void onFail(HttpException e) {
            }
        });
    }

    /**
     * 获取列表
     */
    private void getList() {
        // Loads page 1 for the current city and user, resets hasmoredata from the server's page
        // count, and rebuilds the adapter. An empty result shows ll_null instead of the list.
        mMap.clear();
        // The first page is requested, and current goes back to 1 for the pages check below.
        current=1;
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));
        mMap.put("userId",String.valueOf(userId));
        mMap.put("cityId",cityid);
        mMap.put("name","");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: "+s);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                if (codeAndmsg.getCode() == 0) {
                    JSONObject obj;
                    String message = "";
                    // The old list is cleared before parsing, so a parse error leaves an empty
                    // list and shows the empty view.
                    list.clear();//清空重新赋值
                    try {
                        obj = new JSONObject(s);
                        message = obj.optString("data");
                        JSONObject data=new JSONObject(message);
                        // With current 1, pages 1 gives hasmoredata false and pages 3 gives true;
                        // pages 0 differs from 1, so it also gives true.
                        int pages=data.getInt("pages");//总页数
                        if (pages==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        // fastjson returns null for a missing "records" field; null is replaced
                        // with an empty list.
                        list = JSON.parseArray(data.optString("records"), HomeIndex.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();//停止加载动画
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter is created on each first-page load; the click listener reads
                    // the list field at click time, so appended items are reachable.
                    adapter = new MainFunctionAdapter(getActivity(),list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.setClass(getActivity(), VipCardDetailActivity.class);
                            intent.putExtra("vipId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave",String.valueOf(list.get(position).getIsHave()));
                            intent.putExtra("type","1");
                            // Request code 5 pairs with onActivityResult, which reloads the list
                            // when the detail screen returns result code 2.
                            startActivityForResult(intent, 5);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                } else {
                    // On a nonzero code the list and adapter stay untouched after the clear above,
                    // and the server message is shown.
                    Utils.Toast(getActivity(), codeAndmsg.getMsg());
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
     * 获取更多列表
     */
    private void getmoreList() {
        // Requests the page in current, which the load-more listener has already increased, and
        // appends its records to list before notifying the existing adapter.
        mMap.clear();
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));
        mMap.put("userId",String.valueOf(userId));
        mMap.put("cityId",cityid);
        mMap.put("name","");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: "+s);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                if (codeAndmsg.getCode() == 0) {
                    JSONObject obj;
                    String message = "";
                    try {
                        obj = new JSONObject(s);
                        message = obj.optString("data");
                        JSONObject data=new JSONObject(message);
                        int pages=data.getInt("pages");//总页数
                        // For example, pages 3 and current 3 means this was the last page, so
                        // hasmoredata becomes false.
                        if (pages==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        lis = JSON.parseArray(data.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // A null or empty page appends nothing; current stays increased, so the next
                    // load asks for the following page.
                    if (lis!=null&&lis.size() > 0) {
                        for (HomeIndex member:lis){
                            list.add(member);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A server error undoes the listener's increase, so the same page is asked for
                    // again.
                    current--;
                    Utils.Toast(getActivity(), codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A transport failure also steps current back; for example, 3 goes back to 2, and
                // the next load asks for 3 again.
                current--;
                Log.e("9527", "onResponse: " + e.toString());

            }
        });

    }

    // 判断是否登录
    public Boolean Login() {
        // Returns true only when isLogin is 1; otherwise it opens LoginActivity and returns false,
        // so callers simply skip their action.
        Boolean isLogin1 = false;
        Intent intent = new Intent();
        if (isLogin == 1) {
            isLogin1 = true;
        } else {
            gotoLogin(intent);
        }

        return isLogin1;
    }

    /**
     * Opens the login screen with the page-transition animation, using the Intent passed in by the
     * caller.
     */
    private void gotoLogin(Intent intent) {
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }


    //自定义监听器
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * A selection clears the shown list, sets cityid ("广州" to 76, "上海" to 315) and reloads
         * page 1 with the loading dialog; other labels do nothing.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            if (sppineradapter.getItem(position).equals("广州")) {
                dialoging.show();
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                cityid="76";
                getList();
            } else if (sppineradapter.getItem(position).equals("上海")) {
                dialoging.show();
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                cityid="315";
                getList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }









    /**
     * Only result code 2 from request 5 (the card detail screen) clears the list and reloads page
     * 1; other results leave the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==2&&requestCode==5){
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            getList();
        }

    }

    /**
     * Receives the local broadcasts registered in onCreateView and updates the login state, member
     * info, list or scan flow to match.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scanned text is read before the action is checked; only the "scansuccess" branch
            // uses it.
            String scandata = intent.getStringExtra("codedContent");//返回扫码内容
            if (intent != null && intent.getAction().equalsIgnoreCase("scansuccess")) {
                Log.e("9527", "扫码返回: " + scandata);
                // Example: "x?shopId=12&scanType=pay" gives start just past '?' and end at the
                // first '&', so str1 is "shopId=12" and str2 is "scanType=pay", and splitting on
                // '=' yields shopid "12" and scantype "pay". The shop id must come first, since
                // only position, not key names, decides which value is which.
                if (scandata != null && scandata.contains("shopId")&&scandata.contains("scanType")){//有关键字才去截取
                    int start=scandata.indexOf("?")+1;
                    int end=scandata.indexOf("&");
                    // With no '&', end is -1 and is below start, so the scan is dropped; with no
                    // '?', start is 0.
                    if (end<start){
                        Log.e("9527", "扫码内容格式不正确: " + scandata);
                        return;
                    }
                    String str1=scandata.substring(start,end);
                    String str2 =scandata.substring(end+1,scandata.length());
                    String[] parts1=str1.split("=");
                    String[] parts2=str2.split("=");
                    if (parts1.length<2||parts2.length<2){
                        Log.e("9527", "扫码内容格式不正确: " + scandata);
                        return;
                    }
                     shopid=parts1[1];
                     scantype=parts2[1];
                    Log.e("9527", "截取结果shopid="+shopid+"  scantype="+scantype);
                    // "pay" queries the shop payment code via doScan, and "CARD" opens
                    // ScanMarketActivity with the query rebuilt from the parsed values; other
                    // types do nothing.
                    if (scantype.equals("pay")){
                        dialoging.show();
                        doScan();
                    }else if (scantype.equals("CARD")){
                        // Reuses the received broadcast Intent as the launch Intent, so its action
                        // and extras go along with it.
                        intent.setClass(getActivity(), ScanMarketActivity.class);
                        intent.putExtra("shopid","shopId="+shopid+"&scanType="+scantype);
                        intent.putExtra("User_id", String.valueOf(userId));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                }else {
                    // Text without both keywords is shown raw in a notice dialog; both buttons
                    // just close it.
                    dialog.setMessage("下个页面非汇选链接哦，使用时注意安全\n"+scandata).setTitle("提示")
                            .setPositive("知道了").setNegtive("关闭")
                            .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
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

            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginout")) {//退出登录
                // Logging out clears the flag and reloads page 1 with the current userId value.
                isLogin = 0;
                getList();//退出登录
            }
            else if (intent != null && intent.getAction().equalsIgnoreCase("loginin")) {//登录
                    // doNet rereads the member from the DAO before the reload; getList reads
                    // userId when it builds its request, so it uses whatever value userId has at
                    // that moment.
                    doNet();//更新会员信息
                    getList();//重新登录
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("registersuccess")) {
                    doNet();//更新会员信息
                    getList();//注册登录
                    isLogin = 1;
            }else if (intent != null && intent.getAction().equalsIgnoreCase("setpaypwd")) {
                // After setting a pay password or paying, only the member info is refreshed, which
                // updates ispaypwd and money for the next scan.
                doNet();//更新会员信息
                isLogin = 1;
            }else if (intent != null && intent.getAction().equalsIgnoreCase("paysuccess")) {
                doNet();//更新会员信息
                isLogin = 1;
            }
        }
    }
    /**解析会员信息*/
    public MemberInfo jsonToMember(String data) {
        // Copies the known keys with optString, so a missing key becomes "". Text that is not a
        // JSON object returns an empty MemberInfo; the result is never null.
        MemberInfo memberInfo = new MemberInfo();
        try {
            JSONObject obj = new JSONObject(data);
            memberInfo.setUid(obj.optString("id"));
            memberInfo.setMobile(obj.optString("account"));
            memberInfo.setNickname(obj.optString("nickName"));
            memberInfo.setAvatar(obj.optString("avatar"));
            memberInfo.setIspwd(obj.optString("ispwd"));
            memberInfo.setIspaypwd(obj.optString("ispaypwd"));
            memberInfo.setMoney(obj.optString("money"));
        } catch (JSONException e) {
            return memberInfo;
        }
        return memberInfo;
    }
}
