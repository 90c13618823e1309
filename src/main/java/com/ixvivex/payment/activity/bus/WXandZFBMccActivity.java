/*
 * Lets the user drill down a server-provided category hierarchy and returns the chosen category to
 * the caller. The "type" extra picks the endpoint, and doAddressNet fetches one level at a time,
 * sending the parent item's name together with the current index. Each response replaces the list
 * and the index field. Tapping an item either requests the next level or, when the index is "3",
 * returns the item's categoryId and name with result code 3 and finishes. Back presses go through
 * onBackPressed, which decides by depth.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.MccAdapter;
import com.ixvivex.payment.data.MccInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;
import java.util.List;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class WXandZFBMccActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout backRl;       //返回键
    RecyclerView recyclerView;   //列表
    String type;
    String url;
    private CustomDialog dialoging;
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Items of the level currently shown, replaced on each response; the click handler indexes
     * into it by position.
     */
    List<MccInfo> list;
    MccAdapter adapter;
    List<MccInfo> citynamelist ;
    List<MccInfo> regionnamelist ;
    List<MccInfo> districtnamelist  ;

    int province_id = 0 ;
    int city_id = 0;
    int district_id = 0;
    int region_id = 0;
    String provincename = "" ;
    String cityname = "" ;
    String districtname  = "";
    String regionname = "" ;
    StringBuffer  strBuffer_id = new StringBuffer();
    StringBuffer  strBuffer_name = new StringBuffer();
    int depth = 0;
    int  pos  = 0;

    /**
     * Level marker, "0" on first launch and overwritten from each response's "index" field; "3"
     * marks the final level, whose items are selectable.
     */
    String index ="0";

    String message;


    @Override
    public void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        type = getIntent().getStringExtra("type");
        // "1" selects BaseAPI.YaspayVxMcc and "2" selects BaseAPI.YaspayAliMcc.
        if (type.equals("1"))
        {
            url = BaseAPI.YaspayVxMcc;
        }
        else if (type.equals("2"))
        {
            url = BaseAPI.YaspayAliMcc;
        }
        depth = 0;
        pos = 0;
        backRl=(RelativeLayout) findViewById(R.id.rl_back);
        recyclerView=(RecyclerView) findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Replaces the linear manager set above; a single-column grid gives the same vertical
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The first request has an empty name and the current index, which is "0" on first launch.
        doAddressNet("" ,index);
    }

    /**
     * Fetches one level: name is the tapped parent item ("" for the top) and index_id is the level
     * reported by the previous response.
     */
    private void doAddressNet(String name ,  String index_id)
    {
        dialoging.show();
        mMap.clear();
        mMap.put("name",name);
        mMap.put("index", index_id);
        NetManger.getRequest(OKHttpRequest.class).doGet(url, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "mcc结果: " + result);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(result);
                if (codeandmsg.getCode() == 0) {
                    // A null list means the level has no items, which leads to the "最后一层" (last
                    // level) toast below.
                    list = FastJsonUtils.beanlist02(result, "list", MccInfo.class);
                    // Updated before the click handler reads it, so a tap is judged by the level
                    // of the list on screen.
                    index = FastJsonUtils.singleBean(result , "index");

                    if (list != null)
                    {
                        // A new adapter and listener are attached for every level, so each click
                        // closure reads the newest list.
                        adapter = new MccAdapter( WXandZFBMccActivity.this, list );
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.setOnItemClickListener(new MccAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                if (index.equals("3"))
                                {
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("categoryId", list.get(position).getCategoryId());
                                    intent1.putExtra("name", list.get(position).getName());
                                    // Result code 3 is used instead of RESULT_OK, so the caller
                                    // must check for 3 to read categoryId and name.
                                    WXandZFBMccActivity.this.setResult(3, intent1);//结果码设置
                                    WXandZFBMccActivity.this.finish();
                                }
                           else
                                {
                                    // Drills down: the tapped item's name and the index from the
                                    // last response fetch the next level.
                                    doAddressNet( list.get(position).getName(),index);
                                }
                            }
                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }
                   else
                    {
                        Utils.Toast(WXandZFBMccActivity.this, "最后一层");
                    }


                }
                else {
                    Utils.Toast(WXandZFBMccActivity.this, codeandmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
    @Override
    protected int initLayoutId() {
        return R.layout.activity_mcc;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: depth 0 finishes directly, and depth 1 reruns
        // initData, which requests the list again with an empty name.
        if (depth==0)
        {
            finish();
        }
        if (depth==1)
        {
           initData();
        }
    }

}
