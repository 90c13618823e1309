/*
 * Shows the server's list of membership card styles in a single-column list, and closes itself on
 * a back tap or on a local broadcast. initData wires the views, registers the receiver and starts
 * getList. The getList callback parses a two-level JSON payload with jsonToCardList and
 * jsonToCardList02, builds a fresh CardTypeAdapter, and switches between the list and the empty
 * placeholder. The receiver registered in initData is unregistered in onDestroy, so those two
 * calls must stay paired. Pull-to-refresh and load-more are switched off, though their listeners
 * stay attached.
 */
package com.ixvivex.payment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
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
import com.ixvivex.payment.adapter.CardTypeAdapter;
import com.ixvivex.payment.data.VipStyleInfo;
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

public class CardTypeAct extends BaseActivity {
    int userid;
    RelativeLayout backRl;
    private RecyclerView recyclerView;
    /**
     * Query parameters for getList; the map is cleared before each request, so the style list is
     * fetched with no parameters.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private RefreshLayout mRefreshLayout;
    private CardTypeAdapter adapter;
    ArrayList<VipStyleInfo> list = new ArrayList<>();
    ArrayList<VipStyleInfo> lis = new ArrayList<>();
    boolean hasmoredata = true;
    /**
     * Page counter: reset to 1 on refresh and advanced on load-more; it is not added to the
     * request map.
     */
    int current = 1;//页数
    int size = 10;
    ACache mache;
    CommonDialog dialog;
    CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    LinearLayout ll_null;

    /**
     * Finishes this screen when a local broadcast with action chooseviptype arrives; the action is
     * compared ignoring case.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("chooseviptype")) {
                finish();
            }
        }
    }


    @Override
    protected int initLayoutId() {
        return R.layout.activity_cardtype;
    }

    @Override
    protected void initData() {

        mache = ACache.get(this);
        dialog = new CommonDialog(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Defaults to 0 when the starting intent carries no userid extra.
        userid = getIntent().getIntExtra("userid", 0);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl =  findViewById(R.id.rl_back);
        ll_null =  findViewById(R.id.ll_null);
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        recyclerView =  findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        // The loading dialog is shown before the request starts; getList shows it again, and its
        // response and failure callbacks both dismiss it.
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Replaces the linear manager set just above, so the list ends up as a one-column grid,
        // which lays items out vertically the same way.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Both gestures are disabled, so the listeners below run only if something re-enables
        // them.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //模拟网络请求耗时
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh restarts from page 1 and reloads the whole list after a
                        // one-second delay.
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
                        // Load-more only moves the page counter and closes the footer; it does not
                        // call getList, so the displayed list stays as it is.
                        if (hasmoredata) {
                            current++;
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(CardTypeAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }

                    }
                }, 1000);
            }
        });
        // Registration goes through LocalBroadcastManager, so only broadcasts sent in-process
        // through the same manager reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("chooseviptype");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    /**
     * Fetches the style list and rebuilds the adapter on each success. A non-zero code shows the
     * server message and leaves the current list and views as they were. A network failure only
     * dismisses the dialog and logs.
     */
    private void getList() {
        dialoging.show();
        mMap.clear();
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipStyleList, mMap, new IResponseListener() {

            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "会员卡样式: " + response);
                codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    // The old list is cleared first, so if parsing the envelope throws, list stays
                    // empty and the empty placeholder is shown below.
                    list.clear();
                    try {
                        JSONObject object = new JSONObject(response);
                        // data is expected to hold a JSON array string; optString yields an empty
                        // string when the key is absent, and jsonToCardList turns that into an
                        // empty list.
                        list = jsonToCardList(object.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();
                    // Exactly one of the list and the ll_null placeholder is visible: for example,
                    // 3 style groups show the list and 0 show the placeholder.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built around the freshly parsed list on every successful
                    // response, so the earlier adapter and its click listener are dropped.
                    adapter = new CardTypeAdapter(CardTypeAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                    // Taps and long presses on items are accepted but do nothing here.
                    adapter.setOnItemClickListener(new CardTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                } else {
                    Utils.Toast(CardTypeAct.this, andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                Log.e("9527", "会员卡样式: " + exception.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity that
        // registered it in initData.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }

    //会员卡样式
    public ArrayList<VipStyleInfo> jsonToCardList(String json) {
        // Parses the top-level array: each element becomes one VipStyleInfo with a styleName and a
        // nested list built from its items array. Missing keys become empty strings through
        // optString.
        ArrayList<VipStyleInfo> list = new ArrayList<>();
        // A JSONException stops the loop and is swallowed. The caller gets the groups parsed
        // before the bad element, or an empty list if json is not an array, including an empty
        // string.
        try {
            JSONArray jsonArr = new JSONArray(json);
            for (int i = 0; i < jsonArr.length(); i++) {
                VipStyleInfo cardTypeInfo = new VipStyleInfo();
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                cardTypeInfo.setStyleName(jsonObject.optString("styleName"));
                cardTypeInfo.setList(jsonToCardList02(jsonObject.optString("items")));
                list.add(cardTypeInfo);
            }
        } catch (JSONException e) {

        }
        return list;
    }

    //会员卡样式
    public ArrayList<VipStyleInfo> jsonToCardList02(String json) {
        // Parses one group's items array into VipStyleInfo entries carrying id, url, styleTitle
        // and styleContent; the same type serves both levels, so an item has only these fields
        // filled.
        ArrayList<VipStyleInfo> list = new ArrayList<>();
        // As in the outer parser, a malformed element ends parsing and the items read so far are
        // returned.
        try {
            JSONArray jsonArr = new JSONArray(json);
            for (int i = 0; i < jsonArr.length(); i++) {
                VipStyleInfo cardTypeInfo = new VipStyleInfo();
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                cardTypeInfo.setId(jsonObject.optString("id"));
                cardTypeInfo.setUrl(jsonObject.optString("url"));
                cardTypeInfo.setStyleTitle(jsonObject.optString("styleTitle"));
                cardTypeInfo.setStyleContent(jsonObject.optString("styleContent"));
                list.add(cardTypeInfo);
            }
        } catch (JSONException e) {

        }
        return list;
    }

}
