/*
 * Shows a fixed list of shops passed in through the "response" extra rather than loading them
 * itself. initData parses the rows from the "shopsMsg" key, builds the adapter once and switches
 * between the list and the ll_null placeholder. Tapping a row opens ShopDetailActivity with that
 * shop's id. Pull-to-refresh and load-more are turned off, so the refresh listener, the only
 * caller of getList, does not run from user gestures.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.adapter.MoreShopsAdapter;
import com.ixvivex.payment.data.ShopsInfo;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class MoreShopsActivity extends BaseActivity {

    RelativeLayout backRl;
    TextView tv_title;
    String title;
    private RefreshLayout mRefreshLayout;
    CustomDialog dialoging;
    LinearLayout ll_null;
    private MoreShopsAdapter adapter;
    private RecyclerView recyclerView;
    CommonDialog dialog;
    private HashMap<String,String> mMap = new HashMap<>();
    /**
     * Rows parsed from the intent extra; also indexed by position when a row is tapped.
     */
    List<ShopsInfo> list = new ArrayList<>();
    boolean hasmoredata = true;
    int current = 1;
    String userid;
    int size = 10;
    ACache mache;
    String response = "";
    String pos;

    @Override
    public void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);
        Intent intent = getIntent();
        // The extra carries the whole response text, and the rows sit under its "shopsMsg" key.
        response = intent.getStringExtra("response");
        list = FastJsonUtils.beanlist02(response,"shopsMsg",ShopsInfo.class);
        title = intent.getStringExtra("title");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = findViewById(R.id.rl_back);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview);
        tv_title.setText(title);
        backRl.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Both gestures are switched off, so the listeners set below stay idle unless they are
        // enabled again.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
                        // Here load-more only changes current and closes the footer; no request is
                        // sent.
                        if (hasmoredata) {
                            current++;
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(MoreShopsActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        // With no rows the list is hidden and the ll_null placeholder shown.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_null.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            ll_null.setVisibility(View.VISIBLE);
        }
        adapter = new MoreShopsAdapter(MoreShopsActivity.this, list);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new MoreShopsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // Unlike MoreShops02Activity there is no login check; every tap opens the detail
               // screen.
               Intent intent = new Intent();
               intent.setClass(MoreShopsActivity.this,ShopDetailActivity.class);
               intent.putExtra("shopid",list.get(position).getShopId());
               startActivity(intent);
               overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_more_shop;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Queries VipCardRand for page one with empty city, name and coordinates; the response is only
     * logged and passed to CodeandMsg, and list is left as it was.
     */
    private void getList() {
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        // A null userid becomes the text "null" through String.valueOf.
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId","");
        mMap.put("name","");
        mMap.put("latitude","");
        mMap.put("longitude","");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "联盟商户: " + s);
                FastJsonUtils.CodeandMsg(s);
            }

            @Override
            public void onFail(HttpException e) {
                // A failure only closes the loading dialog and logs the error.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }


}
