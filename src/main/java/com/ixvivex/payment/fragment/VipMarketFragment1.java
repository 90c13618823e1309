/*
 * Shows recommended VIP cards as a paged single-column list, fetched from VipCardRand with the
 * cached user and city ids and the coordinates stored in the "LOCATION" preferences. onCreateView
 * starts the page-1 load through getList, which replaces list and builds the adapter. Pull-up
 * calls getmoreList, which appends the next page to that same list, sharing mMap, current and
 * hasmoredata. Pull-down refresh is switched off, so page 1 is reloaded when the view is created
 * and when a "getvipcardsuccess" local broadcast arrives.
 */
package com.ixvivex.payment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.VipCardDetailActivity;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class VipMarketFragment1 extends Fragment implements View.OnClickListener {
    View view;
    private ConvenientBanner banner;
    private RecyclerView recyclerView;
    private MainFunctionAdapter adapter;
    private LinearLayout ll_null;
    /**
     * Request parameters shared by both loaders; each clears it before filling it again.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    private ACache aCache;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private CustomDialog dialoging;
    /**
     * Replaced by getList on each page-1 load and appended to by getmoreList; the adapter and item
     * clicks both read from it.
     */
    private List<HomeIndex> list = new ArrayList<>();
    List<HomeIndex> bannerlist = new ArrayList<>();
    String cityid;
    String userid;
    private RefreshLayout mRefreshLayout;
    List<HomeIndex> lis = new ArrayList<>();
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    /**
     * current is the 1-based page being requested, and size is the page size sent with each
     * request.
     */
    boolean hasmoredata = true;
    int current = 1;
    int size = 10;

    public VipMarketFragment1() {
        super();

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_mygift1, container, false);
        aCache = ACache.get(getActivity());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Both ids are read once per view creation, so later changes to the cache only apply after
        // the view is recreated.
        cityid = aCache.getAsString("vip_cityid");
        userid = aCache.getAsString("vip_User_id");
        sharedPreferencesHelper = new SharedPreferencesHelper(getActivity(), "LOCATION");
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");
        banner = (ConvenientBanner) view.findViewById(R.id.banner);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Shown before the first request; both getList callbacks dismiss it.
        dialoging.show();
        getList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The last layout manager set is the one used: a one-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Pull-down is off; only pull-up paging is active from the gesture.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//用于确定即使内容没有填满(满屏)时是否开启上拉加载更多功能，该属性通常用于配合Scale样式使用
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        //加載
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter is incremented before the request and stepped back
                        // if that request fails.
                        if (hasmoredata) {
                            current = current + 1;
                            getmoreList();
                            // The load-more animation ends right after the request is sent, not on
                            // its response.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        //广播实例化
        IntentFilter intentFilter = new IntentFilter();
        // Action that triggers a reload from page 1, handled by LocalReceiver.
        intentFilter.addAction("getvipcardsuccess");
        mLocalReceiver=new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
        return view;
    }

    /**
     * Always requests page "1" but does not reset current; the refresh runnable and the receiver
     * set current to 1 before calling it, and the first load relies on its initial value of 1.
     */
    private void getList() {
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", cityid);
        mMap.put("name", "");
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude", null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude", null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                // Code 0 is success; other codes keep the old list and adapter and show the
                // server's message.
                if (codeAndmsg.getCode() == 0) {
                    list.clear();
                    // Computed from the response and the current page counter, which is why
                    // callers reset current before calling getList.
                    hasmoredata = FastJsonUtils.hasmoredate(s, current);
                    // The list built here becomes the list the new adapter wraps, and later pages
                    // are appended to it.
                    list = FastJsonUtils.beanlist02(s, "records", HomeIndex.class);
                    mRefreshLayout.finishRefresh();
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter per page-1 load, so getmoreList's later notify goes to this
                    // instance.
                    adapter = new MainFunctionAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), VipCardDetailActivity.class);
                            intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave", String.valueOf(list.get(position).getIsHave()));
                            intent.putExtra("type", "1");
                            // Opens the card detail with request code 5, passing the card id, its
                            // "have" flag and type "1".
                            startActivityForResult(intent, 5);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                    });
                } else {
                    Utils.Toast(getActivity(), codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // A network failure leaves list, adapter and hasmoredata unchanged.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });


    }

    /**
     * Appends page `current` to the list shown by the adapter that getList created. If the first
     * load never succeeded, the adapter is still null and is not notified.
     */
    private void getmoreList() {
        // Unlike getList, this does not show the loading dialog, although its callbacks still
        // dismiss it.
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", cityid);
        mMap.put("name", "");
        mMap.put("latitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Latitude", null)));
        mMap.put("longitude", String.valueOf(sharedPreferencesHelper.getSharedPreference("Longitude", null)));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                if (codeAndmsg.getCode() == 0) {
                    // Uses the already incremented current, so reaching the last page stops
                    // further pull-up requests.
                    hasmoredata = FastJsonUtils.hasmoredate(s, current);
                    lis = FastJsonUtils.beanlist02(s, "records", HomeIndex.class);
                    mRefreshLayout.finishRefresh();
                    // An empty page updates hasmoredata but leaves the list as it was.
                    if (lis != null && lis.size() > 0) {
                        for (HomeIndex index : lis) {
                            list.add(index);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undoes the increment made before the request, so the next pull-up asks for
                    // the same page again. For example, a failed page 2 sets current back to 1.
                    current -= 1;
                    Utils.Toast(getActivity(), codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same step-back for network failures.
                current -= 1;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so only one receiver exists per view.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equalsIgnoreCase("getvipcardsuccess")) {
                    // Resets paging before reloading, so hasmoredata is computed against page 1.
                    current = 1;
                    getList();
                }

            }
        }
    }
}
