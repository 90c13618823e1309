/*
 * Shows a paged list of recommended membership cards fetched from BaseAPI.VipCardRand and opens a
 * card's detail screen when an item is tapped. onCreateView reads the user id from ACache, loads
 * page one through getList, and wires the refresh layout so that pulling up appends further pages
 * through getmoreList. Both requests share mMap, the page counter current and the hasmoredata
 * flag. getList replaces list and builds a new adapter, while getmoreList appends to that same
 * list and only notifies the adapter. A local broadcast with action getvipcardsuccess reloads page
 * one, and the receiver is unregistered in onDestroyView.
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
import android.support.v7.widget.OrientationHelper;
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

public class VipMarketFragment2 extends Fragment implements View.OnClickListener {
    View view;
    private ConvenientBanner banner;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Backing list of the adapter: getList swaps in a new list, getmoreList appends to it, and
     * item clicks index into whatever it holds at click time.
     */
    private List<HomeIndex> list = new ArrayList<>();
    /**
     * Query parameters shared by both requests; each request clears and refills it before sending,
     * so no value from an earlier call carries over.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private MainFunctionAdapter adapter;
    private LinearLayout ll_null;
    private ACache aCache;
    private CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;
    String cityid;
    String userid;

    LocalReceiver mLocalReceiver;

    List<HomeIndex> bannerlist = new ArrayList<>();
    List<HomeIndex> lis = new ArrayList<>();
    boolean hasmoredata = true;//分页 判断是否有更多数据

    /**
     * 1-based number of the last page requested; callers reset it to 1 before getList, and each
     * load-more advances it by one.
     */
    int current = 1;
    /**
     * Page size sent with every request.
     */
    int size = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_mygift1, container, false);
        aCache = ACache.get(getActivity());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        cityid = aCache.getAsString("vip_cityid");
        // The cached user id is sent as userId with each request.
        userid = aCache.getAsString("vip_User_id");

        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");

        banner = (ConvenientBanner) view.findViewById(R.id.banner);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // The loading dialog is shown only here and is dismissed when the first response or
        // failure arrives.
        dialoging.show();
        current = 1;
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The one-column grid is the layout manager left in effect, giving a single vertical
        // column of items.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));//网格


        // Pull-down refresh is disabled, so the refresh listener below only runs if it is
        // re-enabled; loading more stays on, but not while the items do not yet fill the screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Waits one second, then reloads page one.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The page number is advanced before the request, so getmoreList() asks
                        // for the next page. For example, current 1 becomes 2. An empty page
                        // still leaves it advanced; a failed request steps it back.
                        if (hasmoredata) {
                            current ++;
                            getmoreList();
                            // The footer is closed right after the request is sent, not when its
                            // response arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            // Once hasmoredata is false no request is made; only a later
                            // first-page load can set it again.
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("getvipcardsuccess");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, mFilter);
        return view;
    }

    /**
     * Requests page one and rebuilds the list. It always sends current as 1, whatever the field
     * holds, but passes the field to hasmoredate, so callers set current to 1 first.
     */
    private void getList() {

        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", "");
        mMap.put("name", "");
        mMap.put("latitude", "");
        mMap.put("longitude", "");

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                {
                    Log.e("9527", "推荐会员卡: " + result);
                    codeAndmsg m = FastJsonUtils.CodeandMsg(result);
                    if (m.getCode() == 0) {
                        list.clear();
                        // Decides from the response and the current page number whether a further
                        // page can be loaded.
                        hasmoredata = FastJsonUtils.hasmoredate(result, current);
                        // Replaces list with a new object, so the adapter built below is bound to
                        // it; the list.clear() above only empties the old object.
                        list = FastJsonUtils.beanlist02(result, "records", HomeIndex.class);
                        mRefreshLayout.finishRefresh();
                        if (list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is bound on each first-page load, so items appended
                        // earlier by getmoreList are dropped from view.
                        adapter = new MainFunctionAdapter(getActivity(), list);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                Intent intent = new Intent();
                                intent.setClass(getActivity(),VipCardDetailActivity.class);
                                // Reads list at click time, so items appended later by getmoreList
                                // are also reachable by position.
                                intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                                intent.putExtra("ishave", String.valueOf(list.get(position).getIsHave()));
                                intent.putExtra("type", "1");
                                startActivityForResult(intent,5);
                                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    } else {
                        // On a nonzero code the shown list and adapter stay as they were and the
                        // server message is shown.
                        Utils.Toast(getActivity(), m.getMsg());
                    }
                }
            }

            // On network failure only the dialog is closed; the list and hasmoredata are left
            // unchanged.
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });


    }

    /**
     * Fetches page current and appends its records to list; the adapter is redrawn only when the
     * page has at least one record.
     */
    private void getmoreList() {

        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", "");
        mMap.put("name", "");
        mMap.put("latitude", "");
        mMap.put("longitude", "");

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                {
                    Log.e("9527", "推荐会员卡: " + result);
                    codeAndmsg m = FastJsonUtils.CodeandMsg(result);
                    if (m.getCode() == 0) {
                        hasmoredata = FastJsonUtils.hasmoredate(result, current);
                        lis = FastJsonUtils.beanlist02(result, "records", HomeIndex.class);
                        mRefreshLayout.finishRefresh();
                        if (lis != null && lis.size() > 0) {
                            for (HomeIndex homeIndex : lis) {
                                list.add(homeIndex);
                            }
                            // The adapter is null if no first page has succeeded yet; records
                            // still go into list but nothing is redrawn.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Undoing the increment makes the next load ask for the same page again;
                        // for example, a rejected page 3 sets current back to 2, and the next pull
                        // asks for 3.
                        current--;
                        Utils.Toast(getActivity(), m.getMsg());
                    }
                }
            }

            public void onFail(HttpException e) {
                current--;
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so a destroyed view no longer triggers
        // reloads.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page one and reloads the whole list when another component sends
            // getvipcardsuccess.
            if (intent != null && intent.getAction().equalsIgnoreCase("getvipcardsuccess")) {
                current = 1;
                getList();
            }
        }
    }
}
