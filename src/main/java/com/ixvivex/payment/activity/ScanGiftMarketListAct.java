/*
 * Shows a paged two-column grid of gifts for one membership card, identified by the vipId, isHave,
 * cardNum and type extras the launching screen passes in. initData reads those extras, shows a
 * loading dialog and fires getList for page 1. Pull-to-refresh resets current to 1 and calls
 * getList again, while pull-up raises current and calls getmoreList, which appends to the same
 * list the adapter holds. Both requests share mMap, size, current and hasmoredata, and each
 * response recomputes hasmoredata from the server's page count. Tapping a gift opens its detail
 * screen with request code 5, and a result code of 2 coming back reloads from page 1.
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
import com.ixvivex.payment.activity.user.UserGiftDetailActivity;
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

//会员卡礼品商城listAct
public class ScanGiftMarketListAct extends BaseActivity {
    /**
     * Filled in initData the same way as mache, but the code here reads cached values only through
     * mache.
     */
    private ACache aCache;
    ACache mache;
    String userid;
    String vipId;
    String isHave;
    String cardNum;
    RelativeLayout backRl;
    LinearLayout ll_null;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Query parameters shared by both requests; each request clears the map first, so no key from
     * an earlier call carries over into the next one.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Gifts the adapter displays. getList swaps in a freshly parsed page-1 list, and getmoreList
     * appends later pages to it, so adapter positions index straight into this field.
     */
    ArrayList<Gift> list = new ArrayList<>();
    /**
     * Holds only the page most recently fetched by getmoreList, until its items are copied into
     * list.
     */
    ArrayList<Gift> lis = new ArrayList<>();
    CustomDialog dialoging;
    CommonDialog dialog;
    private MyVipGiftAdapter adapter;
    /**
     * Recomputed by every response: it turns false once the page just fetched equals the server's
     * total page count (pages 3 with current 3, for example), and it is checked before every
     * pull-up load.
     */
    boolean hasmoredata = true;
    /**
     * 1-based number of the last page requested; raised before getmoreList and lowered again if
     * that request fails, so the next pull-up retries the same page.
     */
    int current = 1;
    int size = 10;
    @Override
    protected void initData() {
        mache = ACache.get(this);
        aCache = ACache.get(this);
        dialog = new CommonDialog(this);
        Intent intent= getIntent();
        // The user id comes from the local cache here, not from the intent extras.
        userid = mache.getAsString("User_id");
        vipId = getIntent().getStringExtra("vipId");
        isHave = getIntent().getStringExtra("isHave");
        cardNum = getIntent().getStringExtra("cardNum");
        // type is declared near the end of the class and is only forwarded to the detail screen
        // when a gift is tapped.
        type = getIntent().getStringExtra("type");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        // The dialog is shown before the request starts, and every response and failure callback
        // dismisses it.
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // 两列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // This grid manager replaces the linear one set just above, so the list is laid out in two
        // columns.
        recyclerView.setLayoutManager(gridLayoutManager);
        //刷新加载
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload starts after one second; getList then ends the refresh animation from
                // its own callback through finishRefresh.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();

                    }
                }, 1000);

            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the last page has been reached (for example pages 2 and current 2),
                        // hasmoredata is false and the user only sees a toast; otherwise the next
                        // page number is requested.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            // finishLoadMore runs as soon as the request is sent rather than when
                            // its response arrives, so the footer closes while the page is still
                            // loading.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(ScanGiftMarketListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

    }


    //请求会员卡礼品列表
    private void getList() {
        mMap.clear();
        // The page is always sent as 1 whatever current holds; current only feeds the hasmoredata
        // comparison in the response, so callers set it to 1 before calling.
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("isHave", isHave);
        mMap.put("id", vipId);
        mMap.put("cardNum", cardNum);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserGiftList, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "扫码会员卡礼品商城: " + response);
                        // Only code 0 counts as success; any other code shows the server's msg as
                        // a toast and leaves the displayed list as it was.
                        com.ixvivex.payment.data.codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                        if (codeAndmsg.getCode() == 0) {
                            // Clearing first means a parse failure below leaves an empty list, and
                            // the empty-state view is shown.
                            list.clear();
                            try {
                                JSONObject jobBean = new JSONObject(response);
                                String jsonOneArray = jobBean.optString("data");
                                JSONObject job = new JSONObject(jsonOneArray);
                                // data is itself a JSON object holding pages and records; a
                                // missing pages key throws JSONException, skips the records parse
                                // and leaves list empty.
                                int pages=job.getInt("pages");
                                if(pages==current){
                                    hasmoredata=false;
                                }else{
                                    hasmoredata=true;
                                }
                                String jsonArray = job.optString("records");
                                // jsonToGiftList returns a new ArrayList, so list now points at a
                                // different object from the one any earlier adapter held.
                                list = jsonToGiftList(jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mRefreshLayout.finishRefresh();
                            if(list.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                            }else{
                                recyclerView.setVisibility(View.GONE);
                                ll_null.setVisibility(View.VISIBLE);
                            }
                            //这里要new adapter
                            adapter = new MyVipGiftAdapter(ScanGiftMarketListAct.this, list);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //商品详情
                            adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    intent.setClass(ScanGiftMarketListAct.this, UserGiftDetailActivity.class);
                                    intent.putExtra("couponNum", String.valueOf(list.get(position).getCouponNum()));
                                    intent.putExtra("giftId", String.valueOf(list.get(position).getId()));
                                    intent.putExtra("type", type);
                                    // Request code 5 pairs with the check in onActivityResult.
                                    startActivityForResult(intent,5);
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                        } else {
                            // On a non-zero code the refresh animation still ends, but the list
                            // and the adapter stay as they were.
                            mRefreshLayout.finishRefresh();
                            Utils.Toast(ScanGiftMarketListAct.this, codeAndmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        // A failed call only dismisses the dialog, ends the refresh and logs; the
                        // list shown before stays in place.
                        dialoging.dismiss();
                        mRefreshLayout.finishRefresh();
                        Log.e("9527", "onResponse: " + e.toString());
                    }
                });

    }

    //加载更多会员卡礼品
    private void getmoreList() {
        mMap.clear();
        // The parameters match getList except for current, which carries the incremented page
        // number.
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("isHave", isHave);
        mMap.put("id", vipId);
        mMap.put("cardNum", cardNum);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserGiftList, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "扫码会员卡礼品商城: " + response);
                        com.ixvivex.payment.data.codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                        if (codeAndmsg.getCode() == 0) {
                            try {
                                JSONObject jobBean = new JSONObject(response);
                                String jsonOneArray = jobBean.optString("data");
                                JSONObject job = new JSONObject(jsonOneArray);
                                int pages=job.getInt("pages");
                                if(pages==current){
                                    hasmoredata=false;
                                }else{
                                    hasmoredata=true;
                                }
                                String jsonArray = job.optString("records");
                                lis = jsonToGiftList(jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This ends any running refresh animation; the load-more footer was
                            // already closed by the caller.
                            mRefreshLayout.finishRefresh();
                            // Items are appended one by one to list, the object the current
                            // adapter holds, so a plain notify is enough; an empty page changes
                            // nothing, and the null check covers a page arriving before getList
                            // has built an adapter.
                            if(lis!=null){
                                if(lis.size()>0){
                                    for (Gift gift : lis) {
                                        list.add(gift);
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Stepping current back on a non-zero code or a failed call makes the
                            // next pull-up request the same page again.
                            current--;
                            Utils.Toast(ScanGiftMarketListAct.this, codeAndmsg.getMsg());
                        }
                    }
                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        current--;
                        Log.e("9527", "onResponse: " + e.toString());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the detail screen opened with request code 5 triggers a full reload
        // from page 1 behind the loading dialog; any other result leaves the list untouched.
        if(resultCode==2&&requestCode==5){
            //重新从第一页请求List
            current = 1;
            dialoging.show();
            getList();

        }
    }

    //json转数组
    public ArrayList<Gift> jsonToGiftList(String jsonArray) {
        // Each record becomes a Gift with every field copied through optString, so a missing key
        // gets optString's default instead of throwing. A JSON error, such as records not being an
        // array, stops the loop and returns the gifts built so far, which may be none.
        ArrayList<Gift> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                Gift bean = new Gift();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(obj.optString("id"));
                bean.setName(obj.optString("name"));
                bean.setPrice(obj.optString("price"));
                bean.setAllCount(obj.optString("allCount"));
                bean.setResidueCount(obj.optString("residueCount"));
                bean.setRule(obj.optString("rule"));
                bean.setIsMe(obj.optString("isMe"));
                // The JSON key giftPhotoUrl is stored as the gift's photo URL.
                bean.setPhotoUrl(obj.optString("giftPhotoUrl"));
                bean.setCouponNum(obj.optString("couponNum"));
                list.add(bean);
            }
        } catch (JSONException e) {
        }
        return list;
    }
    String type;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_scan_market_gift;
    }
}
