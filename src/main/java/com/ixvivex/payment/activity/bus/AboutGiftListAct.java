/*
 * Fetches the gifts linked to one membership card and shows them in a two-column grid, opening a
 * gift's detail screen on tap. initData reads the "cardid" extra, binds the views and calls
 * getList. getList sends a GET to BaseAPI.GiftCardList, and on code 0 parses data.result through
 * jsonToGiftList, builds a fresh adapter and switches between the grid and the empty view. A
 * result of 3 from the add-gift screen reloads the list; pull-to-refresh and load-more are
 * switched off in initData.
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
import com.ixvivex.payment.activity.GiftDetailActivity;
import com.ixvivex.payment.adapter.MyVipGiftAdapter;
import com.ixvivex.payment.data.Gift;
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

public class AboutGiftListAct extends BaseActivity {

    RelativeLayout backRl;
    LinearLayout ll_null;
    private RecyclerView recyclerView;
    private MyVipGiftAdapter adapter;
    int userid;
    /**
     * Request code for the add-gift screen; onActivityResult reloads only when the result carries
     * this same code.
     */
    private static final int REQUESTCODE = 1;
    CommonDialog dialog;
    String cardid;
    CustomDialog dialoging;
    /**
     * Query parameters are reused across requests and cleared before each call, so only cardId is
     * sent.
     */
    private HashMap<String,String> mMap=new HashMap<>();
    /**
     * Replaced wholesale on each successful response; the item click handler reads this field at
     * click time, so positions index the list the current adapter was built from.
     */
    ArrayList<Gift> list=new ArrayList<>();
    boolean hasmoredata=true;
    int current=1;//第几页
    int size=10;//每页多少
    ACache mache;
    int pos;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void initData() {
        mache=ACache.get(this);
        dialog=new CommonDialog(this);
        cardid=getIntent().getStringExtra("cardid");
        mRefreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        dialoging=new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        ll_null= (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        backRl.setOnClickListener(this);

        getList();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This second call replaces the linear manager set just above, so the grid with two
        // columns per row is what takes effect.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a 1000 ms delay, resets to page 1 and reloads; this handler only fires if
                // refresh is re-enabled.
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
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more only bumps current and closes the spinner; no request is sent
                        // from here, and once hasmoredata is false it shows a toast instead.
                        if(hasmoredata){
                            current++;
                            mRefreshLayout.finishLoadMore();
                        }else{
                            Toast.makeText(AboutGiftListAct.this,"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }

                    }
                }, 1000);
            }
        });

    }

    private void getList() {
        // The loading dialog is dismissed in both onResponse and onFail.
        dialoging.show();
        mMap.clear();
        mMap.put("cardId",cardid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftCardList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "关联礼品: "+s);

                codeAndmsg andmsg= FastJsonUtils.CodeandMsg(s);
                if(andmsg.getCode()==0){
                    //成功
                    list.clear();
                    try {
                        JSONObject object1=new JSONObject(s);
                        // optString yields the text of "data" whether it arrives as a nested
                        // object or as a JSON string, and both are re-parsed to reach "result".
                        String data=object1.optString("data");
                        JSONObject object=new JSONObject(data);
                        list=jsonToGiftList(object.optString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mRefreshLayout.finishRefresh();

                    // For example, a "result" array of three gifts shows the grid with three
                    // cells, and an empty array hides the grid, shows ll_null and toasts that the
                    // card has no gifts.
                    if(list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else{
                        Utils.Toast(AboutGiftListAct.this,"该会员卡没有添加礼品");
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every response instead of updating the old one, so
                    // the click listener is re-attached each time.
                    adapter = new MyVipGiftAdapter(AboutGiftListAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(AboutGiftListAct.this, GiftDetailActivity.class);
                            // The gift's id, isMe flag and name go to the detail screen as
                            // strings, with isGet fixed at "2".
                            intent.putExtra("giftId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("isMe", String.valueOf(list.get(position).getIsMe()));
                            intent.putExtra("cardname",String.valueOf(list.get(position).getName()));
                            intent.putExtra("isGet","2");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else{
                    // A non-zero code shows the server's message and leaves the current list and
                    // views untouched.
                    Utils.Toast(AboutGiftListAct.this,andmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure is only logged; the grid, empty view and list keep their
                // previous state.
                Log.e("9527", "onResponse: "+e.toString() );
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_aboutgit_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_add:
                // Opens the add-gift screen for a result under REQUESTCODE, passing the userid
                // field.
                Intent intent=new Intent(AboutGiftListAct.this,AddGiftAct.class);
                intent.putExtra("userid",userid);
                startActivityForResult(intent,REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must match, so a cancelled or differently-coded return does not trigger a
        // reload.
        if(resultCode==3&&requestCode==REQUESTCODE){
            getList();
        }
    }

    /**
     * Turns a JSON array of gift objects into Gift instances, reading every field with optString
     * so a missing key does not throw; the photo URL comes from the "giftPhotoUrl" key.
     */
    public  ArrayList<Gift> jsonToGiftList(String json) {
        ArrayList<Gift> giftinfolist= new ArrayList<>();
        // Text that is not a JSON array gives an empty list. An element that is not an object ends
        // the loop, and the gifts parsed before it are still returned.
        try {
            JSONArray jArray = new JSONArray(json);
            for (int n=0; n < jArray.length(); n++) {
                Gift weightinfo=new Gift();
                JSONObject jo = jArray.getJSONObject(n);
                weightinfo.setId(jo.optString("id"));
                weightinfo.setName(jo.optString("name"));
                weightinfo.setPrice(jo.optString("price"));
                weightinfo.setAllCount(jo.optString("allCount"));
                weightinfo.setResidueCount(jo.optString("residueCount"));
                weightinfo.setRule(jo.optString("rule"));//使用规则
                weightinfo.setIsMe(jo.optString("isMe"));
                weightinfo.setLoggingId(jo.optString("loggingId"));
                weightinfo.setPhotoUrl(jo.optString("giftPhotoUrl"));
                giftinfolist.add(weightinfo);
            }
        } catch (JSONException e) {

        }
        return giftinfolist;
    }
}
