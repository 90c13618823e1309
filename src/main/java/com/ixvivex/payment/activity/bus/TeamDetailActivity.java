/*
 * Shows the details of one league, fetched by the id in the "teamId" extra, and lets the user act
 * on it according to the "type" extra: "申请" shows a join button, "我是盟主" shows a menu to invite
 * shops or edit and lets rows be removed, and "我是盟友" shows a menu to quit. initData reads the
 * extras, builds the dialogs, binds the views through initView and then calls doDetailNet, whose
 * response fills the header and the member list. Every follow-up request clears and refills the
 * one shared mMap and shows the shared dialoging spinner. leagueId and Rule are set only by a
 * successful detail response, and the later clicks read them from there.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.adapter.TeamAdapter;
import com.ixvivex.payment.data.MessageInfo;
import com.ixvivex.payment.data.TeamInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class TeamDetailActivity extends BaseActivity {
    private RelativeLayout backRl;
    CommonDialog dialog;
    private TextView tv_go, tv_gift, tv_much,tv_type,tv_name,tv_rule,tv_teamname;
    /**
     * Both stay null until doDetailNet gets a response with code 0. The invite, edit, quit, gift
     * and join actions send leagueId as it stands at the moment of the click.
     */
    String leagueId,Rule;
    ListView listView;
    private ImageView iv_more,iv_img;
    TextView title;
    /**
     * Labels for the popup menu in listView, added by initView from the type. A menu position is
     * looked up in this list to decide the action.
     */
    ArrayList<String> strs = new ArrayList<>();
    /**
     * Shows whether the popup menu is open: 0 for hidden and 1 for shown. Only the iv_more click
     * flips it.
     */
    int more = 0;
    private RelativeLayout rl_isapp;
    private LinearLayout ll_myteam, ll_null;
    private RecyclerView recyclerView;
    private TeamAdapter adapter;
    private TeamInfo listInfo=new TeamInfo();
    /**
     * One parameter map shared by every request in this screen. Each request clears it and fills
     * it just before it is sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    List<TeamInfo> list = new ArrayList<>();
    MyAdapter topadapter;
    private ACache aCache;
    private String teamId;
    private CustomDialog dialoging;

    String type;
    private RefreshLayout mRefreshLayout;

    /**
     * shops holds the raw member records parsed from the detail response. lis holds one display
     * row per shop, built in the same order, so a row position also indexes the matching shop.
     */
    List<MessageInfo> shops=new ArrayList<>();
    List<TeamInfo> lis=new ArrayList<>();

    ButtomDialogView  dialogView;
    View view;
    LocalBroadcastManager mLocalBroadcastManager;
    TextView tv_xieyi;
    boolean hasmoredata = true;
    int current = 1;
    int size = 10;

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        mLocalBroadcastManager = mLocalBroadcastManager.getInstance(this);
        // The id is sent as the "leagueId" query parameter of the detail request.
        teamId=getIntent().getStringExtra("teamId");
        // initView and the detail callback call type.equals directly, so the caller must supply
        // this extra. Any value other than the three handled ones shows only the base page.
        type=getIntent().getStringExtra("type");
        Log.e("9527", "teamId: "+teamId+"    type："+type );
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        dialog = new CommonDialog(this);
        // initView must come first because the detail callback writes into the views it looks up.
        initView();
        doDetailNet();
    }

    /**
     * Loads the league detail and refreshes the page. It runs once from initData and again after a
     * member is removed, and each run rebuilds lis and the adapter from the new response.
     */
    private void doDetailNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("leagueId",teamId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueGet, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "联盟详情: "+s);
                codeAndmsg ms = FastJsonUtils.CodeandMsg(s);
                // A code of 0 means success. Any other code shows the server message and leaves
                // the page as it was.
                if (ms.getCode() == 0) {
                    listInfo = FastJsonUtils.jobBean(s, TeamInfo.class);
                    if (listInfo!=null){
                        leagueId=listInfo.getId();
                        Rule=listInfo.getRule();
                        tv_teamname.setText(listInfo.getName());
                        // "0" shows rl_isapp, while "1" and "2" hide it. Any other value leaves
                        // both the type label and rl_isapp's visibility unchanged.
                        if (listInfo.getType().equals("0")) {
                            tv_type.setText("商家");
                            rl_isapp.setVisibility(View.VISIBLE);
                        }else if (listInfo.getType().equals("1")){
                            tv_type.setText("物业");
                            rl_isapp.setVisibility(View.GONE);
                        }else if (listInfo.getType().equals("2")){
                            tv_type.setText("团体");
                            rl_isapp.setVisibility(View.GONE);
                        }
                        tv_name.setText(listInfo.getBossName());
                        if (listInfo.getImg()!=null){
                            Glide.with(getApplicationContext()).load(listInfo.getImg()).dontAnimate().into(iv_img);
                        }

                        // Reads the "leagueLoggingList" array of the response as the member shops.
                        shops = FastJsonUtils.beanlist02(s, "leagueLoggingList", MessageInfo.class);
                        // The member list is built only in the leader and member modes. In the
                        // "申请" mode the header is filled but the list is left alone.
                        if (type.equals("我是盟主")||type.equals("我是盟友")){
                            // The count comes from the parsed list, so three entries give
                            // "联盟商家(3)".
                            tv_much.setText("联盟商家("+shops.size()+")");
                            lis.clear();
                            if (shops.size()>0){
                                for (int i=0;i<shops.size();i++){
                                    TeamInfo info=new TeamInfo();
                                    info.setName(shops.get(i).getShopName());
                                    info.setImg(shops.get(i).getImg());
                                    // The row label sets what a click does: leader rows get "移除"
                                    // and can be removed, while member rows get "成员" and fall
                                    // through the click check with no action.
                                    if (type.equals("我是盟主")){
                                        info.setTypename("移除");
                                    }else if (type.equals("我是盟友")){
                                        info.setTypename("成员");
                                    }
                                    lis.add(info);
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_null.setVisibility(View.GONE);
                            }else {
                                recyclerView.setVisibility(View.GONE);
                                ll_null.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is attached on each load, so a reload after a removal
                            // shows the fresh rows instead of updating the old ones.
                            adapter =new TeamAdapter(TeamDetailActivity.this,lis);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            adapter.setOnItemClickListener(new TeamAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Only rows labelled "移除" open the confirm dialog. The same
                                    // position is used to read the shop's fields from shops.
                                    if (lis.get(position).getTypename().equals("移除")){
                                        dialog.setMessage("是否将该成员移除出联盟")
                                                .setTitle("提示")
                                                .setPositive("确定")
                                                .setNegtive("取消").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                dialoging.show();
                                                mMap.clear();
                                                mMap.put("leagueId",leagueId);
                                                mMap.put("shopId",shops.get(position).getShopId());
                                                mMap.put("shopName",shops.get(position).getShopName());
                                                mMap.put("img",shops.get(position).getImg());
                                                mMap.put("type",shops.get(position).getType());
                                                mMap.put("superId",shops.get(position).getSuperId());
                                                mMap.put("superName",shops.get(position).getSuperName());
                                                // The removal posts the member's own record fields
                                                // back with status "4". On code 0 the page reloads
                                                // through doDetailNet.
                                                mMap.put("status","4");
                                                mMap.put("id",shops.get(position).getId());
                                                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueLoggingDispose, mMap, new IResponseListener() {
                                                    @Override
                                                    public void onResponse(String s) {
                                                        dialoging.dismiss();
                                                        Log.e("9527", "移除联盟: "+s);
                                                        codeAndmsg ms = FastJsonUtils.CodeandMsg(s);
                                                        if (ms.getCode() == 0) {
                                                            doDetailNet();
                                                            Utils.Toast(TeamDetailActivity.this, "移除成功");
                                                        }else {
                                                            Utils.Toast(TeamDetailActivity.this, ms.getMsg());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(HttpException e) {
                                                        dialoging.dismiss();
                                                        Log.e("9527", "移除联盟: "+e.toString());
                                                    }
                                                });
                                                // The confirm dialog closes as soon as the request
                                                // is sent; it does not wait for the response.
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegtiveClick() {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                        }
                    }
                } else {
                    Utils.Toast(TeamDetailActivity.this, ms.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "联盟详情: "+e.toString());
            }
        });
    }


    private void initView() {
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        tv_go = (TextView) findViewById(R.id.tv_go);
        listView = (ListView) findViewById(R.id.listview);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_gift=(TextView) findViewById(R.id.tv_gift);
        rl_isapp=(RelativeLayout)findViewById(R.id.rl_isapp);
        tv_much=(TextView)findViewById(R.id.tv_much);
        tv_name=(TextView)findViewById(R.id.tv_name);
        ll_myteam=(LinearLayout)findViewById(R.id.ll_myteam);
        iv_more=(ImageView)findViewById(R.id.iv_more);
        tv_rule=(TextView)findViewById(R.id.tv_rule);
        tv_teamname=(TextView)findViewById(R.id.tv_teamname);
        iv_img=(ImageView)findViewById(R.id.iv_img);

        backRl.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        tv_gift.setOnClickListener(this);

        // The type sets the visible controls and the menu entries. "申请" shows only the join
        // button. The leader gets two menu entries and the member gets one.
        if (type.equals("申请")){
            tv_go.setVisibility(View.VISIBLE);
        }else if (type.equals("我是盟主")){
            iv_more.setVisibility(View.VISIBLE);
            ll_myteam.setVisibility(View.VISIBLE);
            strs.add("邀请商家");strs.add("修改联盟");
        } else if (type.equals("我是盟友")){
            iv_more.setVisibility(View.VISIBLE);
            ll_myteam.setVisibility(View.VISIBLE);
            strs.add("退出联盟");
        }

        mRefreshLayout=findViewById(R.id.refreshLayout);
        ll_null=(LinearLayout)findViewById(R.id.ll_null);
        recyclerView =findViewById(R.id.recycleview);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // This one-column grid is set after the linear manager and replaces it, so the rows still
        // lay out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls together with the rest of the page
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // Pull-to-refresh is off in every mode. Load-more is switched on outside the "申请" mode.
        if (type.equals("申请")){
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }else {
            mRefreshLayout.setEnableRefresh(false);
            // 启用上拉加载
            mRefreshLayout.setEnableLoadMore(true);
        }

        topadapter= new MyAdapter(TeamDetailActivity.this, strs);
        listView.setAdapter(topadapter);
        topadapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking any entry hides the popup before the action runs.
                listView.setVisibility(View.GONE);
                if (strs.get(position).equals("邀请商家")) {
                    Intent intent = new Intent();
                    intent.setClass(TeamDetailActivity.this, BusSearchListAct.class);
                    intent.putExtra("leagueId",leagueId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim
                            .activity_out);
                } else if (strs.get(position).equals("修改联盟")) {
                    Intent intent = new Intent();
                    intent.setClass(TeamDetailActivity.this, UpDateMyTeamAct.class);
                    intent.putExtra("leagueType",tv_type.getText().toString());
                    intent.putExtra("leagueName",tv_teamname.getText().toString());
                    intent.putExtra("leagueTime",listInfo.getStartDate());
                    intent.putExtra("leagueRule",listInfo.getRule());
                    intent.putExtra("leagueId",leagueId);
                    startActivityForResult(intent,2);
                    overridePendingTransition(R.anim.activity_in, R.anim
                            .activity_out);
                } else if (strs.get(position).equals("解散联盟")) {

                } else if (strs.get(position).equals("退出联盟")) {
                    dialog.setMessage("确定退出该联盟？退出之后将无法享受该联盟提供的礼品服务")
                            .setTitle("提示")
                            .setPositive("确定")
                            .setNegtive("取消").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialoging.show();
                            mMap.clear();
                            mMap.put("leagueId",leagueId);
                            // The current user's cached id is sent as the shop that leaves, with
                            // status "3".
                            mMap.put("shopId",aCache.getAsString("User_id"));
                            mMap.put("status","3");
                            NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueLoggingQuit, mMap, new IResponseListener() {
                                @Override
                                public void onResponse(String s) {
                                    dialoging.dismiss();
                                    Log.e("9527", "退出联盟: "+s);
                                    codeAndmsg ms = FastJsonUtils.CodeandMsg(s);
                                    if (ms.getCode() == 0) {
                                        Intent intent=new Intent();
                                        // After a successful quit, a local "updatamessage"
                                        // broadcast goes to any registered receivers, and then
                                        // this screen closes.
                                        intent.setAction("updatamessage");
                                        mLocalBroadcastManager.sendBroadcast(intent);
                                        finish();
                                        Utils.Toast(TeamDetailActivity.this, "成功退出联盟");
                                    }else {
                                        Utils.Toast(TeamDetailActivity.this, ms.getMsg());
                                    }
                                }

                                @Override
                                public void onFail(HttpException e) {
                                    dialoging.dismiss();
                                    Log.e("9527", "退出联盟: "+e.toString());
                                }
                            });
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_team_details;
    }
    @Override
    public void onClick(View v) {
        // This intent is used only by the gift branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_go://去联盟
                doAddNet();
                break;
            case R.id.iv_more:
                // Each tap toggles the popup between shown and hidden.
                if (more == 0) {
                    more = 1;
                    listView.setVisibility(View.VISIBLE);
                } else if (more == 1) {
                    more = 0;
                    listView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_gift:
                    // The join mode opens TeamGiftMarketListAct and the other modes open
                    // TeamMyGiftListAct. Both get the current leagueId.
                    if (type.equals("申请")){
                    intent.setClass(this, TeamGiftMarketListAct.class);
                    intent.putExtra("leagueId",leagueId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim
                            .activity_out);
                    }else {
                    intent.setClass(this, TeamMyGiftListAct.class);
                    intent.putExtra("leagueId",leagueId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim
                            .activity_out);
                    }
                break;
            case R.id.tv_rule:
                // Shows the Rule text stored from the last detail load or the last edit result, in
                // a dialog with a single confirm button.
                dialog.setMessage(Rule)
                        .setTitle("消费规则")
                        .setPositive("确定")
                        .setNegtive(null).setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {dialog.dismiss();}
                    @Override
                    public void onNegtiveClick() {dialog.dismiss();}
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a join request for the current user. The cached user id and name fill both the shop
     * and super fields, with type "0" and status "0".
     */
    private void doAddNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("leagueId",leagueId);
        mMap.put("shopId",aCache.getAsString("User_id"));
        mMap.put("shopName",aCache.getAsString("User_name"));
        mMap.put("img",aCache.getAsString("User_url"));
        mMap.put("type","0");
        mMap.put("superId",aCache.getAsString("User_id"));
        mMap.put("superName",aCache.getAsString("User_name"));
        mMap.put("status","0");

        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueLoggingSave, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527", "申请加入联盟: "+s);
                codeAndmsg ms = FastJsonUtils.CodeandMsg(s);
                if (ms.getCode() == 0) {
                    Intent intent = new Intent();
                    // On success, result code 2 goes back to the caller before the screen closes.
                    setResult(2, intent);
                    finish();
                    Utils.Toast(TeamDetailActivity.this, "申请成功");
                }else {
                    Utils.Toast(TeamDetailActivity.this, ms.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "邀请加入联盟: "+e.toString());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the edit screen and result code 3 carries the new name and rule. Only
        // the title and Rule are updated here; listInfo keeps the values from the last detail
        // load.
        if (requestCode == 2) {
            if (resultCode == 3) {
                tv_teamname.setText(intent.getStringExtra("updatename"));
                Rule=intent.getStringExtra("updaterule");
            }
        }
    }
}
