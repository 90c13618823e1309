/*
 * Shows one type of message for the current shop as a paged list that can be refreshed and
 * extended. The type comes from the fragment arguments, and the shop id is read from ACache under
 * "User_id". getList loads page 1 and rebuilds the list and adapter. getmoreList appends the page
 * held in current. doUpdata posts an agree or refuse decision for one row, then calls getList
 * again. All three requests share mMap, current and hasmoredata, and each callback checks
 * getActivity() before it touches the views.
 */
package com.ixvivex.payment.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.ixvivex.payment.adapter.MassageAdapter;
import com.ixvivex.payment.data.MessageInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 消息列表页面
 */
@SuppressLint("ValidFragment")
public class MyMessageFragment1 extends Fragment implements View.OnClickListener {
    private static final int REQUESTCODE = 0x01;
    private RefreshLayout mRefreshLayout;
    private MassageAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout ll_null;//空提示

    View view;
    /**
     * Every request clears this map and refills it just before sending, so list and decision
     * requests all share one map.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * These are the rows on screen. The adapter holds this same list object, so rows appended by
     * getmoreList appear after a notify, while getList puts a new list in place and builds a new
     * adapter around it.
     */
    List<MessageInfo> list = new ArrayList<>();
    /**
     * Holds the rows of the last page fetched by getmoreList before they are appended to list.
     */
    List<MessageInfo> lis = new ArrayList<>();
    /**
     * Set to false once a response reports that its total page count equals current, which stops
     * further load-more requests.
     */
    boolean hasmoredata = true;
    /**
     * The 1-based page number last requested. Load-more raises it before the request and lowers it
     * again if that request fails.
     */
    int current = 1;
    /**
     * Page size sent as "size" with every list request.
     */
    int size = 10;
    ACache mache;
    String shopId;
    String mtype;//消息类型
    CommonDialog dialog;
    CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;
    public MyMessageFragment1() {
    }
    /**
     * The type comes in through the constructor and is kept in the arguments, so a fragment that
     * the system re-creates gets it back.
     */
    @SuppressLint("ValidFragment")
    public MyMessageFragment1( String mtype) {
        this.mtype = mtype;
        Bundle args = new Bundle();
        args.putString("mtype", mtype);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was built with the one-argument constructor, because only that
        // constructor sets the arguments read here.
        mtype = getArguments().getString("mtype");
        view = inflater.inflate(R.layout.frag_mygift1, container, false);
        mache = ACache.get(getActivity());
        // This shop id is sent as "shopId" with every list request.
        shopId = mache.getAsString("User_id");
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据提交中...");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        Log.e("9527", "type: " + mtype);
        // The loading dialog stays up until the first list response or failure dismisses it.
        dialoging.show();
        // The request is asynchronous, and the views its callback uses are already found above, so
        // it can start before initView.
        getList();//请求获取数据
        initView();
        return view;
    }
    private void initView() {

        //定义线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置垂直滚动方向
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置recyclerView显示为Linear方式
        recyclerView.setLayoutManager(manager);
        // This one-column grid manager replaces the linear manager set just above. It is the one
        // that takes effect, and it still gives a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRefreshLayout.setEnableRefresh(true);//启用刷新
        mRefreshLayout.setEnableLoadMore(true);//启用加载
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a 1 s delay the page resets to 1 and page 1 is reloaded. getList always
                // sends page "1", but it compares "pages" with current, so current must be reset
                // first.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;//页数重置
                        getList();//请求获取数据
                    }
                }, 1000);

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after a first load reporting 3 pages, current is 1. The first load-more
                // asks for page 2, and 3 ≠ 2 keeps hasmoredata true. The next asks for page 3, and
                // 3 = 3 clears it. The one after that only shows the toast.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(hasmoredata){
                            current ++;
                            getmoreList();
                            // The load-more spinner stops here, as soon as the request is sent,
                            // without waiting for the response.
                            mRefreshLayout.finishLoadMore();//数据加载完毕
                        }else {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();//数据加载完毕
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Always fetches page 1 and, on success, replaces the whole list and its adapter.
     */
    private void  getList(){
        mMap.clear();
        mMap.put("current","1");
        mMap.put("size",String.valueOf(size));//最大列表条数
        mMap.put("shopId",shopId);
        mMap.put("type",mtype);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueLoggingMsg, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                // If the fragment is no longer attached to an activity, the response is dropped
                // before any view or dialog is touched.
                if (getActivity() == null) {
                    return;
                }
                dialoging.dismiss();//隐藏提交中
                Log.e("9527", "通知: type:"+mtype+o);
                codeAndmsg obj = FastJsonUtils.CodeandMsg(o);
                if (obj.getCode() == 0) {
                    // The list is cleared first. If parsing below throws before the new list is
                    // assigned, the list stays empty and the empty view is shown.
                    list.clear();
                    try {
                        JSONObject rootobj = new JSONObject(o);
                        String data = rootobj.optString("data");
                        JSONObject dataobj = new JSONObject(data);

                        // "pages" is the total page count in the "data" object. On this first
                        // page, a total of 1 means there is nothing more to load.
                        int pages = dataobj.getInt("pages");
                        if(pages == current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        // The rows come from FastJsonUtils.beanlist02 reading the "records" key of
                        // the full response string. This puts a new list object in the field.
                        list =  FastJsonUtils.beanlist02(o, "records", MessageInfo.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Shows either the list or the empty hint, depending on whether page 1
                    // returned any rows.
                    if(list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every first-page load so that it wraps the list
                    // object just assigned.
                    adapter = new MassageAdapter(getActivity(),list,mtype);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The handlers read the field list at click time. A position therefore indexes
                    // the current rows, including any pages appended since.
                    adapter.setOnItemClickListener(new MassageAdapter.OnItemClickListener() {
                        @Override
                        public void onAgreeItemClick(View view, int position) {
                            //同意操作  1=同意   2=拒绝
                            doUpdata("1",list,position);
                        }

                        @Override
                        public void onRefuseItemClick(View view, int position) {
                            //拒绝操作  1=同意   2=拒绝
                            doUpdata("2",list,position);
                        }

                        @Override
                        public void onItemClick(View view, int position) {

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(getActivity(),obj.getMsg());
                }
            }

            @Override
            public void onFail(HttpException httpException) {
                // On failure the rows already on screen stay as they are, and only the dialog and
                // refresh spinner are stopped.
                dialoging.dismiss();//隐藏提交中
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: "+httpException.toString() );
            }
        });

    }

    /**
     * Sends every identifying field of the row at position, together with the chosen status, to
     * LeagueLoggingDispose as a POST. The list is reloaded only if the server answers with code 0.
     */
    private void doUpdata(String state,List<MessageInfo> list,int position) {
        dialoging.show();
        mMap.clear();
        mMap.put("leagueId",list.get(position).getLeagueId());
        mMap.put("shopId",list.get(position).getShopId());
        mMap.put("shopName",list.get(position).getShopName());
        mMap.put("img",list.get(position).getImg());
        mMap.put("type",list.get(position).getType());
        mMap.put("superId",list.get(position).getSuperId());
        mMap.put("superName",list.get(position).getSuperName());
        mMap.put("status",state);//1=同意   2=拒绝
        mMap.put("id",list.get(position).getId());
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueLoggingDispose, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                if (getActivity() == null) {
                    return;
                }
                dialoging.dismiss();//隐藏提交中
                Log.e("9527", "通知处理: "+o );
                codeAndmsg obj = FastJsonUtils.CodeandMsg(o);
                if (obj.getCode() == 0) {
                    // Only fragments whose type is "1" send a local broadcast with action
                    // "updatamessage" after a successful decision.
                    if(mtype.equals("1")){
                        Intent intent = new Intent();
                        intent.setAction("updatamessage");
                        mLocalBroadcastManager.sendBroadcast(intent);
                    }
                    // Reloading page 1 shows the handled row in its new state. It also resets
                    // paging, so any pages appended earlier are dropped.
                    current = 1;//页数重置
                    getList();

                } else {
                    Utils.Toast(getActivity(),obj.getMsg());
                }
            }

            @Override
            public void onFail(HttpException httpException) {
                dialoging.dismiss();//隐藏提交中
                Log.e("9527", "通知处理: "+httpException.toString() );
            }
        });
    }


    /**
     * Fetches the page held in current and appends its rows to the list the adapter already shows.
     */
    private void getmoreList(){
        mMap.clear();
        mMap.put("current",String.valueOf(current));
        mMap.put("size",String.valueOf(size));//最大列表条数
        mMap.put("shopId",shopId);
        mMap.put("type",mtype);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueLoggingMsg, mMap, new IResponseListener() {
            @Override
            public void onResponse(String o) {
                if (getActivity() == null) {
                    return;
                }
                dialoging.dismiss();//隐藏提交中
                Log.e("9527", "通知: type:"+mtype+o);
                codeAndmsg obj = FastJsonUtils.CodeandMsg(o);
                if (obj.getCode() == 0) {

                    try {
                        JSONObject rootobj = new JSONObject(o);
                        String data = rootobj.optString("data");
                        JSONObject dataobj = new JSONObject(data);

                        int pages = dataobj.getInt("pages");
                        // For example, with 4 pages in total, fetching page 4 sets hasmoredata to
                        // false.
                        if(pages == current){
                            hasmoredata = false;
                        }else {
                            hasmoredata = true;
                        }
                        lis =  FastJsonUtils.beanlist02(o, "records", MessageInfo.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRefreshLayout.finishRefresh();
                    // Rows are appended to the list the adapter holds, so a notify is enough and
                    // the adapter is not rebuilt. A null or empty page adds nothing.
                    if(lis!=null && lis.size()>0){
                        for(MessageInfo item: lis){
                            list.add(item);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    // On a non-zero code the page number is stepped back, so the next load-more
                    // asks for the same page again. For example, a failed page 2 leaves current at
                    // 1.
                    current--;
                    Utils.Toast(getActivity(),obj.getMsg());
                }
            }

            @Override
            public void onFail(HttpException httpException) {
                dialoging.dismiss();//隐藏提交中
                // A network failure steps the page back as well, so the next load-more retries the
                // same page.
                current--;
                Log.e("9527", "onResponse: "+httpException.toString() );
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
