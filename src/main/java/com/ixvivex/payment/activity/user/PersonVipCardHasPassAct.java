/*
 * Loads a user's membership cards with status "1" from a paged GET endpoint and shows them in a
 * pull-to-refresh list, ten per page. The first load and every pull-to-refresh go through getList,
 * which rebuilds the adapter around the field list. Load-more advances current and calls
 * getmoreList, which appends to that same list object. The list, the page counter current, the
 * flag hasmoredata and the request map mMap are shared by both paths. Tapping a row opens the card
 * detail screen for that card's id.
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
import com.ixvivex.payment.activity.userVipCardDetailActivity;
import com.ixvivex.payment.adapter.MyVipCardAdapter;
import com.ixvivex.payment.data.CardDetails;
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

/**
 * Screen whose layout comes from initLayoutId and whose setup runs in initData. The back button is
 * routed through onClick because initData registers this activity as its click listener.
 */
public class PersonVipCardHasPassAct extends BaseActivity {



    private RecyclerView recyclerView;
    private MyVipCardAdapter adapter;
    /**
     * Query parameters for whichever request runs next. Both loaders clear and refill it before
     * each call, so no parameter from one request carries over to the next.
     */
    private HashMap<String, String> mMap =new HashMap<>();

    RelativeLayout backRl;

    String userid;
    /**
     * Rows currently shown. getList replaces this reference and then hands it to a new adapter,
     * and getmoreList appends to it in place. Because the adapter holds this same object,
     * notifyDataSetChanged is enough to show appended rows.
     */
    ArrayList<CardDetails> list = new ArrayList<>();


    /**
     * Holds only the most recent page from getmoreList before its rows are copied into list.
     */
    ArrayList<CardDetails> lis = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    LinearLayout ll_null;
    /**
     * Set from the server's page count after each successful load, and read by the load-more
     * handler to decide whether to fetch another page.
     */
    boolean hasmoredata= true;
    /**
     * One-based page number of the last page requested, and it is compared against the server's
     * "pages" value.
     */
    int current =1;
    int size = 10;
    View view;
    CommonDialog dialog;

    CustomDialog dialoging;
    ACache mache;
    ACache aCache;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_back){
            finish();
        }
    }


    private void getList() {
        // Always asks for page 1 whatever current holds, so the refresh handler resets current to
        // 1 first to keep the two in step.
        mMap.clear();
        mMap.put("userId",userid);
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));
        mMap.put("status","1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap,new IResponseListener() {
                @Override
                public void onResponse(String response) {
                    dialoging.dismiss();
                    Log.e("9527","用户端会员卡管理: "+response);
                    codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                    if(codeAndmsg.getCode()==0){
                        // Cleared before parsing so that a JSONException leaves an empty list, and
                        // the empty view is shown below.
                        list.clear();
                        try {
                            JSONObject data = new JSONObject(response);
                            String da = data.optString("data");
                            JSONObject jsonObject = new JSONObject(da);
                            // With pages = 3 and current = 1, more pages remain; the flag turns
                            // false only once current reaches 3 through load-more.
                            if (jsonObject.getInt("pages") == current) {
                                hasmoredata = false;
                            } else {
                                hasmoredata = true;
                            }
                            // Rebinds the field to a fresh list; the adapter created below is
                            // built on this new object and not on the old one.
                            list = jsonToCardList(jsonObject.optString("records"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Ends the pull-to-refresh animation whether or not parsing succeeded.
                        mRefreshLayout.finishRefresh();

                        if (list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                        }


                        // A new adapter on every successful first-page load, so rows from earlier
                        // pages are dropped after a refresh.
                        adapter=new MyVipCardAdapter(PersonVipCardHasPassAct.this,list);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        //设置Item点击监听
                        adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent it = new Intent();
                                it.setClass(PersonVipCardHasPassAct.this, userVipCardDetailActivity.class);
                                // Reads the row from list, which is the same object the adapter
                                // displays, so position lines up with the visible row.
                                it.putExtra("vipId",String.valueOf(list.get(position).getId()));
                                it.putExtra("type","0");
                                startActivity(it);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }else{
                        // A non-zero code leaves list and the adapter unchanged and shows the
                        // server's message.
                        mRefreshLayout.finishRefresh();
                        Utils.Toast(PersonVipCardHasPassAct.this,codeAndmsg.getMsg());
                    }
                }
                @Override
                public void onFail(HttpException e) {
                    dialoging.dismiss();
                    // A network failure also stops the refresh animation, so the header does not
                    // stay open.
                    mRefreshLayout.finishRefresh();
                    Log.e("9527","用户端会员卡管理: "+e.toString());
                }
            });

    }

    private void getmoreList() {
        mMap.clear();
        mMap.put("userId",userid);
        // Uses the page number that the load-more handler has just incremented.
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));
        mMap.put("status","1");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap,new IResponseListener() {
                @Override
                public void onResponse(String response) {
                    dialoging.dismiss();
                    Log.e("9527","用户端会员卡管理: "+response);
                    codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                    if(codeAndmsg.getCode()==0){
                        try {
                            JSONObject data = new JSONObject(response);
                            String da = data.optString("data");
                            JSONObject jsonObject = new JSONObject(da);
                            // Same end-of-data test as getList, applied to the page just fetched.
                            // For example, pages = 2 with current = 2 stops further loading.
                            if (jsonObject.getInt("pages") == current) {
                                hasmoredata = false;
                            } else {
                                hasmoredata = true;
                            }
                            lis = jsonToCardList(jsonObject.optString("records"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called here although the request came from load-more; the load-more
                        // animation was already finished when the request was sent.
                        mRefreshLayout.finishRefresh();

                        if (lis != null && lis.size() > 0) {
                            for (CardDetails resBean : lis) {
                                list.add(resBean);
                            }
                            // adapter is only created in getList's success path, so it may
                            // still be null here.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // Steps current back, so the next load-more asks for the same page again
                        // instead of skipping it.
                        current--;
                        Utils.Toast(PersonVipCardHasPassAct.this,codeAndmsg.getMsg());
                    }
                }
                @Override
                public void onFail(HttpException e) {
                    dialoging.dismiss();
                    // A failed request rolls the page counter back in the same way a server error
                    // does.
                    current--;
                    Log.e("9527","用户端会员卡管理: "+e.toString());
                }
            });

    }

    /**
     * Turns a JSON array of card objects into CardDetails, reading every field with optString, so
     * absent keys take optString's default instead of throwing. The local list shadows the field
     * of the same name.
     */
    public ArrayList<CardDetails> jsonToCardList(String s) {
        ArrayList<CardDetails> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); i++) {
                CardDetails resBean = new CardDetails();
                JSONObject object = jsonArray.getJSONObject(i);
                resBean.setId(object.optString("id"));
                resBean.setName(object.optString("name"));
                resBean.setCreateTime(object.optString("createTime"));
                resBean.setExpireType(object.optString("expireType"));
                resBean.setExpireTime(object.optString("expireTime"));
                resBean.setPhotoUrl(object.optString("photoUrl"));
                resBean.setCardNum(object.optString("cardNum"));
                resBean.setCardId(object.optString("cardId"));
                resBean.setIsAgo(object.optString("isAgo"));

                list.add(resBean);
            }
            return list;
        } catch (JSONException e) {
            // On a malformed array or element it returns the cards parsed up to that point, which
            // may be none.
            return list;
        }
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        // The user id comes from the launching intent and is sent as "userId" on every request.
        userid = getIntent().getStringExtra("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog,"数据加载中...");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        backRl = findViewById(R.id.rl_back);
        recyclerView = findViewById(R.id.recycleview);
        // The loading dialog is shown before the first request; both loaders dismiss it in their
        // success and failure callbacks.
        dialoging.show();
        getList();
        backRl.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Replaces the linear manager set just above, so a one-column GridLayoutManager is what
        // lays out the rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh waits 1000 ms before resetting the page and reloading page 1.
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
                        // current is advanced before the request; a failed load steps it back,
                        // an empty one still moves paging forward by one page.
                        if (hasmoredata) {
                            //叠加数据
                            current++;
                            getmoreList();
                            // Ends the load-more animation straight after sending the request,
                            // without waiting for the response.
                            mRefreshLayout.finishLoadMore();
                        } else {

                            // Shown when the last known page has been reached; no request is made.
                            Toast.makeText(PersonVipCardHasPassAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });


    }

    @Override
    protected int initLayoutId() {
        // Layout that must contain refreshLayout, ll_null, rl_back and recycleview, because
        // initData looks each of them up by id.
        return R.layout.act_person_vipcard_haspass;
    }
}
