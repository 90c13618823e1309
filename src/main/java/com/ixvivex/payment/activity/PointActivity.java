/*
 * Shows the logged-in member's point records from the VipUserAllIntegral endpoint, ten per page,
 * together with a total shown in tv_price. initData takes the member id from MemberDAO's login
 * record, shows a dialog and loads page 1 with getList. Pull-to-refresh reloads page 1, and
 * pull-up raises current and calls getmoreList, which appends to the list. current and hasmoredata
 * are the shared paging state, and a failed load-more rolls current back. In each response the
 * records sit under data.iPage, while the total "sum" and the "pages" count are read from data
 * itself.
 */
package com.ixvivex.payment.activity;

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
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.PointAdapter;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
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

public class PointActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private LinearLayout ll_null;
    private RelativeLayout rl_type;
    private TextView tv_title;
    private TextView tv_price;
    private PointAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Records on screen; getList replaces it with a freshly parsed list and getmoreList appends to
     * it.
     */
    ArrayList<CardDetails> list=new ArrayList<>();
    ArrayList<CardDetails> lis=new ArrayList<>();
    /**
     * Becomes false when data's "pages" equals current; pull-up then only shows a toast.
     */
    boolean hasmoredata = true;
    /**
     * One-based page number, raised before each load-more request and lowered again if that
     * request fails.
     */
    int current = 1;
    int size = 10;
    Member member;
    MemberDAO memberdao;
    ACache mache;
    CustomDialog dialoging;
    /**
     * Stays 0 when no member is logged in, and is then still sent as "0".
     */
    private int userId;
    CommonDialog dialog;
    /**
     * The "sum" string from the latest first-page response, shown as-is in tv_price.
     */
    String price;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    public void initData() {
        mache = ACache.get(this);
        // Shown before the first load and dismissed in every response and failure callback.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        member = new Member();
        memberdao = new MemberDAO(this);
        // May return null, in which case userId keeps its default of 0.
        member = memberdao.getLoginMember();
        dialog = new CommonDialog(this);
        if (member != null) {
            userId = member.getMemberid();
        }
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null=findViewById(R.id.ll_null);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        rl_back.setOnClickListener(this);
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Replaces the LinearLayoutManager set just above with a one-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRefreshLayout.setEnableRefresh(true); //是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true); //是否启用上拉加载功能

        //监听下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting current to 1 before reloading makes the next load-more ask for page 2.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
                        getList();
                    }
                }, 1000);
            }
        });

        //监听上拉加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // finishLoadMore runs right after the request starts, not when it answers.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(PointActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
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
     * Loads page 1, replaces list, shows the total and builds a new adapter. Every caller leaves
     * current at 1, so a one-page result sets hasmoredata to false.
     */
    private void getList() {
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllIntegral, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        dialoging.dismiss();
                        Log.e("9527", "积分: " + s);
                        codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                        // A non-zero code stops the refresh and toasts the server message; list
                        // and total stay as they were.
                        if (codeAndmsg.getCode() == 0) {
                            list.clear();
                            try {
                                JSONObject object1 = new JSONObject(s);
                                String data = object1.optString("data");
                                JSONObject object = new JSONObject(data);
                                // "iPage" is a nested JSON string; if it is missing, new
                                // JSONObject("") throws before the records and the "pages" check,
                                // so list stays cleared and hasmoredata keeps its old value.
                                String iPage = object.optString("iPage");
                                price = object.optString("sum");
                                JSONObject object2 = new JSONObject(iPage);
                                // list becomes a new ArrayList here, so the clear above only
                                // matters when parsing fails before this line.
                                list = jsonToCardList(object2.optString("records"));
                                // "pages" comes from data, not from iPage. Example: pages 4 and
                                // current 1 gives hasmoredata true.
                                if (object.getInt("pages") == current) {
                                    hasmoredata = false;
                                } else {
                                    hasmoredata = true;
                                }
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
                            // If parsing failed before "sum" was read, the total shown is the
                            // previous value.
                            tv_price.setText(price);
                            // A new adapter per successful load is built on the list object that
                            // getmoreList later appends to.
                            adapter = new PointAdapter(PointActivity.this, list);

                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            adapter.setOnItemClickListener(new PointAdapter.OnItemClickListener() {
                                // Tapping a record does nothing.
                                @Override
                                public void onItemClick(View view, int position) {

                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                    return;
                                }
                            });
                        } else {
                            mRefreshLayout.finishRefresh();
                            Utils.Toast(PointActivity.this, codeAndmsg.getMsg());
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

    /**
     * Requests page current and appends its records after those already shown, without rebuilding
     * the adapter.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllIntegral, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        dialoging.dismiss();
                        Log.e("9527", "积分: " + s);
                        codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                        if (codeAndmsg.getCode() == 0) {
                            try {
                                JSONObject object1 = new JSONObject(s);
                                String data = object1.optString("data");
                                JSONObject object = new JSONObject(data);
                                String iPage = object.optString("iPage");
                                JSONObject object2 = new JSONObject(iPage);
                                // The "pages" check runs before the records are parsed, so a bad
                                // "records" value still updates hasmoredata.
                                if (object.getInt("pages") == current) {
                                    hasmoredata = false;
                                } else {
                                    hasmoredata = true;
                                }
                                lis = jsonToCardList(object2.optString("records"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mRefreshLayout.finishRefresh();
                            // An empty page changes nothing on screen.
                            if (lis != null && lis.size() > 0) {
                                for (CardDetails model : lis) {
                                    list.add(model);
                                }
                                // adapter is null until getList has succeeded once, so the call
                                // is skipped until then.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-zero code undoes the page increment so the next pull retries
                            // the same page.
                            current--;
                            Utils.Toast(PointActivity.this, codeAndmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        // A network failure rolls current back the same way; the load-more footer
                        // was already closed by the runnable.
                        current--;
                        dialoging.dismiss();
                        Log.e("9527", "onResponse: " + e.toString());
                    }
                });
    }

    /**
     * Turns a JSON array string into CardDetails, copying each field with optString so missing
     * keys become empty strings, and filling the two integral fields instead of card number, card
     * id or isAgo. A malformed array or element ends parsing silently and returns the records read
     * so far, and an empty string gives an empty list.
     */
    public ArrayList<CardDetails> jsonToCardList(String json) {
        ArrayList<CardDetails> getModel1 = new ArrayList<CardDetails>();
        JSONArray JSONArray = null;
        CardDetails model;
        try {
            JSONArray = new JSONArray(json);
            for (int i = 0; i < JSONArray.length(); i++) {
                model = new CardDetails();
                JSONObject JSONObject = JSONArray.getJSONObject(i);
                model.setId(JSONObject.optString("id"));
                model.setName(JSONObject.optString("name"));
                model.setCreateTime(JSONObject.optString("createTime"));
                model.setExpireType(JSONObject.optString("expireType"));
                model.setExpireTime(JSONObject.optString("expireTime"));
                model.setPhotoUrl(JSONObject.optString("photoUrl"));
                model.setConsumeIntegral(JSONObject.optString("consumeIntegral"));
                model.setGeneralIntegral(JSONObject.optString("generalIntegral"));

                getModel1.add(model);
            }

        } catch (JSONException e) {
        }
        return getModel1;
    }
}
