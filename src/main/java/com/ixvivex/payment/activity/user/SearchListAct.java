/*
 * Searches cards by name against BaseAPI.VipCardRand and shows the results in a pull-to-refresh,
 * paged RecyclerView. The text in et_mag drives every request: it is sent at start, on each text
 * change, on tv_add, on refresh and when the detail screen returns resultCode 2. getList always
 * fetches page 1 and builds a new adapter around a new list, and getmoreList appends later pages
 * to that list, sharing mMap, current and hasmoredata with it. Tapping a result opens
 * VipCardDetailActivity with request code 5, which onActivityResult checks before reloading.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.VipCardDetailActivity;
import com.ixvivex.payment.adapter.MainFunctionAdapter;
import com.ixvivex.payment.data.HomeIndex;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class SearchListAct extends BaseActivity {
    TextView addCardTv;
    RelativeLayout backRl;
    private MainFunctionAdapter adapter;
    /**
     * Query parameters reused by both loaders; each loader clears and refills it, so only the keys
     * of the current request are sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    String pos, userid;
    private RecyclerView recyclerView;
    /**
     * Last page fetched by getmoreList; its items are then copied into list.
     */
    List<HomeIndex> lis = new ArrayList<>();
    /**
     * Results on screen; the adapter made in getList holds this same object, so appending and
     * notifying shows new rows.
     */
    List<HomeIndex> list = new ArrayList<>();
    /**
     * Becomes false when the server's page count equals current; load-more then only shows a
     * toast.
     */
    boolean hasmoredata = true;
    /**
     * 1-based page of the latest request; getList resets it to 1, load-more raises it, and a
     * failed getmoreList lowers it.
     */
    int current = 1;
    int size = 10;
    CommonDialog dialog;
    LinearLayout ll_null;
    private EditText et_mag;
    ACache mache;
    CustomDialog dialoging;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_search;
    }

    private RefreshLayout mRefreshLayout;

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(SearchListAct.this);
        userid = getIntent().getStringExtra("User_id");
        dialoging = new CustomDialog(SearchListAct.this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id_2.rl_back);
        addCardTv = (TextView) findViewById(R.id_2.tv_add);
        et_mag = (EditText) findViewById(R.id_2.et_mag);
        mRefreshLayout = (RefreshLayout) findViewById(R.id_2.refreshLayout);
        ll_null = (LinearLayout) findViewById(R.id_2.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id_2.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        dialoging.show();
        // The first search uses whatever et_mag holds when the screen starts.
        getList(et_mag.getText().toString());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        et_mag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit empties the rows at once, since the adapter holds this same list, then
                // sends a first-page search for the whole text; no delay or minimum length is
                // applied.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getList(editable.toString());
            }
        });
        // Replaces the LinearLayoutManager set earlier with a one-column grid, which still lays
        // rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Waits one second, then restarts at page 1 with the current search text.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList(et_mag.getText().toString());
                    }
                }, 1000);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasmoredata) {
                            // The page number rises before the request and is restored on
                            // failure.
                            current++;
                            getmoreList(et_mag.getText().toString());
                            // Stops the load-more animation right after queuing the request,
                            // before its response arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(SearchListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }


    /**
     * Fetches the first page of results whose name matches msg; on code 0 it replaces list and
     * builds a new adapter, otherwise it toasts the server message.
     */
    private void getList(String msg) {
        // Resetting here stops a later load-more from continuing the page count of the previous
        // search.
        current = 1;
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));

        mMap.put("userId", String.valueOf(userid));
        // cityId, latitude and longitude are sent empty and type is fixed at 1, so only name
        // differs between searches.
        mMap.put("cityId", "");
        mMap.put("name", msg);
        mMap.put("latitude", "");
        mMap.put("longitude", "");
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg meg = FastJsonUtils.CodeandMsg(s);
                if (meg.getCode() == 0) {
                    // Cleared before parsing, so a parse failure leaves an empty list and the
                    // placeholder is shown.
                    list.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.optString("data");
                        JSONObject integer = new JSONObject(data);
                        // The last page is reached when the server's page count equals current,
                        // which every first-page load resets to 1.
                        if (integer.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        // fastjson returns a new list, or null for an empty or missing records
                        // string; null is replaced with an empty list.
                        list = JSON.parseArray(integer.optString("records"), HomeIndex.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Shows the list when results exist and the ll_null placeholder when none do.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is needed because list now points to the object just parsed;
                    // getmoreList appends to that object later.
                    adapter = new MainFunctionAdapter(SearchListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(SearchListAct.this, VipCardDetailActivity.class);
                            // Uses list as it stands at click time, the object this adapter wraps,
                            // so appended rows map correctly.
                            intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave", String.valueOf(list.get(position).getIsHave()));
                            intent.putExtra("type", "1");
                            // Request code 5 is the one onActivityResult checks before reloading.
                            startActivityForResult(intent, 5);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });

                } else {
                    Utils.Toast(SearchListAct.this, meg.getMsg());

                }
            }

            // A failed first-page load leaves the rows as they were; only the dialog is dismissed.
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * Fetches page current with the same filters as getList; on success its records are appended
     * to list and the adapter is notified. A non-zero code keeps the raised page number; only
     * onFail lowers it.
     */
    private void getmoreList(String msg) {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));

        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", "");
        mMap.put("name", msg);
        mMap.put("latitude", "");
        mMap.put("longitude", "");
        mMap.put("type", "1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg meg = FastJsonUtils.CodeandMsg(s);
                if (meg.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.optString("data");
                        JSONObject integer = new JSONObject(data);
                        // e.g. pages 2 with page 2 just fetched sets the flag false, so the next
                        // load-more only shows a toast.
                        if (integer.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = JSON.parseArray(integer.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // fastjson may give null for empty records, so the null check skips the append
                    // in that case.
                    if (lis != null && lis.size() > 0) {
                        for (HomeIndex li : lis) {
                            list.add(li);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    Utils.Toast(SearchListAct.this, meg.getMsg());

                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
                // Lowering the page number lets the next load-more ask for the same page again.
                current--;
            }
        });
    }

    @Override
    public void onClick(View view) {
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (view.getId()) {

            case R.id_2.rl_back:
                finish();
                break;
            case R.id_2.tv_add:
                // tv_add repeats the search for the current text without showing the loading
                // dialog.
                getList(et_mag.getText().toString());
                break;
            default:
                break;

        }
    }

    /**
     * 获取会员详情页传回的结果，resultCode 为 2 时刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail screen started with code 5 triggers the reload, and it
        // keeps the current search text.
        if (resultCode == 2 && requestCode == 5) {
            dialoging.show();
            getList(et_mag.getText().toString());

        }
    }
}
