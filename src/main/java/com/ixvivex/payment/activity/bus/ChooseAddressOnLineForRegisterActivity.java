/*
 * Lets the user pick a province, city and area by walking an area list that is fetched from the
 * server one level at a time, then returns the chosen codes and name to the caller. initData loads
 * the top level with an empty parent code. Each successful response rebuilds the adapter, and a
 * tap on a non-final item requests that item's children through doAddressNet again. Two buffers
 * collect the codes and names tapped along the path, while codeMark and nameMark record how far
 * they reached when the current level loaded. A tap on a level "3" item ends the walk with result
 * code 3.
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

public class ChooseAddressOnLineForRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Query parameters for the area request; they are shared across calls and cleared before each
     * one, so a request carries only parentAreaCode.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Items of the level now on screen; replaced on every successful response and read by position
     * in the click handler.
     */
    List<AddressOnline> list;
    List<AddressOnline> citynamelist;
    List<AddressOnline> districtnamelist;
    List<AddressOnline> regionnamelist;
    RecyclerView recyclerView;
    RelativeLayout backRl;
    int province_id = 0;
    int city_id = 0;
    int district_id = 0;
    int region_id = 0;
    String provincename = "";
    String cityname = "";
    String districtname = "";
    String regionname = "";
    String message;
    /**
     * Comma-terminated area codes of the chosen path, e.g. "11,1101," after a province and then a
     * city are tapped.
     */
    StringBuffer strBuffer_code = new StringBuffer();
    /**
     * Names of the chosen path joined with no separator; this string is returned as
     * businessAddress.
     */
    StringBuffer strBuffer_name = new StringBuffer();
    // Buffer lengths covering only the levels whose children have loaded.
    int codeMark = 0;
    int nameMark = 0;
    AddressOnLineAdapter adapter;
    int depth = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_address;
    }

    private CustomDialog dialoging;

    @Override
    public void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");

        depth = 0;
        pos = 0;
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        backRl.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ChooseAddressOnLineForRegisterActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        doAddressNet("");
    }

    private void doAddressNet(String areacode) {
        dialoging.show();
        mMap.clear();
        mMap.put("parentAreaCode", areacode);

        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.YaspayAreaList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();

                Log.e("9527", "地址结果: " + result);
                codeAndmsg result_msg = FastJsonUtils.CodeandMsg(result);
                if (result_msg.getCode() == 0) {
                    JSONObject object = FastJsonUtils.jobBean(result);

                    String data = object.optString("data");
                    // The marks are taken only on success, so they cover exactly the taps whose
                    // children arrived; after a failed request they stay put, and the next tap at
                    // the old level overwrites the pending choice.
                    codeMark = strBuffer_code.length();
                    nameMark = strBuffer_name.length();
                    list = jsonToGiftList(data);
                    adapter = new AddressOnLineAdapter(ChooseAddressOnLineForRegisterActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter.setOnItemClickListener(new AddressOnLineAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {

                            // Truncating to the marks drops any earlier tap at this same level
                            // before appending, so tapping two provinces in turn keeps only the
                            // second.
                            strBuffer_code.setLength(codeMark);
                            strBuffer_name.setLength(nameMark);
                            strBuffer_code.append(list.get(position).getId() + ",");
                            strBuffer_name.append(list.get(position).getRegionName());

                            // level 3 is the last level: return the collected codes and name
                            if (list.get(position).getRegionLevel().equals("3")) {

                                Intent intent = new Intent();
                                // The code buffer holds only taps whose children loaded plus this
                                // one, so split[0..2] are the province, city and area codes.
                                String[] split = strBuffer_code.toString().split(",");

                                // Example: taps on 11, 1101 and 110101 build "11,1101,110101,",
                                // which splits into three codes because split drops the trailing
                                // empty piece.
                                intent.putExtra("provinceId", split[0]);
                                intent.putExtra("cityId", split[1]);
                                intent.putExtra("areaId", split[2]);
                                intent.putExtra("businessAddress", strBuffer_name.toString());

                                ChooseAddressOnLineForRegisterActivity.this.setResult(3, intent);
                                finish();
                            } else {
                                // Requests the tapped item's children; the buffers keep this tap
                                // until that response moves the marks past it.
                                doAddressNet(list.get(position).getId());
                            }
                        }

                        @Override
                        public void onItemLongClick(View itemView, int position) {

                        }
                    });

                } else {
                    Utils.Toast(ChooseAddressOnLineForRegisterActivity.this, result_msg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // Closes the loading dialog on failure too; the current list and marks stay
                // unchanged.
                dialoging.dismiss();

                Log.e("9527", "onResponse: " + e.toString());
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
        // Depth 0 finishes the screen; depth 1 reruns initData, which resets depth to 0 and
        // reloads the top-level list; depth 2 does nothing.
        if (depth == 0) {
            finish();
        }
        if (depth == 1) {
            initData();
        }
        if (depth == 2) {

        }
    }

    int pos = 0;


    /**
     * Maps each array element: areaCode to id, name to regionName, hierarchy to regionLevel, with
     * missing keys becoming empty strings through optString. A parse error stops the loop and
     * returns the items built so far, so text that is not a JSON array yields an empty list.
     */
    public ArrayList<AddressOnline> jsonToGiftList(String returnStr) {
        ArrayList<AddressOnline> list = new ArrayList<>();
        try {
            JSONArray JArray = new JSONArray(returnStr);
            for (int i = 0; i < JArray.length(); i++) {
                AddressOnline addressOnline = new AddressOnline();
                JSONObject dataObej = JArray.getJSONObject(i);
                addressOnline.setId(dataObej.optString("areaCode"));
                addressOnline.setRegionName(dataObej.optString("name"));
                addressOnline.setRegionLevel(dataObej.optString("hierarchy"));
                list.add(addressOnline);
            }

        } catch (JSONException je) {

        }
        return list;
    }
}
