/*
 * Searches merchants by name and shows them in a paged RecyclerView, where tapping a row opens
 * BusDetailActivity with that merchant's data and the league id this screen was started with.
 * getList fetches page 1 and replaces both the list and the adapter. getmoreList fetches page
 * current and appends to the same list. Both set hasmoredata by comparing the server's page count
 * with current. A first-page search runs on start, on every edit of the search box, on the search
 * button, on pull-to-refresh, and when result code 2 comes back for request code 5; the page
 * counter, hasmoredata, list and mMap are shared by all these paths.
 */
package com.ixvivex.payment.activity.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.TeamAdapter;
import com.ixvivex.payment.data.TeamInfo;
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

public class BusSearchListAct extends BaseActivity {


    private EditText et_mag;//搜索
    TextView addCardTv;
    RelativeLayout backRl;
    LinearLayout ll_null;
    String leagueId;//联盟id
    String pos;
    private RecyclerView recyclerView;
    /**
     * Query parameters shared by getList and getmoreList; each method clears it before filling it,
     * so keys never carry over from one request to the next.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Holds the latest page fetched by getmoreList before its rows are appended to list.
     */
    List<TeamInfo> lis = new ArrayList<>();
    /**
     * All rows shown so far; replaced by each successful first-page search and grown by each
     * load-more.
     */
    List<TeamInfo> list = new ArrayList<>();
    private TeamAdapter adapter;
    CustomDialog dialoging;
    ACache mache;
    CommonDialog dialog;
    /**
     * Set false once the page just fetched equals the server's page count; load-more then only
     * shows a toast instead of requesting.
     */
    boolean hasmoredata = true;
    /**
     * 1-based number of the last page requested; getList resets it to 1, load-more raises it, and
     * a failed load-more lowers it again.
     */
    int current = 1;
    int size = 10;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog = new CommonDialog(this);

        leagueId = getIntent().getStringExtra("leagueId");//联盟id
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        addCardTv = (TextView) findViewById(R.id.tv_add);
        et_mag = (EditText) findViewById(R.id.et_mag);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);

        // The dialog shown here is dismissed by whichever callback ends this first request.
        dialoging.show();
        getList(et_mag.getText().toString());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        et_mag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//搜索
                // Clearing rows and notifying the current adapter removes stale results at once,
                // before the request for the new text returns; each edit sends its own request.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getList(s.toString());
            }
        });

        //刷新加载
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The reload runs after a one-second delay posted on the layout's view; the
                // refresh indicator is closed later by getList's callbacks, not here.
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
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override

                    public void run() {
                        // Example: with pages 3, the first search leaves current at 1, the next
                        // two load-mores request pages 2 and 3, and the page-3 reply sets
                        // hasmoredata false, so a further pull only shows the toast.
                        if (hasmoredata) {
                            current++;
                            getmoreList(et_mag.getText().toString());
                            // The load-more indicator is closed as soon as the request is sent,
                            // not when its reply arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {

                            Toast.makeText(BusSearchListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

    }

    /**
     * 按名称搜索商家列表（第一页）
     */
    private void getList(String str) {
        // a new search always starts again at the first page
        current = 1;
        // mMap is shared with getmoreList, so it is cleared first to drop the previous request's
        // keys.
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(this.size));
        mMap.put("name", str);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopSearchName, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟商家搜索: " + response);
                com.ixvivex.payment.data.codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                if (codeAndmsg.getCode() == 0) {
                    // Old rows are dropped only on a successful reply; if parsing below throws,
                    // list stays empty and the empty view is shown.
                    list.clear();
                    try {
                        JSONObject js = new JSONObject(response);
                        String da = js.optString("data");
                        JSONObject jsontwo = new JSONObject(da);
                        // pages is read from the data object; since current is 1 here, a result of
                        // one page turns load-more off straight away.
                        int i = jsontwo.getInt("pages");
                        if (i == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        // The field is replaced by the parsed records, so the adapter built below
                        // and the click listener both work on this new list.
                        list = FastJsonUtils.beanlist02(response, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();//完成刷新

                    if (list.size() > 0) {//有商家
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);

                    } else {//无商家
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter is built on every successful first-page search rather than
                    // updating the old one.
                    adapter = new TeamAdapter(BusSearchListAct.this,list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new TeamAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int pos) {
                            Intent intent = new Intent();
                            intent.setClass(BusSearchListAct.this, BusDetailActivity.class);
                            intent.putExtra("shopType", list.get(pos).getShopType());//类型
                            intent.putExtra("img", list.get(pos).getImg());//图片
                            intent.putExtra("shopId", list.get(pos).getId());//商家id
                            intent.putExtra("name", list.get(pos).getName());//商家名称
                            intent.putExtra("address", list.get(pos).getAddress());//商家地址
                            intent.putExtra("mobile", list.get(pos).getMobile());//电话
                            intent.putExtra("leagueId", leagueId);//联盟id
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View itemView, int pos) {

                        }
                    });

                } else {
                    // On a non-zero code the refresh indicator is still closed and the server's
                    // message shown, while list is left as it was.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(BusSearchListAct.this, codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                // On a network failure the dialog and refresh indicator are closed and the shown
                // rows stay untouched.
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }

    /**
     * 按名称搜索商家列表  加载更多
     */
    private void getmoreList(String str) {
        // current was already incremented by the load-more handler, so this asks for the next
        // page.
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(this.size));
        mMap.put("name", str);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopSearchName, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟商家搜索: " + response);
                com.ixvivex.payment.data.codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                if (codeAndmsg.getCode() == 0) {
                    try {
                        JSONObject js = new JSONObject(response);
                        String da = js.optString("data");
                        JSONObject jsontwo = new JSONObject(da);
                        int i = jsontwo.getInt("pages");
                        if (i == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        // The new page goes into lis, not list, and is appended below so earlier
                        // rows stay.
                        lis = FastJsonUtils.beanlist02(response, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();//完成刷新

                    // A null result or an empty page adds nothing and leaves the adapter as it is.
                    if (lis != null) {
                        if (lis.size() > 0) {
                            for (TeamInfo mCardInfo : lis) {
                                // Rows are added to list, the same object handed to the adapter
                                // when getList built it.
                                list.add(mCardInfo);
                            }
                            // adapter is set by an earlier successful getList; if none
                            // succeeded there is nothing to notify yet.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Undoing the increment makes the next load-more ask for the same page again;
                    // for example, a failed page 3 sets current back to 2.
                    current--;
                    Utils.Toast(BusSearchListAct.this, codeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                // The same rollback on a network failure, so the page is retried on the next
                // load-more.
                current--;
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {


            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add://搜索
                // The search button reruns the first-page search with the box's text, just as each
                // edit does.
                getList(et_mag.getText().toString());
                break;
        }
    }


    /**
     * 返回传值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 with request code 5 reloads the first page with the current search
        // text; 2 is the code BusDetailActivity sets after a successful invite.
        if (resultCode == 2) {
            if (requestCode == 5) {
                dialoging.show();
                getList(et_mag.getText().toString());
            }
        }

    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_team_search;
    }
}
