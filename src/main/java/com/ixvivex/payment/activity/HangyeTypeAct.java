/*
 * Lets the user pick an industry from a list fetched from the shop industry endpoint and hands the
 * choice back to the calling activity. initData shows the loading dialog and starts doShopList. A
 * successful response is parsed by jsonToMember into CardDetails entries and bound to a
 * HangyeAdapter in a single-column grid. Tapping an entry sets result code 3 with its id and name
 * and closes the screen. The back button closes it without setting a result.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.HangyeAdapter;
import com.ixvivex.payment.data.CardDetails;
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

public class HangyeTypeAct extends BaseActivity {

    ACache mache;
    CustomDialog dialoging;
    CommonDialog dialog;
    RelativeLayout backRl;
    private HashMap<String,String> mMap=new HashMap();
    LinearLayout noaddress;
    private HangyeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Taken from the launching intent and set to 0 when the extra is absent.
     */
    int userid;
    /**
     * Replaced by each successful response. Item clicks read from it when the click happens.
     */
    ArrayList<CardDetails> list;
    int pos;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_hangyetype;
    }

    @Override
    protected void initData() {
        mache = ACache.get(this);
        dialog=new CommonDialog(this);
        Intent intent = getIntent();

        userid = intent.getIntExtra("userid",0);
        dialoging=new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl=(RelativeLayout)findViewById(R.id.rl_back);
        recyclerView =(RecyclerView)findViewById(R.id.recycleview);
        backRl.setOnClickListener(this);
        dialoging.show();
        list=new ArrayList<>();
        doShopList();
        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(manager);
        //单列网格布局
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void doShopList(){
        dialoging.show();

        mMap.clear();

        // The map was just emptied, so this request carries no query parameters.
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopIndustryList, mMap,  new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();

                Log.e("9527", "行业选择: "+response);
                codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);

                // Code 0 means success. Other codes keep whatever list was shown before and only
                // show the server's message.
                if(codeAndmsg.getCode()==0){
                    JSONObject jo=FastJsonUtils.jobBean(response);
                    String  data=jo. optString("data");
                    list=jsonToMember(data);
                    adapter = new HangyeAdapter(HangyeTypeAct.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClickListener(new HangyeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent=new Intent();
                            intent.putExtra("hangyeId",list.get(position).getId());
                            intent.putExtra("hangyeName",list.get(position).getName());
                            // The caller receives result code 3 together with the hangyeId and
                            // hangyeName extras before this screen closes.
                            setResult(3,intent);
                            finish();

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });

                }else {

                    Utils.Toast(HangyeTypeAct.this,codeAndmsg.getMsg());
                }

            }

            @Override
            public void onFail(HttpException exception) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+exception.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;

        }
    }

    /**
     * Builds one CardDetails per array element, storing id as its id and cataName as its name. A
     * JSON error stops parsing early and returns what was built, which is empty for an unparsable
     * string.
     */
    public ArrayList<CardDetails> jsonToMember(String json) {

        ArrayList<CardDetails> ddlist = new ArrayList<>();
        CardDetails d;
        try {
            JSONArray jsonArr = new JSONArray(json);
            for (int i = 0; i < jsonArr.length(); i++) {
                d = new CardDetails();
                JSONObject obj = jsonArr.getJSONObject(i);
                d.setId(obj.optString("id"));
                d.setName(obj.optString("cataName"));
                ddlist.add(d);
            }
        } catch (JSONException e) {     }
        return ddlist;
    }
}
