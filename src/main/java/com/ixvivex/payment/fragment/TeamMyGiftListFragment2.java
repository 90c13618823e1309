/*
 * Shows one league's gifts in a paged two-column grid, loaded from the GiftLeagueList endpoint for
 * the user id cached in ACache. onCreateView reads the league id from the arguments and starts the
 * first load. It wires pull-down to getList and pull-up to getmoreList. Both methods share mMap,
 * current and hasmoredata, and both fill the same list field: getList replaces list and builds a
 * new adapter around it, while getmoreList appends to it, so pages after the first only show once
 * getList has succeeded. An "updategift" local broadcast reloads page 1 while the view exists.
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

public class TeamMyGiftListFragment2 extends Fragment implements View.OnClickListener {
    private static final int REQUESTCODE = 1;
    private LinearLayout ll_null;
    private RecyclerView recyclerView;
    private MyVipGiftAdapter adapter;
    /**
     * Query parameters shared by getList and getmoreList; each request clears it first, so no key
     * is carried over from the previous request.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    View view;
    /**
     * The list the current adapter wraps: getList replaces it with each new page 1, getmoreList
     * adds to it, and item clicks read from it by position.
     */
    ArrayList<Gift> list=new ArrayList<>();
    /**
     * Holds only the page most recently fetched by getmoreList, before its items are copied into
     * list.
     */
    ArrayList<Gift> lis=new ArrayList<>();
    ACache mache;
    CommonDialog dialog;
    CustomDialog dialoging;
    String type;
    private RefreshLayout mRefreshLayout;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    /**
     * current is the 1-based page index sent to the server, and size is the page size. hasmoredata
     * turns false once the server's "pages" count equals current.
     */
    boolean hasmoredata=true;int current=1;int size=10;
    String leagueId;

    public TeamMyGiftListFragment2() {
    }

    /**
     * The league id is passed through this constructor and kept in the arguments Bundle, so a
     * fragment that the system recreates by itself gets it back.
     */
    @SuppressLint("ValidFragment")
    public TeamMyGiftListFragment2(String leagueId) {
        super();
        this.leagueId=leagueId;
        Bundle args = new Bundle();
        args.putString("leagueId", leagueId);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must have arguments, as the one-argument constructor sets; getArguments()
        // returns null when none were set.
        leagueId = getArguments().getString("leagueId");
        view = inflater.inflate(R.layout.frag_mygift1, container,false);
        mache = ACache.get(getActivity());
        dialoging=new CustomDialog(getActivity(),R.style.CustomDialog,"数据提交中...");
        mRefreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        Log.e("9527", "type: "+type);
        // Shown before the first request; both callbacks of getList dismiss it.
        dialoging.show();
        getList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A RecyclerView keeps only the last layout manager set, so items are laid out in two
        // columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reload starts 1000 ms after the pull; getList ends the refresh animation in both
                // its success and failure paths.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        //加載
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasmoredata comes from the last response. For example, with pages = 3,
                        // once page 3 has loaded current is 3 and the flag is false, so the next
                        // pull only shows the toast.
                        if (hasmoredata) {
                            current = current + 1;
                            getmoreList();
                            // The load-more animation ends as soon as the request is sent, not
                            // when its response arrives.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        //广播实例化
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updategift");
        mLocalReceiver = new LocalReceiver();
        // Registered each time the view is created and unregistered in onDestroyView, so one
        // receiver exists per view.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver,intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * Fetches page 1 and replaces the whole list. The "current" sent is "1", and the field current
     * goes back to 1 for the end-of-data test below.
     */
    private void getList() {
        // Resetting current here also makes the "pages" test below compare against page 1, whoever
        // called this method.
        mMap.clear();
        current = 1;
        mMap.put("shopId", mache.getAsString("User_id"));
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        mMap.put("type", "1");
        mMap.put("leagueId", leagueId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftLeagueList , mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟的: "+response );
                codeAndmsg codeAndmsg= FastJsonUtils.CodeandMsg(response);
                // Code 0 is the success case; any other code keeps the old list and adapter and
                // shows the server's message.
                if (codeAndmsg.getCode()==0){
                    list.clear();
                    try {
                        JSONObject j=new JSONObject(response);
                        String json = j.optString("data");
                        JSONObject jsonObject = new JSONObject(json);
                        // "pages" is the total page count. With pages = 1, current 1 matches and
                        // load-more stops. With pages = 0, 0 ≠ 1 leaves hasmoredata true. If
                        // "data" or "pages" fails to parse, list stays cleared and the empty view
                        // is shown.
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        // jsonToGiftList returns a new list object, so the adapter created below
                        // wraps this new object, not the one cleared above.
                        list = jsonToGiftList(jsonObject.optString("records"));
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
                    // A new adapter for every page-1 load; getmoreList later notifies this
                    // instance after appending to the same list.
                    adapter = new MyVipGiftAdapter(getActivity(),list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new MyVipGiftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.setClass(getActivity(), GiftDetailActivity.class);
                            // The position indexes list, which also holds appended pages, so it
                            // matches the adapter's rows.
                            intent.putExtra("giftId", String.valueOf(list.get(position).getId()));
                            intent.putExtra("isMe", String.valueOf(list.get(position).getIsMe()));
                            intent.putExtra("loggingId", String.valueOf(list.get(position).getLoggingId()));
                            intent.putExtra("isGet", "2");
                            startActivityForResult(intent,REQUESTCODE);
                            getActivity().overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }

                    });
                }else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(),codeAndmsg.getMsg());
                }

            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "联盟的: "+e.toString());
            }
        });


    }

    /**
     * Fetches page `current` and appends its records to the list shown by the existing adapter. It
     * notifies the adapter only once getList has succeeded, because adapter is null until then.
     */
    private void getmoreList() {//加载更多
        // Shown for every extra page; both callbacks dismiss it.
        dialoging.show();
        mMap.clear();
        mMap.put("shopId", mache.getAsString("User_id"));
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        mMap.put("type", "1");
        mMap.put("leagueId", leagueId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.GiftLeagueList , mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "联盟的: "+response );
                codeAndmsg codeAndmsg= FastJsonUtils.CodeandMsg(response);
                if (codeAndmsg.getCode()==0){

                    try {
                        JSONObject j=new JSONObject(response);
                        String json = j.optString("data");
                        JSONObject jsonObject = new JSONObject(json);
                        // Example: pages = 2 and current = 2 gives false, so no further pull-up
                        // requests are sent.
                        if (jsonObject.getInt("pages")==current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        lis = jsonToGiftList(jsonObject.optString("records"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // An empty page still updates hasmoredata but changes nothing on screen.
                    if (lis!=null&&lis.size()>0){
                        for (Gift gift:lis){
                            list.add(gift);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // Steps the page counter back so the next pull asks for the same page again.
                    // For example, a failed page 3 sets current to 2, and the next pull-up
                    // requests page 3 once more.
                    current--;
                    Utils.Toast(getActivity(),codeAndmsg.getMsg());
                }

            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // Same step-back as the error-code path, for network failures.
                current--;
                Log.e("9527", "onResponse: "+e.toString() );
            }
        });


    }

    //自定义解析
    public ArrayList<Gift> jsonToGiftList(String json) {
        // Each field is read with optString, so a missing key gives "" rather than an exception. A
        // bad array gives an empty list, and a bad element stops the loop with the earlier items
        // kept. The result is never null.
        ArrayList<Gift> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Gift g= new Gift();
                JSONObject json1 = array.getJSONObject(i);
                g.setId(json1.optString("id"));
                g.setName(json1.optString("name"));
                g.setPrice(json1.optString("price"));
                g.setAllCount(json1.optString("allCount"));
                g.setResidueCount(json1.optString("residueCount"));
                g.setRule(json1.optString("rule"));
                g.setIsMe(json1.optString("isMe"));
                g.setLoggingId(json1.optString("loggingId"));
                // The JSON key "giftPhotoUrl" fills the gift's photoUrl.
                g.setPhotoUrl(json1.optString("giftPhotoUrl"));
                list.add(g);
            }
        } catch (JSONException e) {
        }
        return list;
    }


    @Override
    public void onClick(View v) {

    }
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equalsIgnoreCase("updategift")) {
                    // getList resets current to 1 itself, so a broadcast during paging restarts
                    // from page 1.
                    getList();
                }

            }
        }
    }
}
