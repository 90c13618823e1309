/*
 * Shows the leagues for the user id cached under "User_id", sent as shopId, as a paged list with
 * pull-to-refresh and pull-up loading. The list comes from BaseAPI.LeagueCreateList ten records at
 * a time. getList always loads page 1 and rebuilds the adapter around the shared list field.
 * getmoreList appends later pages to that same list and steps current back when a page fails,
 * while hasmoredata, set from the server's page count, decides whether a pull-up asks for another
 * page. Page 1 is reloaded when AddTeamAct returns result code 3 and when a local "updateteamname"
 * broadcast arrives.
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

/*
* 我的联盟
* */
public class MyTeamAct extends BaseActivity {
    /**
     * Request code for AddTeamAct; onActivityResult reloads only when this code comes back with
     * result code 3.
     */
    private static final int REQUESTCODE = 1;
    private RelativeLayout backRl;
    private RelativeLayout rl_add_team;
    private ACache aCache;
    /**
     * Query parameters shared by getList and getmoreList; each call clears and refills it before
     * sending, so it holds only the latest call's values.
     */
    private HashMap<String,String> mMap = new HashMap();
    String userid;
    CustomDialog dialoging;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private TeamAdapter adapter;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    /**
     * Starts true and is reset after every successful page from the server's pages count.
     */
    boolean hasmoredata = true;
    /**
     * One-based number of the last page requested; getList resets it to 1, the load-more listener
     * raises it and getmoreList lowers it again on error.
     */
    int current = 1;
    int size = 10;
    /**
     * Rows on screen; the adapter is built over this very list, so rows appended here appear after
     * notifyDataSetChanged.
     */
    List<TeamInfo> list = new ArrayList<>();
    /**
     * Holds only the latest page returned by getmoreList before its rows are copied into list.
     */
    List<TeamInfo> lis = new ArrayList<>();
    private LinearLayout ll_null;
    ImageView tv_myteam;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        // Null if nothing is cached under this key; the value goes out as shopId with every
        // request.
        userid = aCache.getAsString("User_id");
        // The first response or failure of either loader dismisses it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialoging.show();

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        tv_myteam = (ImageView) findViewById(R.id.tv_myteam);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        rl_add_team = (RelativeLayout) findViewById(R.id.rl_add_team);

        backRl.setOnClickListener(this);
        tv_myteam.setOnClickListener(this);
        rl_add_team.setOnClickListener(this);

        // Starts the first-page request; its reply builds and attaches the adapter.
        getList();


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Replaces the linear manager set just above; a grid with span count 1 lays the rows out
        // in a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The reload runs one second after the pull; getList calls finishRefresh on
                // success and on failure.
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
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // With pages = 3: page 1 leaves hasmoredata true, a pull-up requests page
                        // 2 and it stays true, page 3 sets it false, and the next pull-up only
                        // shows the toast.
                        if (hasmoredata) {
                            current += 1;
                            getmoreList();
                            // Ends the load-more animation right after the request is sent,
                            // without waiting for the page to arrive.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(MyTeamAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        //LocalBroadcastManager就是在同一个应用内的広播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateteamname");// 只有持有相同的action的接受者才能接收此广播
        mLocalReceiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);//注册

    }

    private void getList() {
        // 总是加载第一页，页码同步重置
        current = 1;
        mMap.clear();
        mMap.put("shopId",userid);
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));
        // doGet hands back the raw body to onResponse, or the error to onFail.
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueCreateList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "我的联盟: " +response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                // Code 0 is the only value treated as success; any other code keeps the shown rows
                // and displays the server's msg instead.
                if (codeAndmsg.getCode()==0){
                    // Cleared before parsing, so a JSONException below leaves the list empty and
                    // the empty-state view is shown.
                    list.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data= jsonObject.optString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        int pages = jsonObject1.getInt("pages");
                        // Because getList always asks for page 1, this ends paging only when the
                        // server reports exactly one page; pages = 2 keeps load-more enabled.
                        if (pages==current) {
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        // Replaces the list field with a new list parsed from the records array;
                        // the adapter built below wraps this new list.
                        list = FastJsonUtils.beanlist02(response, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //刷新完成
                    mRefreshLayout.finishRefresh();
                    // Chooses between the list and the empty-state view by whether any record came
                    // back.
                    if (list.size()>0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }

                    // A new adapter on every reload, so rows that load-more appended earlier are
                    // dropped and only page 1 is shown.
                    adapter = new TeamAdapter(MyTeamAct.this, list);
                    recyclerView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();//刷新数据
                    adapter.setOnItemClickListener(new TeamAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(MyTeamAct.this, TeamDetailActivity.class);
                            // Reads the list field at tap time, the same list this adapter shows,
                            // so rows appended later by getmoreList resolve too.
                            intent.putExtra("teamId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("type", "我是盟主");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                }else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(MyTeamAct.this,codeAndmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                // Ends the pull animation; the rows already shown stay as they were.
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }



    private void getmoreList() {
        mMap.clear();
        mMap.put("shopId",userid);
        // current has already been raised by the load-more listener, so this asks for the next
        // page.
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueCreateList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "我的联盟: " +response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                if (codeAndmsg.getCode()==0){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data= jsonObject.optString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        int pages = jsonObject1.getInt("pages");
                        // With pages = 4, current = 4 ends paging while current = 3 keeps it open.
                        if (pages==current) {
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        lis = FastJsonUtils.beanlist02(response, "records", TeamInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //刷新完成
                    mRefreshLayout.finishRefresh();

                    // An empty page leaves current advanced; a failed one steps it back below.
                    if (lis!=null&&lis.size()>0) {
                        // Appended in the order the server returned them, after the rows already
                        // shown.
                        for (TeamInfo data:lis){
                            list.add(data);
                        }
                        // Adds into the list the adapter was built with in getList; until getList
                        // has succeeded once there is no adapter, so the first page is loaded instead.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();//刷新数据
                        } else {
                            getList();
                        }
                    }
                }else {
                    // Puts the page number back so the next pull-up asks for the same page again.
                    current -= 1;
                    Utils.Toast(MyTeamAct.this,codeAndmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same step-back as for an error code, here for a network failure.
                current -= 1;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_add_team:
                intent.setClass(this, AddTeamAct.class);
                // Started for a result so onActivityResult can reload after a league is added.
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                break;
            case R.id.tv_myteam:
                intent.setClass(this, MyMessageAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 on this request reloads; any other result leaves the list as it is.
        if (resultCode==3&&requestCode==REQUESTCODE){
            getList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if the manager or receiver was never set up.
        if (mLocalBroadcastManager != null && mLocalReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
    }
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The filter holds only this action, and each match reloads page 1 so a renamed
                // league shows its new name.
                if (intent.getAction().equalsIgnoreCase("updateteamname")) {
                    getList();
                }
            }
        }
    }
}
