/*
 * Shows an income summary screen. The title passed in the launching intent picks which report
 * endpoint to call, and the request sends the cached user id. The reply's time, total and per-shop
 * rows then fill a one-column list, or an empty-state panel is shown instead. initData binds the
 * views and sets url and userid before calling doComeInNet, because the request reads both. The
 * network callback parses the rows with jsonToCardList and passes them to doInitData, which
 * switches between the two panels.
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

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.ComeInAdapter;
import com.ixvivex.payment.data.ComeIn;
import com.ixvivex.payment.data.codeAndmsg;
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

public class ComeDetailAct extends BaseActivity {

    private RelativeLayout backRl;
    ArrayList<ComeIn> list;
    CustomDialog dialoging;
    /**
     * Query parameters for the report request; cleared before each call so the id entry is the
     * only one sent.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    private RecyclerView recyclerView;
    private ComeInAdapter adapter;
    ACache aCache;
    String userid;
    String titlestr;
    private TextView tv_time;
    private TextView tv_price;
    private LinearLayout ll_has;
    private LinearLayout ll_null;
    private TextView title;
    String url;
    String time;
    String price;


    @Override
    protected void initData() {
        aCache = ACache.get(this);
        // Read here because doComeInNet sends this value as the id parameter of every request.
        userid = aCache.getAsString("User_id");
        titlestr = getIntent().getStringExtra("title");
        dialoging = new CustomDialog(this, R.style.CustomDialog,
                "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_has = (LinearLayout) findViewById(R.id.ll_has);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        tv_time = (TextView) findViewById(R.id.tv_time);
        title = (TextView) findViewById(R.id.title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        backRl.setOnClickListener(this);
        title.setText(titlestr);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The one-span grid manager replaces the linear manager set just above, so the list still
        // lays out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        dialoging.show();
        // Only these three titles assign url; any other title leaves it unset when doComeInNet
        // runs. The same string is also shown as the screen title and handed to the adapter.
        if (titlestr.equals("每日汇总")){
            url = BaseAPI.ReportDaily;
        }else if (titlestr.equals("每月汇总")){
            url = BaseAPI.ReportMonth;
        }else if (titlestr.equals("每日流水")){
            url = BaseAPI.PriceDay;
        }
        doComeInNet();

    }

    private void doComeInNet() {
        dialoging.show();
        // Clearing first means a repeated call sends only the current user id and no leftover
        // keys.
        mMap.clear();
        mMap.put("id", userid);
        NetManger.getRequest(OKHttpRequest.class).doGet(url, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "地址结果: "+ s);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(s);
                // Code 0 is the only success path; any other code shows the server's message as a
                // toast and leaves both panels as they were.
                if (codeAndmsg.getCode() == 0) {
                    // The data field arrives as a JSON string and is parsed a second time; if that
                    // parse fails, object stays null and the method returns without touching the
                    // views.
                    String data = FastJsonUtils.jobBean(s).optString("data");
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object == null) {
                        return;
                    }
                    // cTime and count fill the header and shopsTurnover holds the row array;
                    // optString turns missing keys into empty strings rather than throwing.
                    time = object.optString("cTime");
                    price = object.optString("count");
                    list = jsonToCardList(object.optString("shopsTurnover"));
                    doInitData(list, time,price,titlestr);
                } else {
                    Utils.Toast(ComeDetailAct.this, codeAndmsg.getMsg());

                }
            }

            @Override
            public void onFail(HttpException e) {
                // On a network failure the dialog is closed and the error is only logged, so the
                // user sees no message and the panels stay unchanged.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    private void doInitData(ArrayList<ComeIn> list,String time,String price,String title) {
        // A non-empty list shows the data panel and builds a new adapter each call; an empty list
        // shows the empty panel and leaves the time and total text unchanged.
        if (list.size()>0){
            ll_null.setVisibility(View.GONE);
            ll_has.setVisibility(View.VISIBLE);
            tv_time.setText(time);
            // The total is shown behind a fixed prefix, so a count of "120" displays as 合计：￥120.
            tv_price.setText("合计：￥"+price);
            adapter = new ComeInAdapter(this, list,title);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new ComeInAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }else {
            ll_null.setVisibility(View.VISIBLE);
            ll_has.setVisibility(View.GONE);
        }



    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_come_detail;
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
     * Maps each element of the array string to a ComeIn, reading every field by key with optString
     * so absent keys become empty strings. A JSONException, including one from an empty or
     * non-array string, ends the loop and returns only the rows built before it. Bad input
     * therefore yields an empty or partial list rather than an error, and an empty list makes
     * doInitData show the empty panel.
     */
    public ArrayList<ComeIn> jsonToCardList(String data) {
        ArrayList<ComeIn> cardList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int m = 0; m < array.length(); m++) {
                ComeIn card = new ComeIn();
                JSONObject jsonObject = array.getJSONObject(m);
                card.setId(jsonObject.optString("id"));
                card.setUpTime(jsonObject.optString("upTime"));
                card.setMaxPrice(jsonObject.optString("maxPrice"));
                card.setYprice(jsonObject.optString("yprice"));
                card.setOrderNumber(jsonObject.optString("orderNumber"));
                card.setSum(jsonObject.optString("count"));
                card.setcTime(jsonObject.optString("ctime"));
                cardList.add(card);
            }
        } catch (JSONException e) {
        }
        return cardList;
    }
}
