/*
 * Shows the logged-in member's bill records from the MemberGetBill endpoint in a one-column
 * RecyclerView, with the returned sum shown as a price. initData reads the member, binds the
 * views, sends the first page request and sets up the refresh layout. Pull-to-refresh reloads page
 * 1 through getList, and load-more advances current and appends the next page through getmoreList.
 * Both loaders share mMap, current, hasmoredata, price and list. getList rebuilds list and the
 * adapter, while getmoreList only appends to that same list and notifies. jsonToCardList turns the
 * records array of either response into BillInfo rows.
 */
package com.ixvivex.payment.activity.user;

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

public class GetRedPacketListActivity extends BaseActivity {
    CustomDialog dialoging;
    ACache mache;
    MemberDAO memberdao;
    Member member;
    CommonDialog dialog;
    String type;
    private RelativeLayout rl_back;
    private RelativeLayout rl_type;
    private TextView tv_title;
    private TextView tv_price;
    private RecyclerView recyclerView;
    private BillAdapter adapter;
    /**
     * Stays 0 when no member is logged in, and that 0 is then sent as wuserId.
     */
    private int userId;
    /**
     * Query parameters for the bill request. Both loaders clear and refill it before each call, so
     * no value from the previous request is carried over.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    /**
     * Rows the adapter displays. getList replaces this reference before it builds the adapter, so
     * later appends from getmoreList land in the adapter's own list.
     */
    ArrayList<BillInfo> list = new ArrayList<>();
    /**
     * Rows of the most recently loaded extra page only; they are copied into list.
     */
    List<BillInfo> lis = new ArrayList<>();
    /**
     * Cleared when the server's page count equals current, for example pages 3 with current 3.
     * Load-more then shows a toast instead of sending a request.
     */
    boolean hasmoredata = true;
    private LinearLayout ll_null;
    private RefreshLayout mRefreshLayout;
    /**
     * 1-based number of the last requested page. It is raised by load-more and lowered again when
     * that request fails.
     */
    int current = 1;
    int size = 10;
    String price;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_get_redlist;
    }

    @Override
    public void initData() {
        mache = ACache.get(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        member = new Member();
        memberdao = new MemberDAO(this);
        // The DAO result replaces the empty Member built above and may be null, in which case
        // userId keeps its default 0.
        member = memberdao.getLoginMember();
        dialog = new CommonDialog(GetRedPacketListActivity.this);
        if (member != null) {
            userId = member.getMemberid();
        }

        mRefreshLayout = findViewById(R.id.refreshLayout);
        ll_null = findViewById(R.id.ll_null);
        tv_title = findViewById(R.id.tv_title);
        rl_back = findViewById(R.id.rl_back);
        rl_type = findViewById(R.id.rl_type);
        tv_price = findViewById(R.id.tv_price);
        recyclerView = findViewById(R.id.recycleview);
        rl_back.setOnClickListener(this);
        tv_title.setText(type);
        // Shown once here and dismissed by whichever callback of the first request runs.
        dialoging.show();
        getList();
        LinearLayoutManager manager = new LinearLayoutManager(GetRedPacketListActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);//布局
        recyclerView.setLayoutManager(manager);
        // This replaces the vertical LinearLayoutManager set just above. A GridLayoutManager with
        // span count 1 also lays rows out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(GetRedPacketListActivity.this, 1));//这里用线性显示

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After a fixed 1000 ms delay the page counter is reset before reloading, so the
                // pages == current check in getList compares against page 1.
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // current is raised before the request so getmoreList sends the next page
                        // number. finishLoadMore runs right after the request is sent, not when
                        // its response arrives.
                        if (hasmoredata) {
                            // 加载数据。
                            current++;
                            getmoreList();
                            mRefreshLayout.finishLoadMore();
                        } else {
                            Toast.makeText(GetRedPacketListActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The activity itself is the click listener registered on rl_back, and the back button
        // simply closes the screen.
        if (id == R.id.rl_back) {
            finish();
        }
    }


    private void getList() {
        // The list is emptied before the request goes out. The adapter from an earlier load may
        // still hold this same list, so it is told, and the rows vanish until the response arrives.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mMap.clear();
        mMap.put("wuserId", String.valueOf(userId));
        // The page is always sent as "1" whatever current holds. Both callers have current at 1 at
        // this point, either its initial value or the reset on refresh, so the later comparison
        // matches.
        mMap.put("current", "1");
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MemberGetBill, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "消费记录: " + response);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(response);
                // Only code 0 counts as success. Any other code ends the refresh and shows the
                // server's message, leaving the already cleared list empty.
                if (codeandmsg.getCode() == 0) {
                    list.clear();
                    String dat = FastJsonUtils.jobBean(response).optString("data");
                    // Defaults to 1, so if data or info fails to parse, a first-page load (current
                    // 1) ends paging.
                    int pages = 1;
                    JSONObject jsonDataToInfo = null;
                    try {
                        JSONObject jsb = new JSONObject(dat);
                        String info = jsb.optString("info");
                        price = jsb.optString("sum");
                        jsonDataToInfo = new JSONObject(info);
                        pages = jsonDataToInfo.getInt("pages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If info did not parse, an empty string is passed and jsonToCardList returns
                    // an empty list, which the branch below shows as the empty-data view.
                    list = jsonToCardList(jsonDataToInfo != null ? jsonDataToInfo.optString("records") : "");
                    if (pages == current) {
                        hasmoredata = false;
                    } else {
                        hasmoredata = true;
                    }
                    tv_price.setText("￥" + price);
                    mRefreshLayout.finishRefresh();
                    if (list.size() == 0) {
                        //显示空数据
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else if (list.size() > 0) {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Every full load builds a new adapter around the fresh list and replaces any
                    // previous one. The item click and long-click handlers do nothing.
                    adapter = new BillAdapter(GetRedPacketListActivity.this, list, type);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new BillAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {

                        }

                        @Override
                        public void onItemLongClick(View v, int position) {

                        }
                    });
                } else {
                    mRefreshLayout.finishRefresh();
                    Utils.Toast(GetRedPacketListActivity.this, codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                mRefreshLayout.finishRefresh();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    private void getmoreList() {
        mMap.clear();
        mMap.put("wuserId", String.valueOf(userId));
        // Unlike getList, the actual page number is sent.
        mMap.put("current", String.valueOf(current));
        mMap.put("size", String.valueOf(size));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.MemberGetBill, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "消费记录: " + response);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(response);
                if (codeandmsg.getCode() == 0) {
                    String dat = FastJsonUtils.jobBean(response).optString("data");
                    int pages = 1;
                    JSONObject jsonDataToInfo = null;

                    try {
                        JSONObject jsb = new JSONObject(dat);
                        String info = jsb.optString("info");
                        // The sum is stored here, but tv_price is only updated by getList.
                        price = jsb.optString("sum");
                        jsonDataToInfo = new JSONObject(info);
                        pages = jsonDataToInfo.getInt("pages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lis = jsonToCardList(jsonDataToInfo != null ? jsonDataToInfo.optString("records") : "");
                    // Same end-of-data test as getList: after loading page 3 of 3, hasmoredata
                    // becomes false.
                    if (pages == current) {
                        hasmoredata = false;
                    } else {
                        hasmoredata = true;
                    }

                    mRefreshLayout.finishRefresh();
                    // An empty page leaves the list and adapter as they were; the adapter is
                    // notified only if getList has built it.
                    if (lis != null && lis.size() > 0) {
                        for (BillInfo information : lis) {
                            list.add(information);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undoes the increment made in onLoadMore so the next load-more asks for the
                    // same page again; hasmoredata is left unchanged.
                    current--;
                    Utils.Toast(GetRedPacketListActivity.this, codeandmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                // A network failure rolls the page counter back in the same way.
                current--;
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * Builds a BillInfo for each object in the records array, copying six fields with optString so
     * a missing key gives an empty string. Any JSONException, including one from empty or
     * unparseable input, is swallowed. The rows built before it are returned, so the result is
     * never null.
     */
    public ArrayList<BillInfo> jsonToCardList(String jsonData) {
        ArrayList<BillInfo> beanList = new ArrayList<BillInfo>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                BillInfo jobBean = new BillInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jobBean.setId(jsonObject.optString("id"));
                jobBean.setName(jsonObject.optString("name"));
                jobBean.setCtime(jsonObject.optString("ctime"));
                jobBean.setDongjiePrice(jsonObject.optString("dongjiePrice"));
                jobBean.setPrice(jsonObject.optString("price"));
                jobBean.setShopurl(jsonObject.optString("shopurl"));
                beanList.add(jobBean);
            }
        } catch (JSONException e) {
        }
        return beanList;
    }

}
