/*
 * Shows a paged two-column grid of gifts from the gift market endpoint. Pull-to-refresh reloads
 * the first page, and load-more appends later pages. initData wires the views, shows the loading
 * dialog and calls getList, whose response replaces list, builds a new adapter and switches
 * between the grid and the empty view. getmoreList uses the same mMap, current, hasmoredata and
 * list fields as getList and appends into the list that adapter holds. Both requests parse
 * data.records through jsonToGiftList, and tapping a gift opens its detail screen.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.ixvivex.payment.activity.bus.AddGiftAct;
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

public class GiftMarketListAct extends BaseActivity {
    RelativeLayout backRl;
    TextView addCardTv;
    LinearLayout ll_null;
    /**
     * Query parameters for both requests. Each call clears and refills the map before sending, so
     * values never carry over between requests.
     */
    private HashMap<String,String> mMap=new HashMap();
    String userid;
    private MyVipGiftAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    CommonDialog dialog;
    ArrayList<Gift> list = new ArrayList<>();
    /**
     * Set from every successful response. It becomes false once the server's page count equals
     * current, and then a load-more pull only shows a toast instead of sending a request.
     */
    boolean hasmoredata=true;
    /**
     * One-based page number. Refresh resets it to 1 and load-more increments it before requesting.
     * A failed or rejected load-more decrements it again, so the next pull asks for the same page.
     */
    int current=1;
    int size=10;

    private ACache aCache;
    ACache mache;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_market_gift;
    }

    CustomDialog dialoging;
    /**
     * Holds the page most recently parsed by getmoreList before its entries are copied into list.
     */
    List<Gift> lis = new ArrayList<>();

    @Override
    protected void initData() {
        mache = ACache.get(this);
        aCache = ACache.get(this);

        dialog = new CommonDialog(this);
        getIntent();

        // User id read from the cache. Here it is only passed on to the add-gift screen.
        userid = mache.getAsString("User_id");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        addCardTv = (TextView) findViewById(R.id.tv_add);

        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        addCardTv.setOnClickListener(this);
        // Dismissed by whichever callback of the request runs, success or failure.
        dialoging.show();
        getList();
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(manager);
        //两列网格布局
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
          mRefreshLayout.setEnableRefresh(true);
          mRefreshLayout.setEnableLoadMore(true);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload runs 1000 ms after the gesture. The refresh indicator is closed in
                // getList's response handler, whether the request succeeds or fails.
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
            public void onLoadMore(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasmoredata reflects the last response. For example, with pages=3 and
                        // current=3 the next pull only shows a toast and closes the indicator.
                        if(hasmoredata){
                            current++;
                            getmoreList();
                            // The load-more indicator closes as soon as the request is sent, not
                            // when its response arrives.
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(GiftMarketListAct.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }

                    }
                }, 1000);
            }
        });

    }

    private void getList(){
        mMap.clear();
        // Always asks for page 1. The pages check below compares against current, which starts at
        // 1 and which refresh resets to 1 before calling here.
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMarketList, mMap,  new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();

                Log.e("9527", "礼品商城: "+response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                // Code 0 means success. Any other code keeps the existing list and adapter, closes
                // the refresh indicator and shows the server's message.
                if(codeAndmsg.getCode()==0){
                    // Cleared before parsing. If the JSON throws before the replacement below, the
                    // list stays empty and the empty view is shown.
                    list.clear();
                   try {
                       JSONObject jo = new JSONObject(response);
                       String records = jo.optString("data");
                       JSONObject jsonObject = new JSONObject(records);
                       // For example, data.pages=1 on the first load sets hasmoredata to false, so
                       // later load-more pulls send nothing.
                       if(jsonObject.getInt("pages")==current){
                           hasmoredata=false;
                       }else {
                           hasmoredata=true;
                       }
                       String records1 = jsonObject.optString("records");
                       // Replaces the list object itself, which is why a new adapter is created
                       // below on every successful load instead of only notifying the old one.
                       list=jsonToGiftList(records1);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                    mRefreshLayout.finishRefresh();
                   if(list.size()>0){
                       recyclerView.setVisibility(View.VISIBLE);
                       ll_null.setVisibility(View.GONE);
                   }else{
                       recyclerView.setVisibility(View.GONE);
                       ll_null.setVisibility(View.VISIBLE);
                   }

                    adapter = new MyVipGiftAdapter(GiftMarketListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            Intent intent=new Intent();
                            intent.setClass(GiftMarketListAct.this, GiftDetailActivity.class);
                            // Reads list when the click happens, so positions include pages that
                            // getmoreList appended after this listener was set.
                            intent.putExtra("giftId",String.valueOf(list.get(position).getId()));
                            intent.putExtra("isMe",String.valueOf(list.get(position).getIsMe()));
                            intent.putExtra("isGet","1");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in,R.anim.activity_out);

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });


                }else {
                    mRefreshLayout.finishRefresh();

                    Utils.Toast(GiftMarketListAct.this,codeAndmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+exception.toString());
                mRefreshLayout.finishRefresh();
            }
        });
    }
    /**
     * This fetches page current and appends it to list. It relies on adapter already being set by
     * a successful getList. Without that, appended entries are not shown until a later refresh.
     */
    private void getmoreList(){
        mMap.clear();
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftMarketList, mMap,  new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();

                Log.e("9527", "礼品商城: "+response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                // On success the new page is added to list, which is the same object the adapter
                // from getList holds, so notifyDataSetChanged is enough to show it.
                if(codeAndmsg.getCode()==0){
                    try {
                        JSONObject jo = new JSONObject(response);
                        String records = jo.optString("data");
                        JSONObject jsonObject = new JSONObject(records);
                        if(jsonObject.getInt("pages")==current){
                            hasmoredata=false;
                        }else {
                            hasmoredata=true;
                        }
                        String records1 = jsonObject.optString("records");
                        lis=jsonToGiftList(records1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();

                    if(lis!=null){
                        if(lis.size()>0){
                            for(Gift b:lis){
                                list.add(b);
                            }
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else {
                    // Undoes the increment made by the load-more handler so that the rejected page
                    // is requested again on the next pull.
                    current--;

                    Utils.Toast(GiftMarketListAct.this,codeAndmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+exception.toString());
                // Same rollback as for a rejected response, so a network failure does not skip a
                // page.
                current--;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent = new Intent(GiftMarketListAct.this, AddGiftAct.class);
                // Passes the cached user id to the add-gift screen.
                intent.putExtra("userid",userid);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

        }
    }

   /**
    * Turns a JSON array of gift objects into Gift entries, reading absent fields as empty strings
    * through optString. A parse error ends the loop and returns the gifts built so far, so an
    * unparsable string yields an empty list.
    */
   public ArrayList<Gift> jsonToGiftList(String json) {

       ArrayList<Gift> gilist = new ArrayList<>();
       Gift gift;
       try {
           JSONArray jsonArr = new JSONArray(json);
           for (int i = 0; i < jsonArr.length(); i++) {
               gift = new Gift();
               JSONObject obj = jsonArr.getJSONObject(i);
               gift.setId(obj.optString("id"));
               gift.setName(obj.optString("name"));
               gift.setPrice(obj.optString("price"));
               gift.setAllCount(obj.optString("allCount"));
               gift.setResidueCount(obj.optString("residueCount"));
               gift.setRule(obj.optString("rule"));
               gift.setIsMe(obj.optString("isMe"));
               gift.setPhotoUrl(obj.optString("giftPhotoUrl"));

               gilist.add(gift);
           }
       } catch (JSONException e) {     }
       return gilist;
   }

}
