/*
 * Shows a paged, two-column list of market gifts and lets the user open a gift's details or go to
 * a screen that adds one. initData reads the user id from the ACache store, wires the views and
 * loads the first page through getList. Pull-to-refresh and a return from the add screen both
 * reset current to 1 and call getList again. Pull-up loading increments current and calls
 * getmoreList, which appends to the same list. The shared fields current and hasmoredata carry the
 * paging state between these calls, and both requests reuse the one mMap.
 */
package com.ixvivex.payment.activity.bus;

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
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.GiftDetailActivity;
import com.ixvivex.payment.adapter.MyVipGiftAdapter;
import com.ixvivex.payment.data.Gift;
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
 * Each request's response handler runs the UI updates directly, and each handler dismisses the
 * loading dialog first, whether the result is a success, an error code or a failure.
 */
public class GiftMarketListAct extends BaseActivity{
    RelativeLayout backRl;
    TextView addCardTv;
    String userid;
    CustomDialog dialoging;
    ACache mache;
    private RecyclerView recyclerView;
    private HashMap<String, String> mMap = new HashMap<>();
    LinearLayout ll_null;
    ArrayList<Gift> list = new ArrayList<>();
    List<Gift> lis =new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    private MyVipGiftAdapter adapter;
    private ACache aCache;
    CommonDialog dialog;
    /**
     * Set by comparing the server's page count with current after each response; while false,
     * pull-up only shows a toast.
     */
    boolean hasmoredata = true;
    /**
     * current is the 1-based page number last requested; size is the page length sent with every
     * request.
     */
    int current = 1, size = 10;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_market_gift;
    }

    @Override
    protected void initData() {
        // mache and aCache come from the same ACache.get(this) call; only mache is read here, for
        // the stored user id.
        mache = ACache.get(this);
        aCache = ACache.get(this);
        dialog = new CommonDialog(this);

        Intent intent = getIntent();
        userid = mache.getAsString("User_id");
        dialoging = new CustomDialog(GiftMarketListAct.this, R.style.CustomDialog,
                "数据加载中...");

        backRl =  findViewById(R.id.rl_back);
        ll_null =  findViewById(R.id.ll_null);
        addCardTv =  findViewById(R.id.tv_add);
        mRefreshLayout =  findViewById(R.id.refreshLayout);
        recyclerView =  findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        // The dialog is shown once here; later refreshes and load-mores do not show it again, but
        // every response still dismisses it.
        dialoging.show();
        getList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This replaces the vertical LinearLayoutManager set just above, so the two-column grid is
        // the layout in effect.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload runs one second after the pull gesture; resetting current to 1 keeps
                // the hasmoredata check in getList comparing the page count against page 1.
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // current is incremented before the request is sent, so getmoreList asks
                        // for the next page. finishLoadMore runs right after the request starts,
                        // so the footer closes before the response arrives.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(GiftMarketListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Always sends current=1, so callers must reset current to 1 first for the pages comparison
     * below to match the page actually fetched.
     */
    private void getList() {
        mMap.clear();
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMarketList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String ResultString) {
                dialoging.dismiss();
                Log.e("9527", "礼品商城: "+ResultString+"" );
                codeAndmsg cam = FastJsonUtils.CodeandMsg(ResultString);
                if (cam.getCode()==0){
                    // The list is cleared before parsing, so if the JSON below throws, it stays
                    // empty and the empty-state view is shown.
                    list.clear();
                    try {
                        String data=new JSONObject(ResultString).optString("data");
                        JSONObject jsonObject=new JSONObject(data);
                        // Example: with pages=1 and current=1 there is no more data; with pages=3,
                        // pull-up is allowed until current reaches 3.
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata=false;
                        }else{
                            hasmoredata=true;
                        }
                        String records=jsonObject.optString("records");
                        list=jsonToGiftList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built over the freshly parsed list on every reload;
                    // getmoreList later appends to this list and notifies this adapter.
                    adapter = new MyVipGiftAdapter(GiftMarketListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.setClass(GiftMarketListAct.this,GiftDetailActivity.class);
                            // The gift's id and isMe flag are passed as strings, and isGet is
                            // always "2" from this screen.
                            intent.putExtra("giftId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("isMe",String.valueOf(list.get(position).getIsMe()));
                            intent.putExtra("isGet","2");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else{
                    Utils.Toast(GiftMarketListAct.this, cam.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+e.toString() );
            }
        });
    }

    /**
     * Sends the already-incremented current as the page number. It calls notifyDataSetChanged on
     * the adapter created in getList, so it relies on a first page having loaded successfully.
     */
    private void getmoreList(){
        mMap.clear();
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMarketList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String ResultString) {
                dialoging.dismiss();
                Log.e("9527", "礼品商城: "+ResultString+"" );
                codeAndmsg cam = FastJsonUtils.CodeandMsg(ResultString);
                if (cam.getCode()==0){
                    try {
                        String data=new JSONObject(ResultString).optString("data");
                        JSONObject jsonObject=new JSONObject(data);
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata=false;
                        }else{
                            hasmoredata=true;
                        }
                        String records=jsonObject.optString("records");
                        // lis keeps its previous contents if parsing throws before this
                        // assignment, so the check below reads whatever lis held before.
                        lis=jsonToGiftList(records);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    if (lis!=null&&lis.size()>0){
                        // New records are appended after the existing ones, so earlier pages stay
                        // on screen in server order.
                        for (Gift gift:lis){
                            list.add(gift);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    Utils.Toast(GiftMarketListAct.this, cam.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+e.toString() );
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                GiftMarketListAct.this.finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(GiftMarketListAct.this, AddGiftAct.class);
                intent.putExtra("userid",userid);
                // Request code 5 is matched in onActivityResult to reload the list when the add
                // screen returns.
                startActivityForResult(intent,5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 5 triggers a reload; any other result leaves the list
        // unchanged.
        if (resultCode == 2 && requestCode == 5) {
            current = 1;
            getList();
        }
    }

    /**
     * Reads each array element into a Gift. optString gives an empty string for a missing key, and
     * a parse error ends the loop and returns the gifts read so far, so a non-array input yields
     * an empty list.
     */
    public ArrayList<Gift> jsonToGiftList(String jsonString) {

        ArrayList<Gift> cardList = new ArrayList<>();
        try {
            JSONArray jsonArrays = new JSONArray(jsonString);
            for (int i = 0; i < jsonArrays.length(); i++) {
                Gift data = new Gift();
                JSONObject jsonObject = jsonArrays.getJSONObject(i);
                data.setId(jsonObject.optString("id"));
                data.setName(jsonObject.optString("name"));
                data.setPrice(jsonObject.optString("price"));
                data.setAllCount(jsonObject.optString("allCount"));
                data.setResidueCount(jsonObject.optString("residueCount"));
                data.setRule(jsonObject.optString("rule"));
                data.setIsMe(jsonObject.optString("isMe"));
                // The photo URL is read from the key giftPhotoUrl, not photoUrl.
                data.setPhotoUrl(jsonObject.optString("giftPhotoUrl"));
                cardList.add(data);
            }
        } catch (JSONException e) {
        }
        return cardList;
    }

}
