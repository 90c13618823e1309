/*
 * Lists a user's membership cards in a pull-to-refresh, paged RecyclerView, fetched from
 * BaseAPI.VipUserAllList with status 0 and the User_id taken from the starting intent. initData
 * wires views and listeners and loads the first page. getList always rebuilds the list and adapter
 * from page 1, while getmoreList appends the next page to the same list object the adapter already
 * holds. Both loaders share mMap, list, current and hasmoredata: load-more raises current before
 * calling getmoreList, which lowers it when the call fails, and hasmoredata, set from the server's
 * page count, decides whether another load-more is sent. Tapping a card opens
 * userVipCardDetailActivity, and tv_haspass opens PersonVipCardHasPassAct for the same user.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class PersonVipCardNoPassAct extends BaseActivity {
    RelativeLayout backRl;
    private TextView tv_haspass;
    private Spinner spinner;
    /**
     * Spinner labels; SpinnerSelectedListener compares the selected item with these exact strings,
     * so a label changed here must be changed there too.
     */
    private static final String name[] = {"按距离排序", "按有效期排序"};
    private ArrayAdapter<String> sppineradapter;
    View view;
    private RefreshLayout mRefreshLayout;
    private MyVipCardAdapter adapter;
    String userid;
    /**
     * Query parameters shared by both loaders; each loader clears and refills it before sending,
     * so no key from the other request is left over.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private RecyclerView recyclerView;
    /**
     * Cards on screen; the adapter built in getList is created around this same object, so
     * getmoreList appends to it and only needs to notify the adapter.
     */
    ArrayList<CardDetails> list =  new ArrayList<>();
    /**
     * Holds just the page last fetched by getmoreList before its items are copied into list.
     */
    ArrayList<CardDetails> lis =  new ArrayList<>();
    /**
     * Set to false once the server's page count equals current; load-more then only shows a toast
     * instead of sending a request.
     */
    boolean hasmoredata =true;
    /**
     * 1-based page number of the latest request; refresh and the spinner reset it to 1, load-more
     * raises it by one.
     */
    int current=1;
    int size=10;
    CommonDialog dialog;
    LinearLayout ll_null;
    ACache mache;
    CustomDialog dialoging;

    @Override
    protected int initLayoutId() {
        return R.layout.act_person_vipcard_nopass;
    }

    @Override
    protected void initData() {
        mache= ACache.get(this);
        userid = getIntent().getStringExtra("User_id");
        // Loading dialog shown before the first load and before spinner reloads; each loader
        // dismisses it in both onResponse and onFail.
        dialoging = new CustomDialog(PersonVipCardNoPassAct.this, R.style.CustomDialog, "数据加载中...");
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        spinner =  (Spinner)findViewById(R.id.spinner);
        backRl= (RelativeLayout) findViewById(R.id.rl_back);
        tv_haspass = (TextView) findViewById(R.id.tv_haspass);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // The dialog is shown before the request so the dismiss in getList's callbacks has
        // something to close.
        dialoging.show();
        getList();
        backRl.setOnClickListener(this);
        tv_haspass.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The one-column GridLayoutManager replaces the LinearLayoutManager set just above, so
        // rows still lay out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        /*将数据保存在数组中,并检测选中项改变事件*/
        sppineradapter=new ArrayAdapter<String>(this, R.layout.spinner02_item,name);
        //设置下拉样式
        sppineradapter.setDropDownViewResource(R.layout.dropdown_stytle);
        spinner.setAdapter(sppineradapter);
        // Android usually reports the spinner's initial selection once it is laid out, so the
        // listener also triggers a first-page load at startup.
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh waits one second on the layout's handler, then restarts at page 1;
                // finishRefresh is called from getList's callbacks, not here.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current=1;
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
                        if(hasmoredata){
                            // The page number grows before the request is sent and is lowered
                            // again if the request fails, so a failed page is retried on the next
                            // load-more.
                            current++;
                            getmoreList();
                            // Ends the load-more animation as soon as the request is queued; the
                            // new rows appear later, when getmoreList's response arrives.
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(PersonVipCardNoPassAct.this,"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });

    }
    /**
     * Loads page 1 whatever current holds: on code 0 it replaces list with the parsed records and
     * builds a new adapter on it; on any other code it toasts the server message and leaves the
     * rows on screen.
     */
    private void getList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();

                Log.e("9527", "用户端会员卡管理: " + s);
                codeAndmsg meg = FastJsonUtils.CodeandMsg(s);
                if (meg.getCode() == 0) {
                    // Clearing first means a parse failure below leaves list empty, so the empty
                    // view is shown instead of stale cards.
                    list.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.optString("data");
                        JSONObject integer = new JSONObject(data);
                        // current is 1 here because every caller sets it first; e.g. pages 1 ends
                        // paging and pages 3 keeps it open. With pages 0 the values differ, so the
                        // flag stays true.
                        if(integer.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        // jsonToCardList never returns null, so the size check below needs no null
                        // guard.
                        list= jsonToCardList(integer.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                // Switches between the list and the ll_null placeholder depending on whether any
                // card came back.
                if(list.size()>0){
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_null.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                    ll_null.setVisibility(View.VISIBLE);
                }
                    // A new adapter is built because list now points to a new object; getmoreList
                    // later appends to that same object.
                    adapter = new MyVipCardAdapter(PersonVipCardNoPassAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipCardAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(PersonVipCardNoPassAct.this, userVipCardDetailActivity.class);
                            // Reads the field at click time, which is the object this adapter was
                            // built on, so rows appended by getmoreList resolve as well.
                            intent.putExtra("vipId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("type","0");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                } else {
                    Utils.Toast(PersonVipCardNoPassAct.this,meg.getMsg());

                }

            }

            // On failure the rows already shown are left unchanged; only the dialog and the
            // refresh animation are stopped.
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡管理: "+e.toString() );
                mRefreshLayout.finishRefresh();
            }
        });
    }
    /**
     * Fetches page current, already raised by the load-more handler. Unlike getList it keeps the
     * existing adapter and only notifies it after appending; a non-zero code or a failed call
     * lowers current again.
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("userId", userid);
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("status", "0");
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipUserAllList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "用户端会员卡管理: " + s);
                codeAndmsg meg = FastJsonUtils.CodeandMsg(s);
                if (meg.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.optString("data");
                        JSONObject integer = new JSONObject(data);
                        // Same last-page test as getList but with the raised page number: with
                        // pages 3, fetching page 3 sets the flag false.
                        if(integer.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        // Replaces lis; its items are copied one by one into list below rather
                        // than swapping the list the adapter holds.
                        lis= jsonToCardList(integer.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    if (lis!=null&&lis.size() > 0) {
                        for (CardDetails li : lis) {
                            list.add(li);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    current--;
                    Utils.Toast(PersonVipCardNoPassAct.this,meg.getMsg());

                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                current--;
                Log.e("9527", "用户端会员卡管理: "+e.toString() );
            }
        });
    }







    /**
     * Both labels clear the rows, reset current to 1 and reload the first page; the selected label
     * is not added to the request parameters.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if(sppineradapter.getItem(arg2).equals("按距离排序")){
                dialoging.show();
                // Clearing and notifying first empties the screen while the reload runs, since the
                // current adapter holds this same list.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                current=1;
                getList();
            }else if(sppineradapter.getItem(arg2).equals("按有效期排序")){
                dialoging.show();
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                current=1;
                getList();
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
    /**
     * Builds CardDetails objects from a JSON array string, copying nine string fields from each
     * element; it always returns a list, never null.
     */
    public ArrayList<CardDetails> jsonToCardList(String json) {
        ArrayList<CardDetails> dataBeanArrayList = new ArrayList<CardDetails>();
        try {

            // A records string that is not a JSON array, such as an empty string, throws here and
            // yields an empty list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i <jsonArray.length(); i++) {
                CardDetails dataBean = new CardDetails();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null.
                dataBean.setId(jsonObject.optString("id"));
                dataBean.setName(jsonObject.optString("name"));
                dataBean.setCreateTime(jsonObject.optString("createTime"));
                dataBean.setExpireType(jsonObject.optString("expireType"));
                dataBean.setExpireTime(jsonObject.optString("expireTime"));
                dataBean.setPhotoUrl(jsonObject.optString("photoUrl"));
                dataBean.setCardNum(jsonObject.optString("cardNum"));
                dataBean.setCardId(jsonObject.optString("cardId"));
                dataBean.setIsAgo(jsonObject.optString("isAgo"));
                dataBeanArrayList.add(dataBean);
            }
            return dataBeanArrayList;
        } catch (JSONException e) {
            // Cards parsed before a bad element are kept, e.g. a failure at index 2 returns the
            // first two cards.
            return dataBeanArrayList;
        }
    }

    /**
     * Handles the back view, which closes the screen, and tv_haspass, which opens the other card
     * list for the same user.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.rl_back:

                finish();
                break;
            case R.id.tv_haspass:
                intent.setClass(PersonVipCardNoPassAct.this,PersonVipCardHasPassAct.class);
                // Passes userid on under the same extra key this screen reads it from in initData.
                intent.putExtra("User_id",String.valueOf(userid));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
}
