/*
 * Shows the shop's gift list for type "0" as a two-column grid, loaded ten items per page through
 * the BaseAPI.GiftMerchantList request. getList fetches page 1, replaces list and builds a new
 * adapter. getmoreList fetches the page held in current and appends to that same list. Both
 * rebuild the shared mMap and set hasmoredata by comparing the server's page count with current.
 * Pull-to-refresh, a local "updategift" broadcast and the startActivityForResult override with
 * request code 1 all reload through getList, and the receiver registered in onCreateView is
 * removed in onDestroyView.
 */
package com.ixvivex.payment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.GiftDetailActivity;
import com.ixvivex.payment.adapter.MyVipGiftAdapter;
import com.ixvivex.payment.data.Gift;
import com.ixvivex.payment.data.codeAndmsg;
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

public class MyGiftListFragment1 extends Fragment implements View.OnClickListener{

    View view;
    private RecyclerView recyclerView;
    private LinearLayout ll_null;

    private MyVipGiftAdapter adapter;
    CommonDialog dialog;
    CustomDialog dialoging;

    /**
     * Cache that supplies "User_id", which every request sends as shopId.
     */
    ACache mache;
    /**
     * Query parameters shared by both requests; each request clears the map and refills all four
     * keys, so no value from the previous request carries over.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Items behind the grid. getList replaces this reference with a freshly parsed list and passes
     * it to a new adapter; getmoreList appends to it in place.
     */
    ArrayList<Gift> list = new ArrayList<>();
    /**
     * Holds the last page parsed by getmoreList until its items are copied into list.
     */
    ArrayList<Gift> lis = new ArrayList<>();
    /**
     * Set to false when the page just loaded equals the server's page count; load-more then shows
     * a toast instead of requesting.
     */
    boolean hasmoredata = true;
    /**
     * 1-based page number: getList resets it to 1, load-more increments it before getmoreList, and
     * a failed getmoreList decrements it.
     */
    int current = 1;
    /**
     * Page size sent as the "size" parameter.
     */
    int size = 10;
    String type;

    private RefreshLayout mRefreshLayout;
    /**
     * Code passed when opening the detail screen; the startActivityForResult override reloads on
     * 1.
     */
    private static final int REQUESTCODE = 1;

    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_mygift1, container, false);
        mache = ACache.get(getActivity());
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据提交中...");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        Log.e("9527", "type: "+type);
        // The progress dialog opened here is closed by either callback of getList.
        dialoging.show();
        getList();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This call replaces the linear manager set just above, so items are laid out in two
        // columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The one-second delay happens before the reset and reload, so the refresh spinner
                // stays up at least that long; finishRefresh is called in the success branch and
                // on failure of getList.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more also waits one second before acting.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // current is advanced before the request; a failed request steps it back,
                        // but an empty page still leaves the counter one ahead; the next load-more
                        // skips to the following page.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            // finishLoadMore runs as soon as getmoreList has issued its request,
                            // so the load-more indicator closes without waiting for the response.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            // When hasmoredata is false, no request is made.
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

        //广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updategift");
        mLocalReceiver = new LocalReceiver();
        // The receiver is registered on every view creation and unregistered in onDestroyView.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
        return view;
    }

    /**
     * Loads page 1 and, on response code 0, replaces list, rebuilds the adapter and switches
     * between the grid and the empty view ll_null.
     */
    private void getList(){
        mMap.clear();
        mMap.put("shopId", mache.getAsString("User_id"));
        // The first page is requested as "1", and current goes back to 1 for the paging check below.
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("type", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "礼品管理: "+response);
                // Only code 0 counts as success; any other code keeps the old list.
                codeAndmsg cm = FastJsonUtils.CodeandMsg(response);
                if (cm.getCode() == 0) {
                    list.clear();
                    try {
                        // If "data" is missing or is not an object, the JSONException skips the
                        // rest of the block and list stays cleared, so the empty view is shown.
                        String data = new JSONObject(response).optString("data");
                        JSONObject dataobj = new JSONObject(data);
                        int pages = dataobj.getInt("pages");
                        // Example: pages 3 with current 1 keeps hasmoredata true, while pages 1
                        // sets it false. A result with pages 0 never equals current, so
                        // hasmoredata stays true.
                        if (pages == current) hasmoredata = false;
                        else hasmoredata = true;
                        // jsonToGiftList yields an empty list when "records" is absent, which also
                        // leads to the empty view.
                        list = jsonToGiftList(dataobj.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    if (list.size()>0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // Every successful load makes a new adapter bound to the current list object,
                    // so the click listener below must be attached again each time.
                    adapter = new MyVipGiftAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                                // position indexes list at click time, so items appended later by
                                // getmoreList are reachable too.
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), GiftDetailActivity.class);
                                intent.putExtra("giftId",  String.valueOf(list.get(position).getId()));
                                intent.putExtra("isMe", String.valueOf(list.get(position).getIsMe()));
                                intent.putExtra("loggingId", String.valueOf(list.get(position).getLoggingId()));
                                // The value is the constant "0" for every item opened from this
                                // list.
                                intent.putExtra("isGet", "0");
                                // The start is made on the hosting activity, so the result for
                                // REQUESTCODE is delivered to that activity.
                                getActivity().startActivityForResult(intent, REQUESTCODE);
                                getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);//Activity跳转动画
                        }

                        @Override
                        public void onItemLongClick(View itemView, int position) {

                        }
                    });

                } else {
                    // A nonzero code still closes the refresh indicator and shows the server's
                    // message, while list and adapter stay as they were.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(), cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // On network failure the dialog and refresh indicator close and the displayed
                // items are kept.
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "礼品管理: "+e.toString());
            }
        });
    }

    /**
     * Requests the page in current and appends its items to list; the caller must advance current
     * first.
     */
    private void getmoreList(){
        dialoging.show();
        mMap.clear();
        mMap.put("shopId", mache.getAsString("User_id"));
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("type", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: "+response);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(response);
                if (cm.getCode() == 0) {
                    try {
                        String data = new JSONObject(response).optString("data");
                        JSONObject dataobj = new JSONObject(data);
                        int pages = dataobj.getInt("pages");
                        if (pages == current) hasmoredata = false;
                        else hasmoredata = true;
                        lis = jsonToGiftList(dataobj.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();
                    // An empty page appends nothing. adapter is null only if getList has never
                    // succeeded, and then items are added without a notify.
                    if (lis != null && lis.size() > 0) {
                        for (Gift m : lis) {
                            list.add(m);
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                } else {
                    // Stepping back lets the next load-more ask for the same page again.
                    current--;
                    Utils.Toast(getActivity(), cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure also rewinds the page counter and leaves list unchanged.
                current--;
                Log.e("9527", "onResponse: "+e.toString());
            }
        });
    }

    /**
     * Any start from this fragment with request code 1 also reloads page 1 immediately, without
     * waiting for a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (requestCode == 1){
            getList();
        }
    }

    /**
     * Reloads the first page each time a local "updategift" broadcast arrives while the view
     * exists.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null&&intent.getAction().equalsIgnoreCase("updategift")) {

                getList();
            }
        }
    }

    /**
     * Builds Gift objects from a JSON array string, reading each field with optString, so a
     * missing key becomes an empty string. Invalid JSON or a non-object element ends parsing and
     * returns the items built so far; an empty input string gives an empty list.
     */
    public ArrayList<Gift> jsonToGiftList(String json) {
        ArrayList<Gift> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Gift item = new Gift();
                JSONObject jsob = jsonArray.getJSONObject(i);
                item.setId(jsob.optString("id"));
                item.setName(jsob.optString("name"));
                item.setPrice(jsob.optString("price"));
                item.setAllCount(jsob.optString("allCount"));
                item.setResidueCount(jsob.optString("residueCount"));
                item.setRule(jsob.optString("rule"));
                item.setIsMe(jsob.optString("isMe"));
                item.setLoggingId(jsob.optString("loggingId"));
                item.setPhotoUrl(jsob.optString("giftPhotoUrl"));
                list.add(item);
            }
        } catch (JSONException e) {

        }
        return list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onCreateView, so each view creation leaves at most one
        // active receiver.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }
}
