/*
 * Lists the shop's member cards page by page so the user can pick one and return it to the calling
 * screen. getList loads the first page and rebuilds the adapter over list; getmoreList asks for
 * the page number held in current and appends the results to that same list. Both requests read
 * the shop id from ACache under "User_id", send type 0 with page size 10, parse data.records
 * through jsonToCardList, and set hasmoredata by comparing data.pages with current.
 * Pull-to-refresh resets current to 1 and calls getList, while load-more advances current and
 * calls getmoreList only while hasmoredata is true. Tapping a card puts its id and name into the
 * result with result code 1 and finishes the screen.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class MyChooseVipCardListAct extends BaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private MyVipCardAdapter adapter;

    /**
     * Query parameters shared by both requests. Each request clears the map before filling it, so
     * no keys carry over from the previous call.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    ACache aCache, mache;
    CustomDialog dialoging;
    RelativeLayout backRl;

    int userid;
    int pos;

    LinearLayout ll_null;
    CommonDialog dialog;

    /**
     * The adapter shows this list. getmoreList appends into it, so notifyDataSetChanged is enough
     * to show the new rows; getList replaces it and builds a new adapter.
     */
    ArrayList<CardDetails> list = new ArrayList<CardDetails>();
    ArrayList<CardDetails> moreCards = new ArrayList<CardDetails>();
    /**
     * Set after every successful page response; when it is false, load-more only shows the "all
     * loaded" toast.
     */
    boolean hasmoredata = true;
    /**
     * Page number counted from 1, the last page requested or being requested.
     */
    int current = 1;
    /**
     * Number of cards per page; the same size is sent by both requests.
     */
    int size = 10;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_mycard;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        aCache = ACache.get(this);
        dialog = new CommonDialog(this);

        userid = getIntent().getIntExtra("userid",0);
        dialoging = new CustomDialog(this,R.style.CustomDialog,"数据加载中...");

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);//空页面
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);

        dialoging.show();
        getList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload starts after a 1 s delay. finishRefresh is called when the request
                // answers, whether it succeeds or fails.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        //加载(列表的)
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasmoredata) {
                            // The page is advanced before the request. If it fails, current is
                            // stepped back so the next load-more asks for that page again.
                            current += 1;
                            getmoreList();
                            // Ends the load-more animation as soon as the request is sent, before
                            // any response arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(MyChooseVipCardListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

    }

    /**
     * 获取会员卡list
     */
    private void getList(){
        // Always asks for page 1, matching the reset of current to 1 before a refresh.
        mMap.clear();
        mMap.put("shopId", aCache.getAsString("User_id"));
        mMap.put("type", "0");
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527","会员卡选择: " + result);
                // A code of 0 means success. Any other code ends the refresh and shows the
                // server's message.
                codeAndmsg entity = FastJsonUtils.CodeandMsg(result);
                if (entity.getCode() == 0){
                    list.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("data");
                        JSONObject object = new JSONObject(msg);
                        // Example: with pages = 3 and current = 1 there are more pages, so
                        // hasmoredata becomes true; with pages = 1 it becomes false.
                        if (object.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        String records = object.optString("records");
                        // If parsing throws before this line, list remains the emptied list, and
                        // the screen shows the empty view.
                        list = jsonToCardList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();     //完成刷新
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on every first-page load; its click handler indexes
                    // into list.
                    adapter = new MyVipCardAdapter(MyChooseVipCardListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            // The caller receives the card id and the card name, with result code
                            // 1.
                            intent.putExtra("cardId",list.get(position).getId());
                            intent.putExtra("cardname",list.get(position).getName());
                            setResult(1,intent);
                            finish();
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(MyChooseVipCardListAct.this, entity.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure also ends the refresh animation, so the layout does not stay
                // stuck in the refreshing state.
                mRefreshLayout.finishRefresh();
                Log.e("9527","会员卡选择: " + e.toString());
            }
        });
    }
    /**
     * 获取更多的会员卡list
     */
    private void getmoreList(){
        mMap.clear();
        mMap.put("shopId", aCache.getAsString("User_id"));
        mMap.put("type", "0");
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardMerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527","会员卡选择: " + result);
                codeAndmsg entity = FastJsonUtils.CodeandMsg(result);
                if (entity.getCode() == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("data");
                        JSONObject object = new JSONObject(msg);
                        // Example: after advancing to current = 3 when pages = 3, hasmoredata
                        // turns false, and the next load-more only shows the "all loaded" toast.
                        if (object.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        String records = object.optString("records");
                        moreCards = jsonToCardList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();     //完成刷新
                    // New cards are appended to the list the adapter already holds; an empty page
                    // leaves the list unchanged.
                    if (moreCards != null && moreCards.size() > 0) {
                        for (CardDetails cards : moreCards) {
                            list.add(cards);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // Steps the page back on a server error so the next load-more asks for the
                    // same page again.
                    current -= 1;
                    Utils.Toast(MyChooseVipCardListAct.this, entity.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                current -= 1;
                Log.e("9527","会员卡选择: " + e.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //将json转换成list
    public ArrayList<CardDetails> jsonToCardList(String json){
        ArrayList<CardDetails> beanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CardDetails bean = new CardDetails();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bean.setId(jsonObject.optString("id"));
                bean.setName(jsonObject.optString("name"));
                bean.setCreateTime(jsonObject.optString("createTime"));
                bean.setExpireType(jsonObject.optString("expireType"));
                bean.setExpireTime(jsonObject.optString("expireTime"));
                bean.setPhotoUrl(jsonObject.optString("photoUrl"));

                bean.setCardNum(jsonObject.optString("cardNum"));
                bean.setCardId(jsonObject.optString("cardId"));
                bean.setIsAgo(jsonObject.optString("isAgo"));
                beanList.add(bean);
            }
        } catch (JSONException e) {
        }
        return beanList;
    }
}
