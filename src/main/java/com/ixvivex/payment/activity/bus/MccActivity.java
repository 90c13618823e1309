/*
 * Lets the user pick an MCC in two steps and returns it to the caller. initData builds a local
 * list of nine category titles. Tapping a category calls doAddressNet, which fetches that
 * category's MCCs from BaseAPI.YaspayMcc and swaps in a new adapter. Tapping an MCC ends the
 * screen with result code 3. Both levels use AddressOnline items in AddressOnLineAdapter: id holds
 * the category number or the mmcCode, and regionName holds the title or the applyScope. The shared
 * list field is replaced after the fetch, so each click listener reads whichever list is current.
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
import com.ixvivex.payment.adapter.AddressOnLineAdapter;
import com.ixvivex.payment.data.AddressOnline;
import com.ixvivex.payment.data.codeAndmsg;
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

public class MccActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout backRl;

    RecyclerView recyclerView;
    private HashMap<String, String> mMap = new HashMap<>();
    private CustomDialog dialoging;
    AddressOnLineAdapter adapter;
    List<AddressOnline> list = new ArrayList<>();
    List<AddressOnline> citynamelist;
    List<AddressOnline> districtnamelist;
    List<AddressOnline> regionnamelist;


    int province_id = 0;
    int city_id = 0;
    int district_id = 0;
    int region_id = 0;
    String provincename = "";
    String cityname = "";
    String districtname = "";
    String regionname = "";

    StringBuffer strBuffer_code = new StringBuffer();
    StringBuffer strBuffer_name = new StringBuffer();

    int depth = 0;
    int pos = 0;
    String message;

    /**
     * Category titles, in order; the title at index i gets id i+1 and that id is sent as the
     * request type.
     */
    String[] title = new String[]{"餐饮、宾馆、娱乐、珠宝金饰、工艺美术品类", "房产汽车类", "批发类商户", "加油、超市类", "交通运输售票"
            , "水电气缴费", "政府类", "便民类", "百货、中介、培训、景区门票等"};

    @Override
    public void initData() {

        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        depth = 0;
        pos = 0;
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        backRl.setOnClickListener(this);

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        //设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        //设置adapter

        for (int i = 0; i < title.length; i++) {
            AddressOnline aa = new AddressOnline();
            aa.setId(String.valueOf(i + 1));
            aa.setRegionName(title[i]);
            list.add(aa);
        }
        adapter = new AddressOnLineAdapter(this, list);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //点击类别后请求该类别的MCC列表

        adapter.setOnItemClickListener(new AddressOnLineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Sends the tapped category's id, such as "3" for the third title, as the type
                // parameter.
                doAddressNet(list.get(postion).getId());
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    //按类别请求MCC列表
    private void doAddressNet(String type) {
        // The dialog stays up until one of the callbacks below dismisses it.
        dialoging.show();
        mMap.clear();
        mMap.put("type", type);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.YaspayMcc, mMap, new IResponseListener() {
            @Override
            public void onResponse(String respMsg) {
                dialoging.dismiss();
                Log.e("9527", "mcc结果: " + respMsg);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(respMsg);
                if (cm.getCode() == 0) {
                    // The "data" field is expected to hold a JSON array as text, which
                    // jsonToGiftList turns into items.
                    String data = FastJsonUtils.jobBean(respMsg).optString("data");
                    // Reassigning the field makes the listener set below read MCC entries, not
                    // category titles.
                    list = jsonToGiftList(data);
                    //创建并设置Adapter
                    adapter = new AddressOnLineAdapter(MccActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    //选中MCC后返回结果
                    adapter.setOnItemClickListener(new AddressOnLineAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                            Intent intent = new Intent();
                            intent.putExtra("mmcCode", list.get(postion).getId());
                            intent.putExtra("applyScope", list.get(postion).getRegionName());
                            // Result code 3 with the extras "mmcCode" and "applyScope" is what the
                            // calling screen must check for.
                            setResult(3, intent);
                            finish();
                        }

                        @Override
                        public void onItemLongClick(View view, int postion) {

                        }
                    });
                } else {
                    // On a non-zero code the category list stays on screen, so another category
                    // can be tried.
                    Utils.Toast(MccActivity.this, cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "mcc结果: " + e.toString());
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

    @Override
    public void onBackPressed() {
        // At depth 0 back simply closes the screen; depth 1 rebuilds the category level instead of
        // leaving.
        if (depth == 0) {
            finish();
        }
        if (depth == 1) {
            initData();
        }

    }

    /**
     * Maps each array object's "mmcCode" to id and its "applyScope" to regionName. optString gives
     * "" for a missing key. If the text is not a valid array, the exception is swallowed and the
     * items parsed so far are returned, so a bad response yields an empty list.
     */
    public ArrayList<AddressOnline> jsonToGiftList(String mJsonData) {
        ArrayList<AddressOnline> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(mJsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                AddressOnline wxOderManeger = new AddressOnline();
                JSONObject obj = jsonArray.getJSONObject(i);
                wxOderManeger.setId(obj.optString("mmcCode"));
                wxOderManeger.setRegionName(obj.optString("applyScope"));
                list.add(wxOderManeger);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_mcc;
    }
}
