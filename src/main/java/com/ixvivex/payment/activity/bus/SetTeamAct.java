/*
 * Shows the alliances the current shop has joined as a paged, pull-to-refresh list, and opens a
 * detail screen when an entry is tapped. initData reads the shop id from the cache, wires the
 * views, then loads page one through getList. Pull-down refresh and local "updatamessage"
 * broadcasts reload page one, while pull-up calls getmoreList to append the next page. Both
 * loaders send the same GET with shopId, current and size, share the current, hasmoredata and list
 * fields, and compare the server's page count with current to decide whether more pages remain.
 * Until an agreement flag is stored in preferences, an agreement panel is shown and the search and
 * my-team entries ignore taps.
 */
package com.ixvivex.payment.activity.bus;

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
import android.widget.ImageView;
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
import com.ixvivex.payment.Utils.SharedPreferencesHelper;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.TeamAdapter;
import com.ixvivex.payment.data.TeamInfo;
import com.ixvivex.payment.data.codeAndmsg;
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

/**
 * 我的联盟
 */
public class SetTeamAct extends BaseActivity {

    private RelativeLayout backRl, rl_search, rl_agree;

    private RecyclerView recyclerView;
    private TeamAdapter adapter;
    private LinearLayout ll_null;
    private RefreshLayout mRefreshLayout;
    private ImageView iv_agree;

    /**
     * Query parameters reused by both loaders; each call clears the map and refills shopId,
     * current and size before sending.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    /**
     * Read once from the cache under "User_id" and sent as shopId on every list request.
     */
    String userid;
    private ACache aCache;
    /**
     * Loading dialog shown once in initData; each response and failure callback of either loader
     * dismisses it.
     */
    CustomDialog dialoging;
    /**
     * Preferences file "TEAMAGREE"; a non-null "team_type" entry marks the agreement as accepted.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Kept so onDestroy can unregister it; it is set to null afterwards so unregistering happens
     * at most once.
     */
    LocalReceiver mLocalReceiver;

    private TextView tv_myteam;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_team;
    }

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "TEAMAGREE");

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        userid = aCache.getAsString("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialoging.show();

        backRl = findViewById(R.id.rl_back);
        rl_agree = findViewById(R.id.rl_agree);
        iv_agree = findViewById(R.id.iv_agree);
        tv_myteam = findViewById(R.id.tv_myteam);
        ll_null = findViewById(R.id.ll_null);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycleview);
        rl_search = findViewById(R.id.rl_search);

        backRl.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        tv_myteam.setOnClickListener(this);

        // With no stored "team_type", the agreement panel is shown and the search and my-team
        // views stop taking clicks until iv_agree is tapped.
        if (sharedPreferencesHelper.getSharedPreference("team_type", null) == null) {
            rl_agree.setVisibility(View.VISIBLE);
            rl_search.setClickable(false);
            tv_myteam.setClickable(false);
        } else {
            rl_agree.setVisibility(View.GONE);
        }
        getList();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The one-column grid is set last, so it is the layout manager the list uses and rows
        // stack one per line.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(SetTeamAct.this, 1);
        recyclerView.setLayoutManager(layoutManager);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both refresh and load-more wait 1000 ms on the layout's view before requesting.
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
                        // Worked example with pages = 3: page 1 leaves hasmoredata true, load-more
                        // asks for page 2 (still true) and then page 3 (false), and the next pull
                        // only shows the all-loaded toast.
                        if (hasmoredata) {
                            current += 1;
                            getmoreList();
                            // The footer is closed right after the request is sent, without
                            // waiting for its response.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(SetTeamAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        // Other screens can send this local action to make the list reload from page one.
        intentFilter.addAction("updatamessage");

        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (mLocalReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
            mLocalReceiver = null;
        }
        super.onDestroy();
    }

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The action is matched ignoring case. A match reloads from the first page.
                if (action.equalsIgnoreCase("updatamessage")) {
                    getList();
                }
            }
        }

    }

    /**
     * True while the last response's pages value differs from current; checked before each
     * load-more.
     */
    boolean hasmoredata = true;
    /**
     * 1-based page index; getList puts it back to 1 and the load-more handler raises it by one
     * before calling getmoreList.
     */
    int current = 1;
    /**
     * Page size sent with every request.
     */
    int size = 10;

    /**
     * Rows shown by the list; getList replaces it with the first page and getmoreList appends to
     * it. Item clicks read ids from it.
     */
    List<TeamInfo> list = new ArrayList<>();
    /**
     * Holds only the latest page fetched by getmoreList before its rows are appended to list.
     */
    List<TeamInfo> lis = new ArrayList<>();

    /**
     * Loads page one and rebuilds the adapter from it; used at start, on pull-down refresh and on
     * the update broadcast.
     */
    private void getList() {
        mMap.clear();
        mMap.put("shopId", userid);
        // The first page is requested here, and current goes back to 1.
        current = 1;
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueJoinList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                // Dismissing here and in onFail closes the dialog shown in initData; later reloads
                // do not show it again.
                dialoging.dismiss();
                Log.e("9527", "我加入的联盟: " + result);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(result);
                // Code 0 takes the success path; any other code only stops the refresh and shows
                // the server's message.
                if (codeandmsg.getCode() == 0) {
                    // The old rows are cleared first, so if parsing throws below, list stays empty
                    // and the empty-state view is shown.
                    list.clear();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String data = jsonObject.optString("data");
                        // The pages count sits inside the data object, which is parsed from its
                        // string form; a missing pages field throws and is caught below.
                        JSONObject j = new JSONObject(data);
                        int pages = j.getInt("pages");
                        // With current at 1, a single-page result sets hasmoredata false, so
                        // load-more stops at once.
                        if (pages == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        // Rows come from the records array and replace the list object itself.
                        list = FastJsonUtils.beanlist02(result, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter and click listener are built on each first-page load, and the
                    // listener reads the list field at click time.
                    adapter = new TeamAdapter(SetTeamAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new TeamAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(SetTeamAct.this, TeamDetailActivity.class);
                            // The tapped row's id goes to the detail screen as a string extra.
                            intent.putExtra("teamId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("type", "我是盟友");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(SetTeamAct.this, codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                // On failure the list is left as it was and only the refresh header is closed.
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }

    /**
     * Fetches page current, which the load-more handler has already raised, and appends its rows
     * to list.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("shopId", userid);
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueJoinList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "我加入的联盟: " + result);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(result);
                if (codeandmsg.getCode() == 0) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String data = jsonObject.optString("data");
                        JSONObject j = new JSONObject(data);
                        int pages = j.getInt("pages");
                        if (pages == current) {
                            hasmoredata = false;
                        } else {
                            hasmoredata = true;
                        }
                        lis = FastJsonUtils.beanlist02(result, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Rows are added to list and the existing adapter is notified; the adapter
                    // itself is not replaced here.
                    if (lis != null && lis.size() > 0) {
                        for (TeamInfo info : lis) {
                            list.add(info);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Stepping current back means the next pull-up asks for the same page again.
                    current -= 1;
                    Utils.Toast(SetTeamAct.this, codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                dialoging.dismiss();
                // The same step back on network failure, so a failed page is retried rather than
                // skipped.
                current -= 1;
                Log.e("9527", "onResponse: " + error.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click and filled only by the cases that open a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_agree:
                // Any non-null value is enough, since initData only checks for null, so the panel
                // stays hidden on later visits.
                sharedPreferencesHelper.put("team_type", "同意");
                rl_agree.setVisibility(View.GONE);
                rl_search.setClickable(true);
                tv_myteam.setClickable(true);
                break;
            // This case and the my-team case only fire once their views are clickable again after
            // agreeing.
            case R.id.rl_search:
                intent.setClass(SetTeamAct.this, TeamSearchListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_myteam:
                intent.setClass(SetTeamAct.this, MyTeamAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
}
