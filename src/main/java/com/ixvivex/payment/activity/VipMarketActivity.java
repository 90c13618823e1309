/*
 * Shows a screen of recommended membership cards, with a rotating banner on top and a paged list
 * below, both filled from GET requests sent through NetManger. On start it shows a loading dialog
 * and fires the banner request and the first-page request. Those requests share the mMap parameter
 * map, so each one clears and refills it before sending. Pull-to-refresh reloads page 1 and
 * replaces the list and its adapter, while load-more increments current and appends the next page
 * to the same list. Tapping a card opens its detail screen for a result, and a result code of 2
 * triggers a fresh reload.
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

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.BannerInfo;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.MainBannerHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class VipMarketActivity extends BaseActivity {

    private ConvenientBanner banner;
    private RelativeLayout backRl; // 返回
    private LinearLayout ll_null;
    /**
     * Query parameters reused by all three requests; each request clears the map first, so keys
     * set by one request never travel with another.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    String userid, cityid;
    private CustomDialog dialoging;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private MainFunctionAdapter adapter;
    /**
     * Backs the adapter: getList swaps in a newly parsed list and builds a new adapter, while
     * getmoreList appends to this list in place so the existing adapter only needs notifying.
     */
    private List<HomeIndex> list = new ArrayList<>();
    /**
     * Banner entries; banner click positions index into this list, so it must keep the order in
     * which the banner pages were built from it.
     */
    List<HomeIndex> bannerlist = new ArrayList<>();
    /**
     * Holds only the most recent page fetched by getmoreList, before its records are copied into
     * list.
     */
    List<HomeIndex>lis=new ArrayList<>();
    /**
     * Set from each successful list response; when false, load-more shows a toast instead of
     * sending a request.
     */
    boolean hasmoredata = true;   //是否有更多数据
    /**
     * 1-based page number sent as "current"; after the first page and two load-mores it is 3.
     */
    int current = 1;              //数据页
    int size = 10;                //每页数据量
    @Override
    protected int initLayoutId() {
        return R.layout.activity_vipmarket;
    }

    @Override
    protected void initData() {

        // Both extras are sent as cityId and userId on every list request; a missing User_id goes
        // out as the string "null" through String.valueOf(Object).
        cityid = getIntent().getStringExtra("cityid");
        userid = getIntent().getStringExtra("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");


        banner = findViewById(R.id.banner);
        backRl = findViewById(R.id.rl_back);
        ll_null = findViewById(R.id.ll_null);
        recyclerView = findViewById(R.id.recycleview);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Shown before both requests; whichever banner or list response arrives first dismisses
        // it, and getList's failure path dismisses it too.
        dialoging.show();
        getBanner();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        // The one-column grid set here is the manager in effect, since it replaces the
        // LinearLayoutManager set just above.
        recyclerView.setLayoutManager(new GridLayoutManager(VipMarketActivity.this, 1));
        backRl.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // postDelayed on a view runs the reset and reload on the main thread after one
                // second.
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // current is advanced before the request so getmoreList asks for the next
                        // page; its failure paths undo the increment, e.g. 3 becomes 4 and falls
                        // back to 3, so the next pull asks for page 4 again.
                        if (hasmoredata){
                            current++;
                            getmoreList();

                            // Ends the load-more animation right away rather than waiting for the
                            // response.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(VipMarketActivity.this,"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }

                    }
                }, 1000);
            }
        });
    }

    /**
     * Loads the first page and replaces the whole list. It always asks for page "1" and sets
     * current back to 1. Each request clears the shared mMap and refills every key, because
     * getBanner uses the same map with different keys.
     */
    private void getList() {
        mMap.clear();
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", cityid);
        mMap.put("name","");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + o);

                codeAndmsg codeMsg = FastJsonUtils.CodeandMsg(o);
                // Only a code of 0 takes the success path; any other code shows the server's msg
                // in a toast and leaves the current list on screen.
                if (codeMsg.getCode() == 0) {
                    list.clear();
                    hasmoredata = FastJsonUtils.hasmoredate(o, current);    // 是否有更多数据
                    list = FastJsonUtils.beanlist02(o, "records", HomeIndex.class);
                    mRefreshLayout.finishRefresh();
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every first-page load, so the click listener below
                    // is attached again each time.
                    adapter = new MainFunctionAdapter(VipMarketActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            Intent intent = new Intent();
                            intent.setClass(VipMarketActivity.this, VipCardDetailActivity.class);
                            // Reads list at click time, so items appended later by getmoreList can
                            // be opened by position as well.
                            intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave", String.valueOf(list.get(position).getIsHave()));
                            intent.putExtra("type", "1");
                            // onActivityResult matches request code 5 and reloads the list when
                            // the detail screen returns result code 2.
                            startActivityForResult(intent, 5);
                            VipMarketActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(VipMarketActivity.this, codeMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException obj) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + obj.toString());
            }
        });
    }
    /**
     * Fetches page current with the same parameters as getList and appends its records to list,
     * keeping the existing adapter.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", cityid);
        mMap.put("name","");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + o);

                codeAndmsg codeMsg = FastJsonUtils.CodeandMsg(o);
                if (codeMsg.getCode() == 0) {

                    // Updated before the records are checked, so an empty last page still switches
                    // load-more off when hasmoredate reports no more data.
                    hasmoredata = FastJsonUtils.hasmoredate(o, current);
                    lis = FastJsonUtils.beanlist02(o, "records", HomeIndex.class);
                    mRefreshLayout.finishRefresh();

                    // A null or empty page leaves list unchanged and the adapter is not notified.
                    if (lis != null && lis.size() > 0) {
                        for (HomeIndex data : lis) {
                            list.add(data);
                        }
                        // adapter stays null until getList has succeeded once; before that,
                        // records are added to list but nothing is redrawn.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Rolls back the increment made in onLoadMore, so a rejected page is requested
                    // again on the next pull.
                    current--;
                    Utils.Toast(VipMarketActivity.this, codeMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException obj) {
                dialoging.dismiss();
                current--;
                Log.e("9527", "onResponse: " + obj.toString());
            }
        });
    }
    @Override
    public void onClick(View v) {
        // backRl was registered with this activity as its click listener in initData.
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the detail screen started with request code 5 reloads the list
        // from page 1, with the loading dialog shown again.
        if (resultCode == 2) {
            if (requestCode == 5) {
                dialoging.show();
                getList();

            }
        }
    }

    /**
     * Requests the banner entries and, when at least one parses, builds one banner page per entry
     * and wires each page's click to a web view.
     */
    private void getBanner() {   //获取轮播图
        mMap.clear();
        // Clearing first removes the list parameters, so this request carries only type.
        mMap.put("type", "2");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MerchantList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                Log.e("9527", "轮播图: " + o);
                dialoging.dismiss();
                codeAndmsg codeMsg = FastJsonUtils.CodeandMsg(o);
                if (codeMsg.getCode() == 0) {

                    // org.json's JSONException comes from building the JSONObject, and fastjson
                    // parse errors are runtime exceptions caught by the second clause; in either
                    // case bannerlist keeps what it held before.
                    try {
                        JSONObject obj = new JSONObject(o);
                        String str = obj.optString("data");
                        List<HomeIndex> parsed = JSON.parseArray(str, HomeIndex.class);
                        // A null parse keeps the previous bannerlist instead of replacing it with
                        // null.
                        if (parsed != null) {
                            bannerlist = parsed;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // With no entries the banner is never given pages or a click listener.
                    if (bannerlist.size() > 0) {
                        ArrayList<Object> objects = new ArrayList<>();
                        for (int i = 0; i < bannerlist.size(); i++) {
                            BannerInfo info = new BannerInfo();
                            info.setImg(bannerlist.get(i).getPhotoUrl());
                            // Each page gets the entry's photo URL as its image and the entry's
                            // type as its url; the click handler below takes its link from the
                            // same entry's content.
                            info.setUrl(bannerlist.get(i).getType());
                            objects.add(info);
                        }
                        // Pages rotate every 5000 ms, show centered page dots drawn from the two
                        // indicator images, and can also be swiped by hand.
                        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new MainBannerHolderView();
                            }

                        }, objects)
                                .setPointViewVisible(true)
                                .startTurning(5000)
                                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setManualPageable(true);
                        banner.getCurrentItem();//获取当前item
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent();
                                intent.setClass(VipMarketActivity.this, WebViewAct.class);
                                // position matches an index in bannerlist because the pages were
                                // built one-for-one from it in the same order.
                                intent.putExtra("url", bannerlist.get(position).getContent());
                                intent.putExtra("title", "策团");
                                startActivity(intent);
                                VipMarketActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        });
                    }

                } else {
                    Utils.Toast(VipMarketActivity.this, codeMsg.getMsg());
                }

            }

            // A failed banner request changes nothing: the banner stays as it was, and the loading
            // dialog is not dismissed here.
            @Override
            public void onFail(HttpException obj) {

            }
        });
    }
}
