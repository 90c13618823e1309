/*
 * Shows the shop's gift list for type "1" in a two-column grid, paged ten items at a time through
 * the BaseAPI.GiftMerchantList request. getList loads page 1, replaces list and creates a new
 * adapter. getmoreList loads the page in current and appends to that list, closing the load-more
 * indicator only when the response or failure arrives. Both requests refill the shared mMap and
 * derive hasmoredata from the server's page count. Opening a gift goes through this fragment's
 * startActivityForResult override, which reloads page 1, as do pull-to-refresh and a local
 * "updategift" broadcast.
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

public class MyGiftListFragment2 extends Fragment implements View.OnClickListener{

    View view;
    private RecyclerView recyclerView;
    private LinearLayout ll_null;

    private MyVipGiftAdapter adapter;
    CommonDialog dialog;
    CustomDialog dialoging;

    /**
     * Supplies "User_id", sent as shopId on each request.
     */
    ACache mache;
    /**
     * Parameter map reused by both requests; it is cleared and fully refilled before each call.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Gifts shown in the grid. getList swaps in a newly parsed list for its new adapter, and
     * getmoreList appends to it in place.
     */
    ArrayList<Gift> list = new ArrayList<>();
    /**
     * Temporary holder for the page fetched by getmoreList.
     */
    ArrayList<Gift> lis = new ArrayList<>();
    /**
     * Turns false once the loaded page number equals the reported page count, which stops further
     * load-more requests.
     */
    boolean hasmoredata = true;
    /**
     * 1-based page index, reset by getList, raised before getmoreList and lowered again when that
     * request fails.
     */
    int current = 1;
    int size = 10;
    String type;

    private RefreshLayout mRefreshLayout;
    /**
     * Request code used for the detail screen; the override below reloads the list on 1.
     */
    private static final int REQUESTCODE = 1;

    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_mygift1, container, false);
        mache = ACache.get(getActivity());
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据提交中...");
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        Log.e("9527", "type: "+type);
        // getList's callbacks dismiss this dialog.
        dialoging.show();
        getList();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This replaces the vertical linear manager just set, giving a two-column layout.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The one-second delay comes before resetting current and reloading, and getList
                // closes the refresh indicator in every callback.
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
                // Load-more likewise waits one second before acting.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasmoredata) {
                            // The page counter moves forward before the request and steps back
                            // if that request fails.
                            current++;
                            // finishLoadMore is left to getmoreList's callbacks, so the indicator
                            // stays until the request completes.
                            getmoreList();
                        } else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

        //广播接收器
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updategift");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
        return view;
    }

    /**
     * Requests page 1 and, on code 0, rebuilds list and the adapter and chooses between the grid
     * and ll_null.
     */
    private void getList(){
        mMap.clear();
        mMap.put("shopId", mache.getAsString("User_id"));
        // The first page is sent as "1", and current goes back to 1.
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        // "1" is the only difference from the sibling list's query.
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "礼品管理: "+response);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(response);
                if (cm.getCode() == 0) {
                    list.clear();
                    try {
                        String data = new JSONObject(response).optString("data");
                        JSONObject dataobj = new JSONObject(data);
                        int pages = dataobj.getInt("pages");
                        // With pages 4 and current 1, more data remains; with pages 1 the loading
                        // stops. pages 0 leaves hasmoredata true.
                        if (pages == current) hasmoredata = false;
                        else hasmoredata = true;
                        // A missing "records" key parses to an empty list, which shows ll_null.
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
                    // A new adapter per successful load, tied to the current list object, so the
                    // item listener is set again below.
                    adapter = new MyVipGiftAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), GiftDetailActivity.class);
                                // The item is looked up in list when clicked, so pages appended
                                // since the adapter was built are included.
                                intent.putExtra("giftId",  String.valueOf(list.get(position).getId()));
                                intent.putExtra("isMe", String.valueOf(list.get(position).getIsMe()));
                                intent.putExtra("loggingId", String.valueOf(list.get(position).getLoggingId()));
                                intent.putExtra("isGet", "0");
                                // Calls this fragment's override, which launches the detail screen
                                // and immediately reloads page 1.
                                startActivityForResult(intent, REQUESTCODE);
                                getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);//Activity跳转动画
                        }

                        @Override
                        public void onItemLongClick(View itemView, int position) {

                        }
                    });

                } else {
                    // A nonzero code closes the refresh indicator and shows the server message
                    // without touching the list.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(), cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // Network failure closes the dialog and refresh indicator and keeps the current
                // items.
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "礼品管理: "+e.toString());
            }
        });
    }

    /**
     * Fetches the page in current and appends it to list; load-more must raise current before
     * calling.
     */
    private void getmoreList(){
        dialoging.show();
        mMap.clear();
        mMap.put("shopId", mache.getAsString("User_id"));
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                // The load-more indicator closes first, whatever the response code.
                mRefreshLayout.finishLoadMore();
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
                    // An empty page appends nothing; without an adapter from an earlier successful
                    // getList, items are added with no notify.
                    if (lis != null && lis.size() > 0) {
                        for (Gift m : lis) {
                            list.add(m);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Rewinding lets the next load-more request this page again.
                    current--;
                    Utils.Toast(getActivity(), cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure rewinds the page and also closes the load-more indicator.
                current--;
                mRefreshLayout.finishLoadMore();
                Log.e("9527", "onResponse: "+e.toString());
            }
        });
    }

    /**
     * Starting any activity here with request code 1 reloads page 1 right after the launch, before
     * any result returns.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (requestCode == 1){
            getList();
        }
    }

    /**
     * Calls getList each time a local "updategift" broadcast arrives while the view is alive.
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
     * Turns a JSON array string into Gift objects, filling each field via optString, so absent
     * keys become empty strings. A JSONException ends parsing and returns what was built so far,
     * for example an empty list when the input is an empty string.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView so a later view creation does not add a second
        // active receiver.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    @Override
    public void onClick(View view) {

    }
}
