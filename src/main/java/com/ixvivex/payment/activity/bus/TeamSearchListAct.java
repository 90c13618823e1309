/*
 * Searches a paged server list by the keyword in et_mag and shows the matches in a RecyclerView,
 * with pull-to-refresh and load-more. getList always requests page 1, replaces list and builds a
 * fresh TeamAdapter around it. getmoreList requests page current and appends into that same list,
 * so the adapter only needs notifyDataSetChanged. Both methods share mMap, current and
 * hasmoredata, and set hasmoredata by comparing the server's "pages" with current. Tapping a row
 * opens TeamDetailActivity with request code 5, and a return with result code 2 reloads page 1.
 */
package com.ixvivex.payment.activity.bus;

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
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.TeamAdapter;
import com.ixvivex.payment.data.TeamInfo;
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

public class TeamSearchListAct extends BaseActivity {
    RelativeLayout backRl;
    TextView addCardTv;
    String userid,pos;
    private TeamAdapter adapter;
    /**
     * Query parameters reused by both requests; each request clears it before filling current,
     * size and name.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Holds the most recent page parsed by getmoreList before its rows are copied into list.
     */
    List<TeamInfo> lis = new ArrayList<>();
    /**
     * The rows on screen. getList replaces the reference and hands it to a new adapter;
     * getmoreList appends to it, so appends appear only after getList has built the adapter.
     */
    List<TeamInfo> list = new ArrayList<>();
    private EditText et_mag;
    LinearLayout ll_null;
    /**
     * True while the last loaded page number is not equal to the server's page count; load-more
     * checks it before asking for another page.
     */
    boolean hasmoredata=true;
    /**
     * current is the 1-based page last requested and size is the fixed page size sent as "size".
     */
    int current=1,size=10;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    ACache mache;
    CommonDialog dialog;
    CustomDialog dialoging;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_team_search;
    }

    @Override
    protected void initData() {
        mache=ACache.get(this);
        dialog=new CommonDialog(this);
        userid=getIntent().getStringExtra("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl=findViewById(R.id.rl_back);
        addCardTv=findViewById(R.id.tv_add);
        et_mag=findViewById(R.id.et_mag);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null=findViewById(R.id.ll_null);
        recyclerView = findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        // The loading dialog is dismissed in both callbacks of getList, so it closes whether the
        // request succeeds or fails.
        dialoging.show();
        getList(et_mag.getText().toString());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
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
                // Each text change clears the shown rows and sends a new page-1 search, so typing
                // "abc" sends three requests, one per keystroke.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getList(s.toString());
            }
        });
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // After a 1000 ms delay the page counter goes back to 1 and the current text is
                // searched again; finishRefresh is called from getList's callbacks.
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

                        // current is raised before the request so getmoreList asks for the next
                        // page; getmoreList lowers it again on failure. finishLoadMore runs right
                        // after the call, without waiting for the response.
                        if(hasmoredata){
                            current ++;
                            getmoreList(et_mag.getText().toString());
                            mRefreshLayout.finishLoadMore();
                        }else{
                            Toast.makeText(TeamSearchListAct.this,"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }

    // 按关键字搜索联盟，加载第一页
    private void getList(String keyWord) {
        // Reset so that the pages comparison below treats this response as page 1.
        current = 1;
        mMap.clear();
        // The page is always sent as "1" here, whatever current held before.
        mMap.put("current", "1");
        mMap.put("size",String.valueOf(size));
        mMap.put("name",keyWord);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟商家搜索: " + response);
                final codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                final int code = andmsg.getCode();
                if (code == 0) {
                    list.clear();
                    try {
                        JSONObject  json = new JSONObject(response);
                        String data=json.optString("data");
                        JSONObject  obt = new JSONObject(data);
                        // Example: pages = 1 makes hasmoredata false after page 1; pages = 3
                        // leaves it true. If pages is 0, it does not equal 1, so hasmoredata stays
                        // true.
                        int pages = obt.getInt("pages");
                        if (pages == current) {
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        // Replaces list with the parsed records; the new adapter below is built on
                        // this object.
                        list = JSON.parseArray(obt.optString("records"), TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    // Shows either the list or the ll_null view, depending on whether page 1
                    // returned any rows.
                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set on every page-1 load, so later appends from getmoreList
                    // go into this list.
                    adapter = new TeamAdapter(TeamSearchListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new TeamAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int index) {
                            Intent intent = new Intent();
                            intent.setClass(TeamSearchListAct.this, TeamDetailActivity.class);
                            // The row index is looked up in list, so it matches the adapter as
                            // long as both share the same list. The id is passed as a string, and
                            // request code 5 is what onActivityResult checks.
                            intent.putExtra("teamId",String.valueOf(list.get(index).getId()));
                            intent.putExtra("type","申请");
                            startActivityForResult(intent,5);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int index) {

                        }
                    });
                } else {
                    // A non-zero code stops the refresh spinner and shows the server's message;
                    // the rows already shown stay.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(TeamSearchListAct.this,andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }
    // 加载下一页并追加到列表
    private void getmoreList(String keywords) {
        mMap.clear();
        // current was already raised by the load-more handler, so this is the page after the last
        // one loaded.
        mMap.put("current", String.valueOf(current));
        mMap.put("size",String.valueOf(size));
        mMap.put("name",keywords);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟商家搜索: " + response);
                final codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                final int code = andmsg.getCode();
                if (code == 0) {
                    try {
                        JSONObject  json = new JSONObject(response);
                        String data=json.optString("data");
                        JSONObject  obt = new JSONObject(data);
                        int pages = obt.getInt("pages");
                        // Example: with pages = 3, loading page 3 makes current 3 and sets
                        // hasmoredata false, so the next load-more only shows the toast.
                        if (pages == current) {
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        lis = JSON.parseArray(obt.optString("records"), TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();
                    // lis is null-checked and non-empty pages are copied into list one row at a
                    // time; an empty page leaves the screen as it is.
                    if (lis != null && lis.size()>0){

                        for(TeamInfo info : lis) {
                            list.add(info);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Steps the page number back so that the next load-more asks for the same page
                    // again.
                    current--;
                    Utils.Toast(TeamSearchListAct.this,andmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same rollback as for an error code, so a failed page is retried on the next
                // load-more.
                current--;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case  R.id.tv_add:
                // tv_add runs a fresh page-1 search with the current text.
                getList(et_mag.getText().toString());
                break;


        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when request 5, from a row tap, returns result code 2, showing the loading
        // dialog that getList's callback will dismiss.
        if (resultCode == 2&&requestCode==5) {
            dialoging.show();
            getList(et_mag.getText().toString());
        }
    }
}
