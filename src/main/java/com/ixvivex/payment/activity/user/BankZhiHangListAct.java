/*
 * Shows a searchable, paged list of bank branches from the YaspayBankBranch endpoint and returns
 * the chosen branch's name and bankNum to the calling screen. initData binds the views, shows the
 * loading dialog and requests page one. Search edits, pull-to-refresh and the tv_add button go
 * through getList, which restarts at page one and builds a new adapter. Pull-up goes through
 * getmoreList, which appends the next page to list. Both share mMap, current and hasmoredata, and
 * both parse rows with jsonToGiftList.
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.BankAdapter;
import com.ixvivex.payment.data.BankInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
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

/**
 * 选择银行卡支行
 */
public class BankZhiHangListAct extends BaseActivity {
    RelativeLayout backRl;
    TextView addCardTv;
    CommonDialog dialog;
    ACache mache;
    CustomDialog dialoging;
    String pos, userid;
    LinearLayout ll_null;
    private EditText et_mag;
    private RecyclerView recyclerView;
    private BankAdapter adapter;
    /**
     * Request parameters reused by every call; each request clears the map and puts current, size
     * and name again.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Rows of the most recent load-more page, waiting to be appended to list.
     */
    List<BankInfo> lis = new ArrayList<>();
    /**
     * Rows on screen and the source of the click result: getList replaces it, getmoreList adds to
     * its end.
     */
    List<BankInfo> list = new ArrayList<>();

    private RefreshLayout mRefreshLayout;
    /**
     * Turns false when a response's page count equals the page asked for; pull-up then only shows
     * a toast.
     */
    boolean hasmoredata = true;
    /**
     * Page to request, counted from 1; getList sets it back to 1 and load-more advances it.
     */
    int current = 1;
    int size = 20;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);
        getIntent();
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        addCardTv = (TextView) findViewById(R.id.tv_add);
        et_mag = (EditText) findViewById(R.id.et_mag);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        dialoging.show();
        getList(et_mag.getText().toString());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This one-column grid manager replaces the linear manager set just above and is the one
        // used.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        et_mag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing at once empties the screen while the search runs; a successful getList
                // then replaces list with the new first page.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getList(s.toString());
            }
        });
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs one second after the pull; getList closes the refresh indicator when its
                // answer arrives.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList(et_mag.getText().toString());
                    }
                }, 1000);

            }
        });mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After one second, requests the next page or, when hasmoredata is false, reports
                // that everything is loaded.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (hasmoredata) {
                            // current is advanced before the request and rolled back on
                            // failure or an error code, so that page is asked for again.
                            current++;
                            getmoreList(et_mag.getText().toString());
                            // Closed right after the request is sent, before any rows arrive.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(BankZhiHangListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();

                            mRefreshLayout.finishLoadMore();
                        }

                    }
                }, 1000);
            }
        });
    }

    /**
     * Requests page one for the text us; on code 0 it replaces list, toggles the empty view and
     * installs a new adapter with its click handler.
     */
    private void getList(String us) {
        // 首页请求，页码从 1 重新开始
        current = 1;
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("name", us);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.YaspayBankBranch, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "银行接口: " + response);
                // The response is read twice: once for code and message here, once below with
                // org.json for data.
                codeAndmsg ca = FastJsonUtils.CodeandMsg(response);
                if (ca.getCode() == 0) {
                    list.clear();
                    try {
                        JSONObject result = new JSONObject(response);
                        String daraList = result.optString("data");
                        JSONObject zf = new JSONObject(daraList);
                        // Example: pages 4 with current 1 keeps hasmoredata true; pages 1 with
                        // current 1 sets it false.
                        if (zf.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        // A missing records field yields an empty string, which jsonToGiftList
                        // turns into an empty list.
                        list = jsonToGiftList(zf.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();//传入false表示刷新失败
                    // With no rows the list is hidden and the ll_null view is shown instead.
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // Each successful first page gets its own adapter built on the freshly parsed
                    // list.
                    adapter = new BankAdapter(BankZhiHangListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new BankAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            // Both the branch name and its bankNum go back to the caller under
                            // result code 3.
                            intent.putExtra("bankname", list.get(position).getName());
                            intent.putExtra("bankNum", list.get(position).getBankNum());
                            setResult(3, intent);
                            finish();
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });

                } else {
                    // On an error code only the indicator is closed and the server message shown;
                    // the rows on screen stay.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(BankZhiHangListAct.this, ca.getMsg());

                }
            }

            @Override
            public void onFail(HttpException httpException) {
                dialoging.dismiss();
                // A network failure leaves list and the views unchanged.
                mRefreshLayout.finishRefresh();
                Log.e("9527", "银行接口: " + httpException.toString());

            }
        });
    }

    /**
     * Requests page current and appends its rows; load-more advances current before calling this.
     */
    private void getmoreList(String us) {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("name", us);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.YaspayBankBranch, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "推荐会员卡: " + response);
                codeAndmsg ca = FastJsonUtils.CodeandMsg(response);
                if (ca.getCode() == 0) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String daraList = result.optString("data");
                        JSONObject zf = new JSONObject(daraList);
                        // Example: pages 3 and current 3 mark the last page, so the next pull-up
                        // only toasts.
                        if (zf.getInt("pages") == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = jsonToGiftList(zf.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();//传入false表示刷新失败
                    // New rows are appended after those already shown, in the order the server
                    // sent them.
                    if (lis != null && lis.size() > 0) {
                        for (BankInfo ba : lis) {
                            list.add(ba);
                        }
                        // adapter exists only after a successful getList; until then the rows are
                        // only kept in list.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    current--;
                    Utils.Toast(BankZhiHangListAct.this, ca.getMsg());

                }
            }

            @Override
            public void onFail(HttpException httpException) {
                dialoging.dismiss();
                current--;
                Log.e("9527", "onResponse: " + httpException.toString());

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
            // tv_add reruns the first-page search with the current text.
            case R.id.tv_add:
                getList(et_mag.getText().toString());
                break;
        }
    }

    //json 转 列表
    public ArrayList<BankInfo> jsonToGiftList(String jsonData) {
        // Builds a BankInfo with id, name and bankNum from each element of the records array, with
        // empty strings for missing fields. On a parse error it returns whatever rows were built
        // before it, so input that is not an array gives an empty list.
        ArrayList<BankInfo> gList = new ArrayList<BankInfo>();
        try {
            JSONArray ary = new JSONArray(jsonData);
            int number = ary.length();
            for (int i = 0; i < number; i++) {
                BankInfo gift = new BankInfo();
                JSONObject object = ary.getJSONObject(i);
                gift.setId(object.optString("id"));
                gift.setName(object.optString("name"));
                gift.setBankNum(object.optString("bankNum"));

                gList.add(gift);
            }
        } catch (JSONException ex) {
            // do nothing
        }
        return gList;
    }

}
