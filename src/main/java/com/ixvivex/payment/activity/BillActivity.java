/*
 * Shows a paged list of bill records for the logged-in member, titled by the "type" extra, with a
 * total sum row for the voucher type. getList fetches page 1 from BaseAPI.MemberGetBill, rebuilds
 * the list and a new BillAdapter, and sets the total; pull-to-refresh resets current to 1 and
 * calls it again. Pull-up load increments current and calls getmoreList, which appends that page's
 * records to the list the adapter holds. Both requests share mMap, current and hasmoredata, and
 * compare the server's page count with current to decide whether more pages remain. jsonToCardList
 * turns each records array into BillInfo objects.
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
import com.ixvivex.payment.adapter.BillAdapter;
import com.ixvivex.payment.data.BillInfo;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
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

public class BillActivity extends BaseActivity {
    /**
     * Query parameters shared by both requests; each request clears and refills the map before
     * sending.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private RelativeLayout rl_back;
    private RelativeLayout rl_type;//代金券图标布局
    private TextView tv_title;//标题
    private TextView tv_price;//总价
    private BillAdapter adapter;
    private LinearLayout ll_null;//空白页面布局
    /**
     * The list handed to the current adapter. getList swaps in a fresh list, and getmoreList
     * appends to whichever list is current.
     */
    ArrayList<BillInfo> list = new ArrayList<>();
    /**
     * Holds only the last page fetched by getmoreList, before its items are copied into list.
     */
    List<BillInfo> moreRecords = new ArrayList<>();
    private RecyclerView recyclerView;
    Member member;
    MemberDAO memberdao;
    String type;
    /**
     * Stays 0 when no logged-in member is found, and that 0 is then sent as wuserId.
     */
    private int userId;
    private RefreshLayout mRefreshLayout;
    /**
     * Set after each response by comparing the page count with current. When it is false, pulling
     * up only shows a toast.
     */
    boolean hasmoredata = true;
    /**
     * current is the 1-based page last requested; size is the page size sent with every request.
     */
    int current = 1, size = 10;
    /**
     * The total from the response's data.sum, shown in tv_price after each getList.
     */
    String price;
    CommonDialog dialog;
    ACache mache;
    CustomDialog dialoging;

    @Override
    public void initData() {
        mache = ACache.get(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        type = getIntent().getStringExtra("type");
        //读存取本地会员信息
        member = new Member();
        memberdao = new MemberDAO(this);
        // The DAO's logged-in member replaces the blank Member from the line above and can be
        // null.
        member = memberdao.getLoginMember();
        //加载对话框
        dialog = new CommonDialog(this);
        if (member != null) {
            userId = member.getMemberid();
        }
        //初始化控件
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        //初始化点击事件
        rl_back.setOnClickListener(this);
        //根据传值设置标题
        tv_title.setText(type);
        //根据传值设置总价图标
        if (type.equals("可用代金券")) {
            // The total row is shown only for the voucher title and hidden for the
            // consumption-records title; any other title keeps the layout's default.
            rl_type.setVisibility(View.VISIBLE);
        } else if (type.equals("消费记录")) {
            rl_type.setVisibility(View.GONE);
        }
        // Shown before the first request and dismissed in either callback of getList.
        dialoging.show();
        getList();
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload runs after a 1000 ms delay. Resetting current to 1 makes later
                // load-more pages count from the first page again.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        current = 1;
                        getList();
                    }
                }, 1000);
            }
        });
        //上拉加载监听
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example with pages=3: the first load leaves current at 1 and hasmoredata
                        // true. The next two pulls fetch pages 2 and 3, and page 3 matches pages,
                        // so hasmoredata turns false and the next pull only toasts.
                        if (hasmoredata) {
                            current++;
                            getmoreList();
                            // The load-more indicator closes as soon as the request is sent,
                            // without waiting for its response.
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(BillActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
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
     * 消费记录
     */
    private void getList() {
        // Refresh always requests page 1 and discards earlier pages; the adapter shown is told.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mMap.clear();
        mMap.put("wuserId", String.valueOf(userId));
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MemberGetBill, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                // The dialog is dismissed before the code is checked, so it closes on both success
                // and error codes.
                dialoging.dismiss();
                Log.e("9527", "消费记录: " + result);
                codeAndmsg CodeandMsg = FastJsonUtils.CodeandMsg(result);
                // Code 0 means success; any other code ends the refresh and shows the server's
                // msg.
                if (CodeandMsg.getCode() == 0) {
                    list.clear();
                    // Response shape used here: data.info holds the paging object with pages and
                    // records, and data.sum holds the total.
                    String data = FastJsonUtils.jobBean(result).optString("data");
                    String info = null;
                    JSONObject object = new JSONObject();
                    int parse = 1;
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        info = dataObject.optString("info");
                        price = dataObject.optString("sum");
                        object = new JSONObject(info);
                        // If parsing fails, parse stays 1 and object stays empty, so no records
                        // are read.
                        parse = Integer.parseInt(object.getInt("pages") + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // list now points to a new ArrayList, and the adapter built below is the one
                    // that holds it.
                    list = jsonToCardList(object.optString("records"));
                    // Compares against the shared current, which is 1 on a refresh or first load.
                    // For example, pages=1 ends paging and pages=4 keeps it on.
                    if (parse == current) {
                        hasmoredata = false;
                    } else {
                        hasmoredata = true;
                    }
                    // If sum is missing, optString yields an empty string and only the currency
                    // sign is shown.
                    tv_price.setText("￥" + price);
                    mRefreshLayout.finishRefresh();
                    // An empty page shows the empty-state layout in place of the list.
                    if (list.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else if (list.size() > 0) {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is made on each refresh so it holds the newly created list.
                    // getmoreList relies on this by appending to list and notifying this adapter.
                    adapter = new BillAdapter(BillActivity.this, list, type);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new BillAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(BillActivity.this, CodeandMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure ends the refresh spinner, but the list stays empty because
                // getList cleared it before sending.
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * 上拉加载获取记录
     */
    private void getmoreList() {
        mMap.clear();
        mMap.put("wuserId", String.valueOf(userId));
        // Sends the already-incremented current, whereas getList always sends 1.
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MemberGetBill, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "消费记录: " + result);
                codeAndmsg CodeandMsg = FastJsonUtils.CodeandMsg(result);
                if (CodeandMsg.getCode() == 0) {
                    String data = FastJsonUtils.jobBean(result).optString("data");
                    String info = null;
                    JSONObject object = new JSONObject();
                    int parse = 1;
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        info = dataObject.optString("info");
                        price = dataObject.optString("sum");
                        object = new JSONObject(info);
                        // If parsing fails here, parse stays 1, so with current above 1
                        // hasmoredata stays true.
                        parse = Integer.parseInt(object.getInt("pages") + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moreRecords = jsonToCardList(object.optString("records"));
                    if (parse == current) {
                        hasmoredata = false;
                    } else {
                        hasmoredata = true;
                    }
                    // This ends the refresh state, not load-more; the load-more indicator was
                    // already closed when the request was sent.
                    mRefreshLayout.finishRefresh();
                    // Records are appended in server order, and the adapter is told only when at
                    // least one record arrived.
                    if (moreRecords != null && moreRecords.size() > 0) {
                        for (BillInfo moreRecord : moreRecords) {
                            list.add(moreRecord);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On an error code current steps back, so the next pull asks for the same page
                    // again; a failed page 3 returns current to 2.
                    current--;
                    Utils.Toast(BillActivity.this, CodeandMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure steps current back in the same way as an error code.
                current--;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * Json解析记录
     *
     * @param json 待解析Json数据
     * @return ArrayList<BillInfo>集合
     */
    public ArrayList<BillInfo> jsonToCardList(String json) {
        // This local list shadows the field, so the method never touches the activity's list
        // itself.
        ArrayList<BillInfo> list = new ArrayList<>();
        try {
            // Invalid JSON, including the empty string optString returns for a missing records
            // key, is swallowed and yields an empty list. An error partway through keeps the
            // objects read before it.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                BillInfo BillInfo = new BillInfo();
                JSONObject jsonObject = array.getJSONObject(i);
                BillInfo.setId(jsonObject.optString("id"));
                BillInfo.setName(jsonObject.optString("name"));
                // getTime is stored as ctime and maxPrice as price; dongjiePrice and shopurl keep
                // their names.
                BillInfo.setCtime(jsonObject.optString("getTime"));
                BillInfo.setDongjiePrice(jsonObject.optString("dongjiePrice"));
                BillInfo.setPrice(jsonObject.optString("maxPrice"));
                BillInfo.setShopurl(jsonObject.optString("shopurl"));
                list.add(BillInfo);
            }
        } catch (JSONException e) {
        }
        return list;
    }


    @Override
    protected int initLayoutId() {
        return R.layout.activity_bill;
    }
}
