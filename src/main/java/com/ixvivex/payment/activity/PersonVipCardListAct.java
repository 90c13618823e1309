/*
 * Shows a paged list of a user's membership cards from the VipUserAllList endpoint, keeping only
 * cards whose isAgo field is "0". initData reads a user id and a mode ("type") from the launching
 * Intent, shows a loading dialog and loads page 1 through getList. Pull-to-refresh resets current
 * to 1 and calls getList again, while pull-up increments current and calls getmoreList, which
 * appends to the same list. The fields current and hasmoredata hold the paging state: every
 * successful response sets hasmoredata from whether the server's "pages" equals current, and a
 * failed load-more steps current back. In mode "1" tapping a card opens its detail screen; in mode
 * "2" the screen is a picker that hands the chosen card back to its caller with result code 2.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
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

public class PersonVipCardListAct extends BaseActivity {

    RelativeLayout backRl;
    LinearLayout ll_null;
    TextView tv_remove;
    private MyVipCardAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Shared request parameters for both loaders; each loader clears it before filling it, so no
     * key from an earlier request is sent again.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Cards on screen: getList clears and refills it, getmoreList appends to it and then notifies
     * the existing adapter, and item clicks index into it by position.
     */
    ArrayList<CardDetails> list=new ArrayList<>();
    /**
     * Unfiltered cards of the latest parsed page, before the isAgo filter; each parse replaces it
     * with a new list.
     */
    ArrayList<CardDetails> noagolist=new ArrayList<>();
    /**
     * Filtered cards of one load-more page, appended to list only when it is not empty.
     */
    ArrayList<CardDetails> lis=new ArrayList<>();
    /**
     * Set to false once "pages" equals current; pull-up then shows a toast and requests nothing.
     */
    boolean hasmoredata = true;
    /**
     * One-based page number. Example: with 3 pages, two load-mores move it from 1 to 3, "pages"
     * equals 3, and hasmoredata turns false.
     */
    int current = 1;
    int size = 10;
    ACache mache;
    ACache aCache;
    CommonDialog dialog;
    CustomDialog dialoging;
    /**
     * Must be non-null, since initData and the item click call equals on it; "1" opens card
     * details and "2" makes the screen a picker.
     */
    String userid;
    String type;
    /**
     * onActivityResult reloads from page 1 only when this request code comes back with result code
     * 3.
     */
    private static final int REQUESTCODE = 1;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_card_list;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        aCache = ACache.get(this);
        dialog=new CommonDialog(this);
        Intent intent = getIntent();
        userid=intent.getStringExtra("User_id");
        Log.e("9527","我的会员卡页面用户id: "+userid);
        type=intent.getStringExtra("type");
        // Shown before the first request; every response and failure callback of both loaders
        // dismisses it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout)findViewById(R.id.rl_back);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null=findViewById(R.id.ll_null);
        tv_remove=findViewById(R.id.tv_remove);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        tv_remove.setOnClickListener(this);
        // In picker mode tv_remove is shown so the user can return no card at all (see onClick).
        if (type.equals("2")) {
            tv_remove.setVisibility(View.VISIBLE);
        }
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // This one-column GridLayoutManager replaces the LinearLayoutManager set just above, so
        // the list is laid out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRefreshLayout.setEnableRefresh(true); //是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true); //是否启用上拉加载功能

        //监听下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload runs 1000 ms after the gesture; resetting current to 1 means the next
                // load-more asks for page 2.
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
                        // current is raised before the request so getmoreList sends the next page;
                        // finishLoadMore then closes the footer at once, while that request may
                        // still be in flight.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(PersonVipCardListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }
    /**
     * Loads the first page and rebuilds the adapter. It always sends current "1", and every caller
     * leaves the field current at 1, so the "pages" check below compares against page 1: a
     * one-page result sets hasmoredata to false.
     */
    private void getList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        // The dialog is dismissed on every response, including ones with an error
                        // code.
                        dialoging.dismiss();
                        Log.e("9527", "用户端会员卡管理: " + s);
                        // Code 0 means success; any other code stops the refresh and toasts the
                        // server's message without touching the list.
                        codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                        if (codeAndmsg.getCode() == 0) {
                            list.clear();
                            try {
                                JSONObject object1 = new JSONObject(s);
                                String data = object1.optString("data");
                                // "data" is read as a string and parsed again; if it is missing,
                                // optString gives "" and new JSONObject("") throws, so the list
                                // stays empty and the empty view is shown.
                                JSONObject object = new JSONObject(data);
                                // getInt throws when "pages" is missing, which skips the record
                                // parsing below. Example: pages 3 with current 1 gives hasmoredata
                                // true.
                                if (object.getInt("pages") == current) {
                                    hasmoredata = false;
                                } else {
                                    hasmoredata = true;
                                }
                                noagolist.clear();
                                noagolist = jsonToCardList(object.optString("records"));
                                for (int i = 0; i < noagolist.size(); i++) {
                                    // Only cards with isAgo "0" are shown, as asked with status
                                    // "0". A card without isAgo parses to an empty string, so it
                                    // is skipped rather than causing a crash.
                                    if (noagolist.get(i).getIsAgo().equals("0")) {
                                        list.add(noagolist.get(i));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The refresh indicator is stopped whether or not parsing succeeded.
                            mRefreshLayout.finishRefresh();
                            if (list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                ll_null.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built on each successful first-page load; once it
                            // exists, getmoreList appends instead of restarting.
                            adapter = new MyVipCardAdapter(PersonVipCardListAct.this, list);

                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // Mode "1" passes the record's "id" to the detail screen,
                                    // while mode "2" returns the record's "cardId" with its name
                                    // and card number; any other type makes a tap do nothing.
                                    if (type.equals("1")) {
                                        intent.setClass(PersonVipCardListAct.this, userVipCardDetailActivity.class);
                                        intent.putExtra("vipId", String.valueOf(list.get(position).getId()));
                                        intent.putExtra("type", "0");
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                    } else if (type.equals("2")) {
                                        intent.putExtra("vipId", String.valueOf(list.get(position).getCardId()));
                                        intent.putExtra("vipname", String.valueOf(list.get(position).getName()));
                                        intent.putExtra("cardnum", String.valueOf(list.get(position).getCardNum()));
                                        // Result code 2 carries vipId, vipname and cardnum;
                                        // tv_remove in onClick returns the same three extras.
                                        setResult(2, intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                    return;
                                }
                            });
                        } else {
                            mRefreshLayout.finishRefresh();
                            Utils.Toast(PersonVipCardListAct.this, codeAndmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        mRefreshLayout.finishRefresh();
                        Log.e("9527", "用户端会员卡管理: " + e.toString());
                    }
                });
    }

    /**
     * Requests page current, already raised by the load-more runnable, applies the same isAgo
     * filter, and appends the kept cards after the earlier pages.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap,
                new IResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        dialoging.dismiss();
                        Log.e("9527", "用户端会员卡管理: " + s);
                        codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                        if (codeAndmsg.getCode() == 0) {
                            // only this page's cards get appended below
                            lis.clear();
                            try {
                                JSONObject object1 = new JSONObject(s);
                                String data = object1.optString("data");
                                JSONObject object = new JSONObject(data);
                                // Same rule as getList: the page just fetched equal to "pages"
                                // means no further pages.
                                if (object.getInt("pages") == current) {
                                    hasmoredata = false;
                                } else {
                                    hasmoredata = true;
                                }
                                noagolist.clear();
                                noagolist = jsonToCardList(object.optString("records"));
                                for (int i = 0; i < noagolist.size(); i++) {
                                    if (noagolist.get(i).getIsAgo().equals("0")) {
                                        lis.add(noagolist.get(i));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mRefreshLayout.finishRefresh();
                            // A page whose cards are all filtered out changes nothing on screen,
                            // though hasmoredata is still updated above.
                            if (lis != null && lis.size() > 0) {
                                // No adapter means getList has not yet succeeded, so paging
                                // restarts from page 1 instead of appending to a list nothing
                                // displays.
                                if (adapter == null) {
                                    current = 1;
                                    getList();
                                    return;
                                }
                                for (CardDetails model : lis) {
                                    list.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                            }

                        } else {
                            // Rolls back the page raised before the request, so the next pull asks
                            // for the same page again. Example: current goes 2 to 3, the server
                            // answers with an error, current returns to 2, and the next pull
                            // requests page 3 again.
                            current--;
                            Utils.Toast(PersonVipCardListAct.this, codeAndmsg.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        // A network failure rolls current back in the same way.
                        current--;
                        Log.e("9527", "用户端会员卡管理: " + e.toString());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Returns result code 2 with the same extras as picking a card in mode "2", but with
            // "0" as id and card number and a placeholder name.
            case R.id.tv_remove:
                Intent intent = new Intent();
                intent.putExtra("vipId", "0");
                intent.putExtra("vipname", "请选择");
                intent.putExtra("cardnum", "0");
                setResult(2, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            switch (requestCode) {
                case REQUESTCODE:
                    current = 1;
                    getList();
                    break;
            }
        }
    }

    /**
     * Builds a CardDetails for each object in a JSON array string, copying each field with
     * optString so a missing key becomes an empty string. Malformed input or a non-object element
     * throws, and the exception is swallowed: the cards parsed so far are returned, and an empty
     * or missing string gives an empty list. Example: [{"id":"5","isAgo":"0"}] yields one card
     * with id "5", isAgo "0" and an empty name.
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
                model.setCardNum(JSONObject.optString("cardNum"));
                model.setCardId(JSONObject.optString("cardId"));
                model.setIsAgo(JSONObject.optString("isAgo"));
                getModel1.add(model);
            }

        } catch (JSONException e) {
        }
        return getModel1;
    }
}
