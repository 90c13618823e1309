/*
 * Shows a paged, pull-to-refresh list of membership cards for the merchant whose id is cached
 * under "User_id", filtered by the status given at construction. onCreateView builds the views,
 * shows a loading dialog and fetches page 1 through getList. Pull-to-refresh resets current to 1
 * and calls getList again. Load-more increments current and calls getmoreList, which appends the
 * new page to list. Both requests reuse mMap and read the "pages" and "records" fields of the
 * response's "data" object, turning records into rows with jsonToCardList. A local "updatevipcard"
 * broadcast reloads from page one, and tapping a row opens BusVipCardDetailActivity for that card.
 */
package com.ixvivex.payment.fragment;

import android.annotation.SuppressLint;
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.bus.BusVipCardDetailActivity;
import com.ixvivex.payment.adapter.MyVipCardAdapter;
import com.ixvivex.payment.data.CardDetails;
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

@SuppressLint("ValidFragment")
public class MyVipCardListFragment1 extends Fragment implements View.OnClickListener {

    View view;
    private MyVipCardAdapter adapter;
    String status;
    CustomDialog dialoging;
    ACache aCache;
    LinearLayout ll_null;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    LocalReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Shared by getList and getmoreList; each clears and refills it before its request, so no
     * parameter from one call carries over to the next.
     */
    private HashMap<String,String> mMap=new HashMap<>();
    /**
     * Rows currently shown. getList replaces this list, getmoreList appends to it, and item clicks
     * index into it by adapter position.
     */
    ArrayList<CardDetails> list=new ArrayList<>();
    private static final int REQUESTCODE = 1;
    /**
     * Holds only the latest page fetched by getmoreList, before its rows are copied into list.
     */
    ArrayList<CardDetails> lis=new ArrayList<>();
    /**
     * Set to false once the server's page count equals current; the load-more handler checks it
     * before asking for another page.
     */
    boolean hasmoredata=true;
    /**
     * One-based page number. It is incremented before getmoreList runs and decremented again when
     * that request fails, so a retry asks for the same page.
     */
    int current=1;
    int size=10;
    CommonDialog dialog;
    public MyVipCardListFragment1(){
    }
    @SuppressLint("ValidFragment")
    public MyVipCardListFragment1(String status){
       this.status=status;
       Bundle args = new Bundle();
       args.putString("status", status);
       setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taking status from the arguments keeps it when the system recreates the fragment through
        // the no-argument constructor, which leaves the field unset.
        status = getArguments().getString("status");
        view = inflater.inflate(R.layout.frag_mygift1,container,false);
        aCache = ACache.get(getActivity());
        dialog=new CommonDialog(getActivity());
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog,"数据加载中...");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);
        // Shown before the first request; the success and failure callbacks of both requests
        // dismiss it.
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This one-column grid manager replaces the linear manager set just above, so it is the
        // one the list uses.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reload starts 1000 ms after the pull. Resetting current to 1 makes the next
                // load-more ask for page 2.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
                        getList();
                    }
                },1000);

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with pages = 3 and page 3 already loaded, hasmoredata is false,
                        // so a further pull only shows the "all loaded" toast and sends no
                        // request.
                        if(hasmoredata){
                            current++;
                            getmoreList();
                            // The load-more indicator is closed as soon as the request is sent,
                            // not when its response arrives.
                            mRefreshLayout.finishLoadMore();
                        }
                        else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                },1000);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatevipcard");
        mLocalReceiver = new LocalReceiver();
        // Registered for each created view and unregistered in onDestroyView, so registrations
        // stay paired with the view's lifecycle.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocalBroadcastManager != null && mLocalReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
    }

    /**
     * Always requests page "1" whatever current holds. Callers reset current to 1 first, so the
     * pages check below compares against 1.
     */
    private void getList() {
        mMap.clear();
        mMap.put("shopId",aCache.getAsString("User_id"));
        mMap.put("type","0");
        mMap.put("status",status);
        mMap.put("current","1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡管理: " + response);
                codeAndmsg instance = FastJsonUtils.CodeandMsg(response);
                // A code of 0 marks success; any other code has its message shown as a toast and
                // leaves the current rows untouched.
                if (instance.getCode()==0) {
                    list.clear();
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String data = jsonObject.optString("data");
                        JSONObject jsonObject1=new JSONObject(data);
                       // getInt throws JSONException when "pages" is missing or not a number. The
                       // exception is caught, and list stays empty because it was cleared above.
                       int pages= jsonObject1.getInt("pages");
                       // Example: pages = 1 and current = 1 gives hasmoredata = false, so
                       // load-more will not request page 2.
                       if(pages==current){
                           hasmoredata=false;
                       }
                       else {
                           hasmoredata=true;
                       }
                       String records = jsonObject1.optString("records");
                        // jsonToCardList returns a new ArrayList, so list now refers to a
                        // different object from the one the previous adapter was given.
                        list = jsonToCardList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // An empty result hides the RecyclerView and shows the ll_null placeholder
                    // instead.
                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on each full load with the fresh list, which is why
                    // the click listener must be attached again here.
                    adapter = new MyVipCardAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.setClass(getActivity(),BusVipCardDetailActivity.class);
                            // The id is passed on as a string, together with the list's status and
                            // type "0" that the request used.
                            intent.putExtra("vipId",list.get(position).getId()+"");
                            intent.putExtra("status",status);
                            intent.putExtra("type","0");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(), instance.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "商家端会员卡管理: " + e.toString());
            }

        });
    }
    /**
     * Same request as getList except that "current" carries the page number from the field.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("shopId",aCache.getAsString("User_id"));
        mMap.put("type","0");
        mMap.put("status",status);
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡管理: " + response);
                codeAndmsg instance = FastJsonUtils.CodeandMsg(response);
                if (instance.getCode()==0) {
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String data = jsonObject.optString("data");
                        JSONObject jsonObject1=new JSONObject(data);
                        int pages= jsonObject1.getInt("pages");
                        // Example: pages = 3. Loading current = 2 leaves hasmoredata true, and
                        // loading current = 3 sets it false.
                        if(pages==current){
                            hasmoredata=false;
                        }
                        else {
                            hasmoredata=true;
                        }
                        String records = jsonObject1.optString("records");
                        lis = jsonToCardList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // New rows are added to the end of list in server order. The adapter is
                    // notified only if a full load has already created it.
                    if (lis!=null&&lis.size()>0){
                        for (CardDetails details:lis
                             ) {
                            list.add(details);
                        }
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undoes the increment made before the request. Example: current goes from 2
                    // to 3 on a pull, the request fails, and current returns to 2.
                    current--;
                    Utils.Toast(getActivity(), instance.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same rollback on a network failure, so the next pull asks for the page that
                // failed.
                current--;
                Log.e("9527", "商家端会员卡管理: " + e.toString());
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
    /**
     * Parses a JSON array string into CardDetails rows in array order. Every field is read with
     * optString, so a missing key yields an empty string. If the text is not a JSON array, or an
     * element is not an object, parsing stops and the rows built so far are returned, possibly
     * none.
     */
    public  ArrayList<CardDetails> jsonToCardList(String jsonData){
        ArrayList<CardDetails> orderList=new ArrayList<CardDetails>();
        try {
            JSONArray array = new JSONArray(jsonData);
            for (int i = 0; i < array.length(); i++) {
                CardDetails details = new CardDetails();
                JSONObject mJSONObject = array.getJSONObject(i);
                details.setId(mJSONObject.optString("id"));
                details.setName(mJSONObject.optString("name"));
                details.setCreateTime(mJSONObject.optString("createTime"));
                details.setExpireType(mJSONObject.optString("expireType"));
                details.setExpireTime(mJSONObject.optString("expireTime"));
                details.setPhotoUrl(mJSONObject.optString("photoUrl"));
                details.setCardNum(mJSONObject.optString("cardNum"));
                details.setCardId(mJSONObject.optString("cardId"));
                details.setIsAgo(mJSONObject.optString("isAgo"));
                orderList.add(details);
            }
        } catch (JSONException e) {
        }
        return orderList;
    }

    /**
     * Listens for the "updatevipcard" local broadcast so the list refreshes when card data changes
     * in another screen.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The action is compared without regard to case, although the filter registers
                // only the exact "updatevipcard" action.
                if (intent.getAction().equalsIgnoreCase("updatevipcard")){
                    // reload from the first page
                    current=1;
                    getList();
                }

            }
        }
    }
}
