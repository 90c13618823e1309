/*
 * Lists a member's VIP cards whose isAgo field is "0", paging through the VipUserAllList endpoint
 * with pull-to-refresh and load-more. onCreateView wires the refresh layout and fires getList for
 * page 1. getList replaces the adapter's backing list and rebuilds the adapter, while getmoreList
 * appends the next page to that same list and only notifies the existing adapter. Both share
 * current, hasmoredata, mMap and the list fields, so appended pages only appear after a getList
 * call has succeeded. jsonToCardList turns the records array of each response into CardDetails
 * objects before the isAgo filter is applied.
 */
package com.ixvivex.payment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.userVipCardDetailActivity;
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

/**
 * 未过期的vip卡
 */
public class PersonVipCardFragment1 extends Fragment implements View.OnClickListener {
     /**
      * Shows only cards whose isAgo is "0": the shared VipUserAllList endpoint is asked for status
      * "0", and the client filters on isAgo as well.
      */
     View view;
     /**
      * Read from the hosting activity's intent extra "User_id" and sent as userId on every
      * request.
      */
     String userid;
     RelativeLayout backRl;
     CommonDialog dialog;
     /**
      * Loading dialog shown once in onCreateView; both request callbacks dismiss it, on success
      * and on failure alike.
      */
     CustomDialog dialoging;
      ACache aCache,mache;
    /**
     * Query parameters shared by getList and getmoreList; each call clears and refills it before
     * its request.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Backing list handed to MyVipCardAdapter: getList clears it, getmoreList appends to it, and
     * item clicks read from it by position.
     */
    ArrayList<CardDetails> list = new ArrayList<>();  // 当前列表 每页10条
    /**
     * Raw cards of the latest response before the isAgo filter; each response reassigns it to the
     * fresh list returned by jsonToCardList.
     */
    ArrayList<CardDetails> noagolist = new ArrayList<>();  // 当前列表 每页10条
    /**
     * Filtered cards of one load-more page, cleared on each response and then copied into list.
     */
    ArrayList<CardDetails> lis = new ArrayList<>();  // 加载更多的列表
    private RecyclerView recyclerView;
    private MyVipCardAdapter adapter;
    /**
     * Empty-state view, shown instead of the RecyclerView when the first page yields no matching
     * cards.
     */
    LinearLayout ll_null;
    private RefreshLayout mRefreshLayout;
    /**
     * Set from each successful response: false once the server's pages count equals current, which
     * makes load-more show a toast instead of requesting.
     */
    boolean hasmoredata=true;
    /**
     * One-based page index; load-more raises it before getmoreList, and getmoreList lowers it
     * again when the request fails or returns a non-zero code, so the same page is asked for next
     * time.
     */
    int current=1;
    /**
     * Page size sent to the server. The server pages the unexpired cards only, so a page shows
     * up to 10 of them.
     */
    int size=10;
    /**
     * Builds the view and starts the first-page request at once, before the layout manager and
     * refresh listeners are set; that request's callback is what fills and shows the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.frag_bill1, container, false);

        mache=ACache.get(getActivity());
        userid=getActivity().getIntent().getStringExtra("User_id");
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);
        dialoging.show();
        getList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The one-column GridLayoutManager replaces the LinearLayoutManager set just above, so the
        // cards render as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //延迟1秒后重新加载第一页
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before getList so its pages check compares against page 1, the
                        // page getList always asks for.
                        current=1;
                        getList();
                    }
                }, 1000);
            }
        });
        //上拉加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //延迟1秒后加载下一页
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束上拉加载更多
                        if (hasmoredata==true) {
                            current+=1;
                            getmoreList();
                            // Runs right after the request is sent, so the load-more spinner stops
                            // before the next page's response arrives.
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(getActivity(),"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }




    /**
     * Loads page 1 whatever current holds, with status "0"; on success it clears list, keeps only
     * records whose isAgo is "0", and rebuilds the adapter.
     */
    private void getList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡管理: " + s);
                final codeAndmsg cm=FastJsonUtils.CodeandMsg(s);
                // A non-zero code leaves list and the adapter as they were and shows the server's
                // message.
                if (cm.getCode()==0){
                    // Cleared before parsing, so a JSONException below leaves the list empty and
                    // the empty-state view is shown.
                    list.clear();
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        String dataJson = jsonObject.optString("data");
                        // The data field is parsed again as an object holding pages and records;
                        // getInt throws JSONException when pages is absent.
                        JSONObject historyObja=new JSONObject(dataJson);
                        if (historyObja.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        noagolist.clear();
                        String recordListJs=historyObja.optString("records");
                        // jsonToCardList returns a new list, so the clear above empties only the
                        // previous instance.
                        noagolist=jsonToCardList(recordListJs);
                        for (int i=0;i<noagolist.size();i++){
                            if (noagolist.get(i).getIsAgo().equals("0")){ //没有过期的vip卡
                                list.add(noagolist.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // An empty first page means the member has no unexpired cards.
                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is made on every successful first-page load; this is the
                    // instance getmoreList later notifies.
                    adapter = new MyVipCardAdapter(getActivity(), list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), userVipCardDetailActivity.class);
                            // Reads list at click time, so cards appended later by getmoreList
                            // resolve by their current position.
                            intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("type", "0");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                }else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(),cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "用户端会员卡管理: " + e.toString());
            }
        });

    }

    /**
     * Fetches page current with status "0", filters it the same way as getList, and appends the
     * matches to list without replacing the adapter.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡管理: " + s);
                final codeAndmsg cm=FastJsonUtils.CodeandMsg(s);
                if (cm.getCode()==0){
                    lis.clear();
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        String dataJson = jsonObject.optString("data");
                        JSONObject historyObja=new JSONObject(dataJson);
                        if (historyObja.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        noagolist.clear();
                        String recordListJs=historyObja.optString("records");
                        noagolist=jsonToCardList(recordListJs);
                        for (int i=0;i<noagolist.size();i++){
                            if (noagolist.get(i).getIsAgo().equals("0")){  //没有过期的
                                lis.add(noagolist.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The load-more spinner was already stopped by the load-more listener; this
                    // call only ends any refresh state.
                    mRefreshLayout.finishRefresh();
                    // A page with no matching cards changes nothing on screen, though hasmoredata
                    // was still updated from it.
                    if (lis!=null&&lis.size()>0){
                        for (CardDetails cardDetails:lis) {
                            list.add(cardDetails);
                        }
                        // With no adapter yet, the appended cards sit in list undisplayed until
                        // the next getList clears them.
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }
                }else {
                    // Undoes the increment made by the load-more listener so the same page is
                    // requested again on the next pull.
                    current -= 1;
                    Utils.Toast(getActivity(),cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                current -= 1;
                Log.e("9527", "用户端会员卡管理: " + e.toString());
            }
        });

    }



    /**
     * Maps each object of a JSON array string to a CardDetails, copying nine fields with optString
     * so a missing key gives an empty string instead of an exception.
     */
    public  ArrayList<CardDetails> jsonToCardList(String json){
        ArrayList<CardDetails> tempList=new ArrayList<>();
        try {
            // If the string is not a JSON array this constructor throws and the method returns an
            // empty list.
            JSONArray jsonArray=new JSONArray(json);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=null;
                CardDetails cardBill =new CardDetails();
                // getJSONObject throws when an element is not an object; the catch below then ends
                // the loop and the cards read so far are returned.
                jsonObject= jsonArray.getJSONObject(i);
                cardBill.setId(jsonObject.optString("id"));
                cardBill.setName(jsonObject.optString("name"));
                cardBill.setCreateTime(jsonObject.optString("createTime"));
                cardBill.setExpireType(jsonObject.optString("expireType"));
                cardBill.setExpireTime(jsonObject.optString("expireTime"));
                cardBill.setPhotoUrl(jsonObject.optString("photoUrl"));
                cardBill.setCardNum(jsonObject.optString("cardNum"));
                cardBill.setCardId(jsonObject.optString("cardId"));
                cardBill.setIsAgo(jsonObject.optString("isAgo"));
                tempList.add(cardBill);
            }
        } catch (JSONException e) {
        }

        return tempList;

    }
}
