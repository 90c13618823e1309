/*
 * Lists the membership cards of one shop in a single-column grid, fetched in one request from
 * BaseAPI.VipUserCodeGet using the shopid and User_id intent extras. initData shows a loading
 * dialog, calls getList and wires up the views, with pull-to-refresh and pull-up loading both
 * switched off. Tapping a card opens ScanVipCardDetailActivity with request code 5 and passes that
 * card's vipId, isHave, userCardById and cardNum. A result code of 2 from that screen calls
 * getList again, which rebuilds the whole list.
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
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

//扫码会员卡专属商城
public class ScanMarketActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout backRl;
    private CustomDialog dialoging;
    private MainFunctionAdapter adapter;
    /**
     * Cleared before each request is filled in, so only the current keys are sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /*智能刷新控件*/
    private RefreshLayout mRefreshLayout;
    private LinearLayout ll_null;
    String userid;
    String shopid;
    /**
     * Cards the adapter displays; each successful getList replaces it with a newly parsed list.
     */
    private List<HomeIndex> list = new ArrayList<>();
    @Override
    protected void initData() {
        // The dialog is shown before the request, and both the response and failure callbacks
        // dismiss it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialoging.show();
        shopid = getIntent().getStringExtra("shopid");
        // Unlike the gift list screen, the user id arrives as an intent extra here rather than
        // from the cache.
        userid = getIntent().getStringExtra("User_id");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // With both gestures switched off, pulling the list does not set off the refresh and
        // load-more listeners registered below.
        mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // 单列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        // This grid manager replaces the linear one set just above and uses one column.
        recyclerView.setLayoutManager(gridLayoutManager);
        backRl.setOnClickListener(this);
        //刷新加载
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets current and reloads after one second, though getList itself never reads
                // current.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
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
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(ScanMarketActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });


    }


    //请求数据
    private void getList() {
        mMap.clear();
        // The shop id is sent under the key content and the user id under userId; no page or size
        // keys are sent.
        mMap.put("content", shopid);
        mMap.put("userId", userid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserCodeGet, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "扫码礼品结果: " + response);
                        com.ixvivex.payment.data.codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                        // Only code 0 counts as success; otherwise the server's msg is shown as a
                        // toast and the current view stays as it is.
                        if (codeAndmsg.getCode() == 0) {
                            list.clear();
                            // FastJsonUtils.jobBean yields the top-level object; its data field is
                            // read as a string and handed to jsonToGridList, which parses it as an
                            // array.
                            JSONObject jobBean = FastJsonUtils.jobBean(response);
                            String jsonArray = jobBean.optString("data");
                            list = jsonToGridList(jsonArray);
                            mRefreshLayout.finishRefresh();
                            // An empty result, including one from a parse error, hides the grid
                            // and shows the empty-state layout.
                            if(list.size()>0){
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                            }else{
                                recyclerView.setVisibility(View.GONE);
                                ll_null.setVisibility(View.VISIBLE);
                            }
                            //这里要new adapter
                            adapter = new MainFunctionAdapter(ScanMarketActivity.this, list);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // Every value is passed as a string through String.valueOf,
                                    // taken from the item at the tapped position in list.
                                    intent.setClass(getApplication(), ScanVipCardDetailActivity.class);
                                    intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                                    intent.putExtra("isHave", String.valueOf(list.get(position).getIsHave()));
                                    intent.putExtra("userCardById", String.valueOf(list.get(position).getUserCardById()));
                                    intent.putExtra("cardNum", String.valueOf(list.get(position).getCardNum()));
                                    // Request code 5 pairs with the check in onActivityResult.
                                    startActivityForResult(intent,5);
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                        } else {
                            Utils.Toast(ScanMarketActivity.this, codeAndmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        // A failure only dismisses the dialog and logs; the empty-state view is
                        // not shown, and the previous content stays.
                        dialoging.dismiss();
                        Log.e("9527", "onResponse: " + e.toString());
                    }
                });

    }



    /**
     * Each element of the data array becomes a HomeIndex with every field copied through
     * optString, so a missing key gets optString's default instead of throwing. A JSON error stops
     * the loop and returns the cards built so far, which may be none.
     */
    public ArrayList<HomeIndex> jsonToGridList(String jsonArray) {
        ArrayList<HomeIndex> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                HomeIndex bean = new HomeIndex();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(obj.optString("id"));
                bean.setName(obj.optString("name"));
                bean.setAllCount(obj.optString("allCount"));
                bean.setGetCount(obj.optString("getCount"));
                bean.setPhotoUrl(obj.optString("photoUrl"));
                bean.setIsHave(obj.optString("isHave"));
                bean.setUserCardById(obj.optString("userCardById"));
                bean.setRule(obj.optString("rule"));
                bean.setCardNum(obj.optString("cardNum"));
                list.add(bean);
            }
        } catch (JSONException e) {
        }
        return list;
    }


    /**
     * Paging state read only by the refresh and load-more listeners in initData.
     */
    boolean hasmoredata=true;
    int current=1;
    int size=10;
    private void getmoreList() {
    }
    @Override
    protected int initLayoutId() {
        return R.layout.activity_scan_market;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the detail screen opened with request code 5 reloads everything
        // behind the loading dialog; no page reset is needed because getList sends no paging
        // parameters.
        if(resultCode==2&&requestCode==5){
            //请求List
            dialoging.show();
            getList();
        }
    }
}
