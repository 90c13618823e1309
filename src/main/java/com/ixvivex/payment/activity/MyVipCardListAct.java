/*
 * Lists the merchant's membership cards page by page from BaseAPI.VipCardMerchantList, sending the
 * shop id cached under "User_id" and a page size of 10. getList loads page 1, replaces list and
 * builds a fresh MyVipCardAdapter, while getmoreList requests the page in current and appends its
 * records to list. Both parse the response with jsonToCardList and set hasmoredata by comparing
 * the server's pages count with current, which the load-more handler checks before asking for
 * another page. The first display, pull-to-refresh and a return from AddCardAct with result code 3
 * all go through getList.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.bus.AddCardAct;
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

public class MyVipCardListAct extends BaseActivity {
    RelativeLayout backRl;
    TextView addCardTv;
    int userid;
    private static final int REQUESTCODE = 1;
    int pos;
    LinearLayout ll_null;
    private RecyclerView recyclerView;
    CommonDialog dialog;
    /**
     * Shared query map; each request clears and refills it before sending.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    CustomDialog dialoging;
    ACache mache,aCache;
    ArrayList<CardDetails> list=new ArrayList<>();
    ArrayList<CardDetails> lis=new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    /**
     * Cleared when the page just fetched equals the server's page count; it starts true so the
     * first load-more attempt is allowed.
     */
    boolean hasmoredata=true;
    /**
     * Page number of the most recent request, starting at 1; load more raises it before fetching
     * and a failed fetch lowers it back.
     */
    int current=1;
    int size=10;
    private MyVipCardAdapter adapter;

    @Override
    protected void initData() {
        mache=ACache.get(this);
        aCache=ACache.get(this);
        dialog=new CommonDialog(this);
        userid=getIntent().getIntExtra("userid",0);
        dialoging=new CustomDialog(this,R.style.CustomDialog,"数据加载中...");
        backRl=(RelativeLayout)findViewById(R.id.rl_back);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        addCardTv=(TextView)findViewById(R.id.tv_add);
        ll_null=(LinearLayout)findViewById(R.id.ll_null);
        recyclerView=(RecyclerView)findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        // The loading dialog is shown only for this first fetch; every response path of both
        // requests dismisses it.
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The one-column grid manager replaces the linear one set just above, so the cards lay out
        // in a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloading is postponed by 1000 ms on the refresh layout's view; getList then
                // ends the refresh spinner in both its success and failure paths.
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
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With hasmoredata false the user only gets a toast; in both branches
                        // finishLoadMore runs as soon as getmoreList returns, not in its response
                        // callback.
                        if (hasmoredata){
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(MyVipCardListAct.this,"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Requests the first page and rebuilds the whole list from it; the refresh handler and
     * onActivityResult reuse it.
     */
    private void getList() {
        mMap.clear();
        mMap.put("shopId", aCache.getAsString("User_id"));
        mMap.put("type", "0");
        // The first page is requested, and current goes back to 1 for the pages check below.
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡管理: " + response);
                codeAndmsg status = FastJsonUtils.CodeandMsg(response);
                // A code of 0 means success; any other code ends the refresh and shows the
                // server's message, leaving list and the adapter unchanged.
                if (status.getCode()==0){
                    list.clear();
                    try {
                        String data = new JSONObject(response).optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        // Example: a result with pages 3 leaves hasmoredata true after page 1,
                        // while a single-page result sets it false so load more only shows a
                        // toast.
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        // If parsing fails before this line, list stays cleared and the empty view
                        // is shown below.
                        list=jsonToCardList(jsonObject.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every first-page load; the click listener reads
                    // list at click time and passes that card's id as vipId with type "0".
                    adapter = new MyVipCardAdapter(MyVipCardListAct.this,list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.setClass(MyVipCardListAct.this, BusVipCardDetailActivity.class);
                            intent.putExtra("vipId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("type","0");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(MyVipCardListAct.this,status.getMsg());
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
     * Fetches the page held in current with the same shop id, type and size, and appends its cards
     * to list without rebuilding the adapter.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("shopId", aCache.getAsString("User_id"));
        mMap.put("type", "0");
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "商家端会员卡管理: " + response);
                codeAndmsg status = FastJsonUtils.CodeandMsg(response);
                if (status.getCode()==0){
                    try {
                        String data = new JSONObject(response).optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        // Example: with pages 3, fetching page 2 keeps hasmoredata true and
                        // fetching page 3 sets it false.
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        lis=jsonToCardList(jsonObject.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    // Appends to list, the list handed to the adapter in getList, and notifies
                    // only when an adapter exists, that is after getList has succeeded at least
                    // once.
                    if (lis!=null&&lis.size()>0){
                        for (CardDetails os:lis){
                            list.add(os);
                        }
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // Undoes the increment made by the load-more handler so the same page is
                    // requested next time; onFail does the same.
                    current--;
                    Utils.Toast(MyVipCardListAct.this,status.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                current--;
                Log.e("9527", "商家端会员卡管理: " + e.toString());
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_mycard_set;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent=new Intent(MyVipCardListAct.this, AddCardAct.class);
                intent.putExtra("userid",userid);
                startActivityForResult(intent,REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,   data);

        // Reloads only when the request started with code 1 (AddCardAct) finishes with result code
        // 3; any other result leaves the list as it is.
        if (resultCode!=3||requestCode!=1){
            return;
        }
        getList();
    }
    /**
     * Builds one CardDetails per element of the records array, copying each field as a string. A
     * JSON error ends parsing without being reported and returns the cards read so far, so input
     * that is not a JSON array gives an empty list.
     */
    public  ArrayList<CardDetails> jsonToCardList(String res) {
        ArrayList<CardDetails> dates = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(res);
            for (int i = 0; i < jsonArray.length(); i++){
                CardDetails nearby = new CardDetails();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                nearby.setId(jsonObject.optString("id"));
                nearby.setName(jsonObject.optString("name"));
                nearby.setCreateTime(jsonObject.optString("createTime"));
                nearby.setExpireType(jsonObject.optString("expireType"));
                nearby.setExpireTime(jsonObject.optString("expireTime"));
                nearby.setPhotoUrl(jsonObject.optString("photoUrl"));
                nearby.setCardNum(jsonObject.optString("cardNum"));
                nearby.setCardId(jsonObject.optString("cardId"));
                nearby.setIsAgo(jsonObject.optString("isAgo"));
                dates.add(nearby);
            }
        } catch (JSONException e) {
        }
        return dates;
    }
}
