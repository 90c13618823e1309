/*
 * Shows a searchable, paged list of cards fetched from BaseAPI.VipCardRand, filtered by the text
 * in et_mag and requested 10 records at a time. Each text change, the refresh button,
 * pull-to-refresh and a qualifying return from the detail screen go through getList, which loads
 * page 1 and builds a fresh adapter. Pulling up calls getmoreList, which appends the next page to
 * the same list. Both requests share mMap, current, hasmoredata and the list field, so the page
 * counter and the adapter's data stay consistent only while these fields are used together.
 */
package com.ixvivex.payment.activity;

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
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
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
    RelativeLayout backRl;
    private RecyclerView recyclerView;
    private MainFunctionAdapter adapter;
    TextView addCardTv;
    private EditText et_mag;
    /**
     * Both request methods reuse this one map and clear it first, so no key from an earlier
     * request is sent again.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private RefreshLayout mRefreshLayout;
    ACache mache;
    String userid, pos;
    CommonDialog dialog;
    CustomDialog dialoging;
    /**
     * Holds only the most recently fetched extra page; its items are copied into list rather than
     * shown directly.
     */
    List<HomeIndex> lis = new ArrayList<HomeIndex>();
    /**
     * Set from the server's "pages" value compared with current after each response; load-more
     * uses it to decide between another request and the "all loaded" toast.
     */
    boolean hasmoredata = true;
    LinearLayout ll_null;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);
        userid = getIntent().getStringExtra("User_id");
        // Shown just before the first request and dismissed in both success and failure callbacks
        // of either request.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = findViewById(R.id.rl_back);
        addCardTv = findViewById(R.id.tv_add);
        et_mag = findViewById(R.id.et_mag);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        dialoging.show();
        recyclerView = findViewById(R.id.recycleview);
        getList(et_mag.getText().toString());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This replaces the LinearLayoutManager set just above; a one-column grid gives the same
        // single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        et_mag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit empties the list and refreshes the adapter so old rows disappear at
                // once, then starts a new page-1 search with the full text.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                getList(s.toString());
            }
        });

        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads page 1 after a 1000 ms delay; getList also sets current to 1, so the
                // assignment here is repeated there.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
                        getList(et_mag.getText().toString());
                    }
                }, 1000);
            }
        });
        //上拉加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example with pages=3: after getList current=1 and hasmoredata is true;
                        // the first pull sets current=2 and the reply keeps it true, the second
                        // sets current=3, which equals pages, so the next pull shows the toast.
                        if (hasmoredata) {
                            current++;
                            getmoreList(et_mag.getText().toString());
                            // The footer is closed right after the request is sent, not when it
                            // answers; the new rows appear later when the callback notifies the
                            // adapter.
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
     * The adapter, the item click handler and getmoreList all use this field: getList replaces it
     * with the parsed page and gives that object to a new adapter, and getmoreList adds to the
     * same object so notifyDataSetChanged shows the new rows.
     */
    List<HomeIndex> list = new ArrayList<HomeIndex>();
    /**
     * current is the page number most recently requested; size is the fixed page size sent with
     * every request.
     */
    int current =1;
    int size=10;
    /**
     * 推荐
     */
    private void getList(String et) {
        mMap.clear();
        // Always asks for page 1, and current goes back to 1 for the later "pages" check.
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        // userid comes from the "User_id" extra; if it is missing, String.valueOf turns the null
        // into the text "null", which is sent as is.
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", "");
        mMap.put("name", et);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg codeandMsg = FastJsonUtils.CodeandMsg(s);
                if (codeandMsg.getCode() == 0) {
                    list.clear();
                    try {
                        // The reply is expected to hold a "data" object with "pages" and
                        // "records"; if parsing throws, list stays as the emptied list and the
                        // empty view is shown.
                        String data = new JSONObject(s).optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        list = JSON.parseArray(jsonObject.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();//刷新完成
                    // An empty page hides the list and shows the ll_null placeholder instead.
                    if(list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    adapter = new MainFunctionAdapter(SearchListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MainFunctionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(SearchListAct.this, VipCardDetailActivity.class);
                            // Reads the list field at click time, so positions also cover rows
                            // appended by later pages.
                            intent.putExtra("vipId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("ishave",String.valueOf(list.get(position).getIsHave()));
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
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(SearchListAct.this, codeandMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                // On failure the dialog is closed and the refresh finished.
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }


    /**
     * 推荐
     */
    private void getmoreList(String et) {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userid));
        mMap.put("cityId", "");
        mMap.put("name", et);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardRand, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + s);
                codeAndmsg codeandMsg = FastJsonUtils.CodeandMsg(s);
                if (codeandMsg.getCode() == 0) {
                    try {
                        String data = new JSONObject(s).optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = JSON.parseArray(jsonObject.optString("records"), HomeIndex.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();//刷新完成
                    // Only a non-null, non-empty page is appended; an empty reply leaves the list
                    // and adapter untouched.
                    if (lis != null && lis.size() > 0) {
                        for (HomeIndex in : lis) {
                            list.add(in);
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                } else {
                    // Rolls back the page counter after an error code so the next pull asks for
                    // the same page again; for example current 2 goes to 3, fails, returns to 2,
                    // and the retry asks for 3.
                    current--;
                    Utils.Toast(SearchListAct.this, codeandMsg.getMsg());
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
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // Runs the search again from page 1 with the field's current text.
                getList(et_mag.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 coming back from request 5 reloads the list, with the loading
        // dialog shown again.
        if (resultCode == 2) {
            if (requestCode == 5) {
                dialoging.show();
                getList(et_mag.getText().toString());
            }
        }
    }
}
