/*
 * Shows a two-column grid of gifts for one league, fetched page by page from
 * BaseAPI.GiftLeagueList for the shop id stored in ACache under "User_id". getList loads page 1
 * and rebuilds the adapter. It runs when the view is first created, on pull-to-refresh and on each
 * local "updategift" broadcast. getmoreList appends the next page to the same list. Both methods
 * share mMap, current and hasmoredata, and both turn the response's data.records into Gift objects
 * through jsonToGiftList.
 */
package com.ixvivex.payment.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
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

public class TeamMyGiftListFragment1 extends Fragment implements View.OnClickListener{

    private HashMap<String,String> mMap = new HashMap<>();
    //数据集合
    ArrayList<Gift> list = new ArrayList<>();
    /**
     * Holds only the page last fetched by getmoreList, whose items are then copied into list.
     */
    ArrayList<Gift> lis = new ArrayList<>();
    ACache mache;
    private RecyclerView recyclerView;
    private LinearLayout ll_null;
    private MyVipGiftAdapter adapter;
    View view;
    private RefreshLayout mRefreshLayout;
    /**
     * Set after every response: false once the server's pages count equals current, e.g. pages 3
     * and current 3. It decides whether load-more asks for another page or only shows the "all
     * loaded" toast.
     */
    boolean hasmoredata = true;
    /**
     * current is the 1-based page number sent to the server; size is the page length, 10 records
     * per request.
     */
    int current = 1,size = 10;
    String type;

    private static final int REQUESTCODE = 1;
    CommonDialog dialog;
    CustomDialog dialoging;
    LocalReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;


    String leagueId;

    public TeamMyGiftListFragment1 (){
    }

    @SuppressLint("ValidFragment")
    public TeamMyGiftListFragment1 (String leagueId){
        this.leagueId = leagueId;
        Bundle args = new Bundle();
        args.putString("leagueId", leagueId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Reads leagueId from the arguments, so the fragment must have been given a Bundle holding
        // it before its view is created.
        leagueId = getArguments().getString("leagueId");
        view=inflater.inflate(R.layout.frag_mygift1, container, false);
        mache = ACache.get(getActivity());
        dialoging = new CustomDialog(getActivity(),R.style.CustomDialog,"数据提交中...");
        //广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ll_null = view.findViewById(R.id.ll_null);
        recyclerView = view.findViewById(R.id.recycleview);


        Log.e("9527", "type: "+type );
        // The progress dialog is shown only for this first load; getList dismisses it on both
        // success and failure.
        dialoging.show();
        getList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Waits one second, then resets to page 1 and reloads; getList itself calls
                // finishRefresh once the answer or failure arrives.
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
                        // current is raised before the request so getmoreList sends the next page
                        // number, e.g. 1 becomes 2; its failure paths lower it again. The
                        // load-more indicator is closed as soon as the request is sent, while the
                        // progress dialog covers the wait.
                        if(hasmoredata){
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        }else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }

                }, 1000);
            }
        });

        //广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updategift");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver,intentFilter);
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver at the end of onCreateView, so the receiver is active only
        // while this view exists.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    private void getList(){
        // mMap is shared with getmoreList, so it is cleared before every request to drop the
        // previous parameters.
        mMap.clear();
        mMap.put("shopId",mache.getAsString("User_id"));
        // Always asks for page 1, and current goes back to 1. Paging forward is done only by
        // getmoreList.
        current=1;
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));
        mMap.put("type","0");
        mMap.put("leagueId",leagueId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftLeagueList,mMap, new IResponseListener() {
            @Override
            public void onResponse(String json) {
                dialoging.dismiss();
                Log.e("9527", "由我上传: "+json );
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(json);
                if(codeandmsg.getCode()==0){
                    // The list is cleared before parsing, so if the JSON can't be parsed the empty
                    // view is shown instead of stale items.
                    list.clear();
                    String datas = null;
                    try {
                        datas = new JSONObject(json).optString("data");
                        JSONObject da = new JSONObject(datas);
                        if (da.getInt("pages")==current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        list = jsonToGiftList(da.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    if(list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on each page-1 load around the freshly parsed list.
                    // getmoreList later appends to this same list field and only notifies the
                    // adapter.
                    adapter = new MyVipGiftAdapter(getActivity(),list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The clicked gift's id, isMe and loggingId are passed as strings
                            // along with isGet "2". The activity is started through the host
                            // activity, so its result goes to the activity's onActivityResult
                            // rather than to this fragment.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), GiftDetailActivity.class);
                            intent.putExtra("giftId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("isMe", String.valueOf(list.get(position).getIsMe()));
                            intent.putExtra("loggingId", String.valueOf(list.get(position).getLoggingId()));
                            intent.putExtra("isGet", "2");
                            getActivity().startActivityForResult(intent,REQUESTCODE);
                            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                }else {
                    // On a non-zero code the refresh indicator is closed and the server's message
                    // is shown; the list and adapter keep their previous contents.
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(),codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "由我上传: "+exception.toString());
            }
        });
    }


    private void getmoreList(){
        // Unlike getList, every load-more shows the progress dialog itself; both response paths
        // dismiss it.
        dialoging.show();
        mMap.clear();
        mMap.put("shopId",mache.getAsString("User_id"));
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));
        mMap.put("type","0");
        mMap.put("leagueId",leagueId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftLeagueList,mMap, new IResponseListener() {
            @Override
            public void onResponse(String json) {
                dialoging.dismiss();
                Log.e("9527", "由我上传: "+json );
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(json);
                if(codeandmsg.getCode()==0){
                    String datas = null;
                    try {
                        datas = new JSONObject(json).optString("data");
                        JSONObject da = new JSONObject(datas);
                        // The last-page test uses the already raised current, e.g. current 3
                        // against pages 3 clears hasmoredata so the next load-more stops asking.
                        if (da.getInt("pages")==current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        lis = jsonToGiftList(da.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    if(lis!=null){
                        if(lis.size()>0){
                            // Appending keeps earlier pages in place; an empty page changes
                            // nothing and the adapter is not notified.
                            for (Gift gift : lis) {
                                list.add(gift);
                            }
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }


                }else {
                    // On a non-zero code, current is stepped back so the same page is asked for again.
                    current--;
                    Utils.Toast(getActivity(),codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                // Same rollback as for a non-zero code, so the next load-more retries this page;
                // no message is shown to the user here.
                current--;
                Log.e("9527", "onResponse: "+exception.toString() );
            }
        });
    }



    /**
     * Builds Gift objects field by field from a JSON array string. Missing keys become empty
     * strings through optString, and giftPhotoUrl is stored as the photo URL. If parsing fails the
     * loop stops and the items collected so far are returned, so the result is never null, though
     * it may be empty.
     */
    public  ArrayList<Gift> jsonToGiftList(String json){
        ArrayList<Gift> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0;i<jsonArray.length();i++){
                Gift gift = new Gift();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                gift.setId(jsonObject1.optString("id"));
                gift.setName(jsonObject1.optString("name"));
                gift.setPrice(jsonObject1.optString("price"));
                gift.setAllCount(jsonObject1.optString("allCount"));
                gift.setResidueCount(jsonObject1.optString("residueCount"));
                gift.setRule(jsonObject1.optString("rule"));
                gift.setIsMe(jsonObject1.optString("isMe"));
                gift.setLoggingId(jsonObject1.optString("loggingId"));
                gift.setPhotoUrl(jsonObject1.optString("giftPhotoUrl"));
                list.add(gift);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Reloads page 1 whenever a local broadcast with the "updategift" action arrives, so other
     * code in the app can send that action to bring this list back to its first page.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                if(intent.getAction().equalsIgnoreCase("updategift")){
                    getList();
                }
            }
        }
    }
}
