/*
 * Walks the user down a server-provided region hierarchy, one level per request, and returns the
 * chosen path to the caller. doAddressNet fetches the children of a region id, using an empty id
 * for the top level, and shows them. A tap either requests the tapped region's children or, at
 * regionLevel 4, splits the collected ids and names into result extras and finishes. Two
 * StringBuffers hold the path between requests. Each response records their lengths, so a later
 * tap at that level first trims them back to that prefix.
 */
package com.ixvivex.payment.activity;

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

public class ChooseAddressOnLineActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    AddressOnLineAdapter adapter;
    String message;
    RelativeLayout backRl;
    List<AddressOnline> list;
    List<AddressOnline> citynamelist;//市级name
    List<AddressOnline> districtnamelist;//县级name
    List<AddressOnline> regionnamelist;//镇级name
    private HashMap<String, String> mMap = new HashMap<>();
    int province_id = 0, city_id = 0, district_id = 0, region_id = 0;
    String provincename = "", cityname = "", districtname = "", regionname = "";
    private CustomDialog dialoging;
    /**
     * Comma-terminated ids of the regions chosen so far, for example "1,2," after two levels; they
     * are split into the result extras at level 4.
     */
    StringBuffer strBuffer_id = new StringBuffer();
    /**
     * Names of the regions chosen so far, joined with no separator.
     */
    StringBuffer strBuffer_name = new StringBuffer();
    /**
     * Only ever set to 0 in this class, so onBackPressed takes the finish branch.
     */
    int depth = 0;
    int pos = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    public void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        depth = 0;
        pos = 0;
        backRl = findViewById(R.id.rl_back);
        recyclerView = findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Replaces the linear manager, giving a one-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // An empty regionId asks for the top level of the hierarchy.
        doAddressNet("");


    }

    //获取地址
    private void doAddressNet(final String regionId) {
        // Each call fetches the children of regionId and replaces the adapter, so the screen shows
        // a single level at a time.
        dialoging.show();
        mMap.clear();
        mMap.put("regionId", regionId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.RegionList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "地址结果: " + response);
                final codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                if (andmsg.getCode() == 0) {
                    list = FastJsonUtils.beanlist01(response, AddressOnline.class);
                    // The lengths are captured when this level is shown, before any tap on it.
                    // Each tap truncates back to them, so tapping again at the same level replaces
                    // the last entry instead of appending. For example, with ids "1,2," (length
                    // 4), a tap on 5 gives "1,2,5,", and a later tap on 6 at that level gives
                    // "1,2,6,".
                    final int idLen = strBuffer_id.length();
                    final int nameLen = strBuffer_name.length();
                    adapter = new AddressOnLineAdapter(ChooseAddressOnLineActivity.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new AddressOnLineAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            strBuffer_id.setLength(idLen);
                            strBuffer_name.setLength(nameLen);
                            strBuffer_id.append(list.get(position).getId() + ",");
                            strBuffer_name.append(list.get(position).getRegionName());
                            // Level "4" ends the walk; any other regionLevel string, including an
                            // empty one, loads the tapped region's children.
                            if (list.get(position).getRegionLevel().equals("4")){
                                Intent intent = new Intent();
                                // split drops the trailing empty string, so a four-level path such
                                // as "1,2,5,9," yields exactly the four ids read below.
                                String[] ss = strBuffer_id.toString().split(",");
                                intent.putExtra("provinceId", ss[0]);
                                intent.putExtra("cityId", ss[1]);
                                intent.putExtra("districtId", ss[2]);
                                intent.putExtra("regionId", ss[3]);
                                // The single name extra holds the names of all chosen levels run
                                // together.
                                intent.putExtra("name", strBuffer_name.toString());
                                // Result code 3 matches the file-based picker, but the ids here
                                // are strings rather than ints.
                                setResult(3, intent);
                                finish();
                            } else {
                                doAddressNet(list.get(position).getId());
                            }
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    });
                } else {
                    Utils.Toast(ChooseAddressOnLineActivity.this, andmsg.getMsg());
                }
            }
            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + exception.toString());
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        if (depth == 0) {
            finish();
        }
        if (depth == 1) {
            initData();
        }
    }

    /**
     * Parses a JSON array into AddressOnline entries with id, regionName and regionLevel,
     * defaulting missing keys to empty strings. On a malformed array it stores the error text in
     * message and returns the entries parsed before the error.
     */
    public ArrayList<AddressOnline> jsonToMember(String json) {
        ArrayList<AddressOnline> arealist = new ArrayList<>();
        try {
            JSONArray jsonarr = new JSONArray(json);
            for (int i = 0; i < jsonarr.length(); i++) {
                AddressOnline member = new AddressOnline();
                JSONObject obj = jsonarr.getJSONObject(i);
                member.setId(obj.optString("id"));
                member.setRegionName(obj.optString("regionName"));


                member.setRegionLevel(obj.optString("regionLevel"));
                arealist.add(member);
            }
        } catch (JSONException e) {
            message = "解析json时发生错误：" + e.getMessage();
        }
        return arealist;
    }
}
