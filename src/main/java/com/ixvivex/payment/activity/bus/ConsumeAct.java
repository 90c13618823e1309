/*
 * Lets a merchant switch a consumption-discount campaign on or off and edit its rules: an overall
 * minimum amount plus up to three tiers (A, B and C), each pairing an amount with a membership
 * card chosen in another screen. On start, initData wires the views and calls doBusMember, which
 * asks the server whether the campaign is active; if it is, the rule form is shown and doGetInfo
 * fills it from the server. The toggle row sends a state change, and the three tier rows open the
 * card picker with request codes 1, 2 and 3, which onActivityResult maps back to a tier. The
 * submit button validates the form and posts all fields at once. Every request clears and refills
 * the shared mMap first, and index mirrors the switch (0 off, 1 on).
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.MyChooseVipCardListAct;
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

public class ConsumeAct extends BaseActivity {
    private ACache aCache;
    private RelativeLayout backRl,rl_choose, rl_choosecbean, rl_choosebbean,rl_chooseabean;
    private ScrollView sv_choose;
    private EditText et_aminMoney,et_bminMoney,et_cminMoney,et_minMoney;
    /**
     * Parameter map reused by every request in this screen; each caller clears it before filling,
     * so keys from an earlier request are not carried into the next one.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    ImageView img;
    CommonDialog dialog;
    TextView tv_datedetaila, tv_datedetailb, tv_datedetailc, tv_go;
    /**
     * The three style ids hold the card id chosen for tiers A, B and C. Like preferenceId, they
     * start empty and are sent as they are when nothing has been loaded or picked.
     */
    String minMoney,minMoneya, minMoneyb, minMoneyc,styleaId="",stylebId="",stylecId="",userid="",preferenceId="";
    /**
     * Replaced as a whole by doGetInfo with the tier entries parsed from the server reply.
     */
    List<bean> list = new ArrayList<>();
    /**
     * Progress dialog shown while requests run; each success and failure callback dismisses it.
     */
    private CustomDialog dialoging;
    @Override
    protected void initData() {
        dialog=new CommonDialog(this);
        dialoging=new CustomDialog(this,R.style.CustomDialog,"数据提交中...");
        aCache=ACache.get(this);
        // The user id is read once here. doGetInfo, the toggle requests and the submit request
        // read the same cache key again instead of using this field.
        userid=aCache.getAsString("User_id");

        backRl = findViewById(R.id.rl_back);
        sv_choose = findViewById(R.id.sv_choose);
        rl_choosecbean=findViewById(R.id.rl_choosecbean);
        rl_choosebbean=findViewById(R.id.rl_choosebbean);
        rl_chooseabean=findViewById(R.id.rl_chooseabean);
        tv_datedetaila=findViewById(R.id.tv_datedetaila);
        tv_datedetailb=findViewById(R.id.tv_datedetailb);
        tv_datedetailc=findViewById(R.id.tv_datedetailc);
        et_cminMoney=findViewById(R.id.et_cminMoney);
        et_bminMoney=findViewById(R.id.et_bminMoney);
        et_aminMoney=findViewById(R.id.et_aminMoney);
        et_minMoney=findViewById(R.id.et_minMoney);
        img = findViewById(R.id.img);
        tv_go=findViewById(R.id.tv_go);
        rl_choose = findViewById(R.id.rl_choose);
        backRl.setOnClickListener(this);
        rl_choose.setOnClickListener(this);
        rl_choosecbean.setOnClickListener(this);
        rl_choosebbean.setOnClickListener(this);
        rl_chooseabean.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        // Starts the load chain: campaign state first, then the rule values, but only when the
        // campaign is on.
        doBusMember();
    }
    /**
     * Loads the shop's saved discount rules and spreads them over the form. The total goes into
     * et_minMoney, and each list entry goes to the tier row its type selects. For example, an
     * entry with type "2", money "20" and a card name fills the B amount, shows that name and
     * stores its id in stylebId. Entries of any other type are ignored. If two entries share a
     * type, the later one overwrites the earlier.
     */
    private void doGetInfo(){
        dialoging.show();
        mMap.clear();
        mMap.put("shopId",aCache.getAsString("User_id"));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopGetDiscounts, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527","参数信息: "+s);
                codeAndmsg data= FastJsonUtils.CodeandMsg(s);
                if(data.getCode()==0) {
                    preferenceId=FastJsonUtils.singleBean(s,"id");
                    minMoney=FastJsonUtils.singleBean(s,"minMoney");
                    et_minMoney.setText(minMoney);
                    // A null id becomes empty so that the later submit puts a string, not null,
                    // into the request map.
                    if (preferenceId==null){
                        preferenceId="";
                    }
                    // Starts as an empty object so that a missing or unparsable "data" leaves
                    // optString("list") empty. jsonToGiftList then fails to parse it and returns
                    // an empty list, and the tier rows keep their current contents.
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        String data2=jsonObject.optString("data");
                        json = new JSONObject(data2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = jsonToGiftList(json.optString("list"));
                    for (int i=0;i<list.size();i++){
                        // Types come from optString in jsonToGiftList, which gives an empty string
                        // for a missing key, so this call never meets null; such entries match no
                        // branch.
                        if (list.get(i).getType().equals("1")){
                            et_aminMoney.setText(list.get(i).getMoney());
                            tv_datedetaila.setText(list.get(i).getName());
                            styleaId=list.get(i).getId();
                        }else if (list.get(i).getType().equals("2")){
                            et_bminMoney.setText(list.get(i).getMoney());
                            tv_datedetailb.setText(list.get(i).getName());
                            stylebId=list.get(i).getId();
                        }else if (list.get(i).getType().equals("3")){
                            et_cminMoney.setText(list.get(i).getMoney());
                            tv_datedetailc.setText(list.get(i).getName());
                            stylecId=list.get(i).getId();
                        }
                    }
                }else {
                    Utils.Toast(ConsumeAct.this,data.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527","参数信息: "+e.toString());
            }
        });
    }
    /**
     * Switch state shared by doBusMember and the toggle branch of onClick: 1 after the campaign is
     * found or turned on, 0 after it is turned off or the agreement is declined.
     */
    int index=0;
    String isCampaign="0";
    /**
     * Reads the merchant's isCampaign flag. "1" sets index to 1, shows the switch as on, reveals
     * the form and loads its values. Any other value only shows the switch as off, so the form
     * keeps its layout visibility.
     */
    private void doBusMember(){//获取商家信息
        mMap.clear();
        mMap.put("id",String.valueOf(userid));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopUserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                dialoging.dismiss();
                Log.e("9527","商家信息: "+s);
                codeAndmsg data=FastJsonUtils.CodeandMsg(s);
                if (data.getCode()==0){
                    isCampaign=FastJsonUtils.singleBean(s,"isCampaign");
                    if (isCampaign.equals("1")){
                        index=1;
                        img.setImageResource(R.mipmap.switch_on);
                        sv_choose.setVisibility(View.VISIBLE);
                        doGetInfo();
                    }else {
                        img.setImageResource(R.mipmap.switch_off);
                    }
                }else {
                    Utils.Toast(ConsumeAct.this,data.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527","onResponse: "+e.toString());
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_consume;
    }
    @Override
    public void onClick(final View v) {
        Intent intent=new Intent();
        // Loaded on every click but played only when the total amount is empty on submit.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);//加载动画资源文件
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            // Turning on is optimistic: index, switch image and rule loading change at once, and
            // the agreement dialog then decides. Accept sends state "1"; decline undoes the local
            // changes without any request. Turning off updates the UI first and then sends state
            // "0".
            case R.id.rl_choose://商家优惠
                if (index==0){
                    index=1;
                    img.setImageResource(R.mipmap.switch_on);
                    doGetInfo();
                    dialoging.show();
                    dialog.setMessage("商家可自定义设置对使用策团APP 付款的客户给予一定的营销折扣， " +
                            "该笔折扣费用交由策团平台支配 " +
                            "用来做营销，以帮助商家增加客流。")
                            .setTitle("敬告策团商家")
                            .setPositive("同意条款")
                            .setNegtive("不同意")
                            .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            mMap.clear();
                            mMap.put("shopId", aCache.getAsString("User_id"));
                            mMap.put("state", "1");
                            NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopActivit, mMap, new IResponseListener() {
                                @Override
                                public void onResponse(String s) {
                                    dialoging.dismiss();
                                    Log.e("9527", "参加活动记录: " + s);
                                    codeAndmsg data = FastJsonUtils.CodeandMsg(s);
                                    if (data.getCode() == 0) {
                                        sv_choose.setVisibility(View.VISIBLE);
                                    } else {
                                        sv_choose.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFail(HttpException e) {
                                    dialoging.dismiss();
                                    sv_choose.setVisibility(View.GONE);
                                    Log.e("9527", "参加活动记录: " + e.toString());
                                }
                            });
                        }

                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                            dialoging.dismiss();
                            sv_choose.setVisibility(View.GONE);
                            index=0;
                            img.setImageResource(R.mipmap.switch_off);
                        }
                    }).show();
                }else if (index==1){
                    index=0;
                    sv_choose.setVisibility(View.GONE);
                    img.setImageResource(R.mipmap.switch_off);
                    mMap.clear();
                    mMap.put("shopId", aCache.getAsString("User_id"));
                    mMap.put("state", "0");
                    NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopActivit, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String s) {
                            dialoging.dismiss();
                            Log.e("9527", "取消活动记录: " + s);
                            codeAndmsg data = FastJsonUtils.CodeandMsg(s);
                            if (data.getCode() == 0) {
                                sv_choose.setVisibility(View.GONE);
                            } else {
                                sv_choose.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            sv_choose.setVisibility(View.GONE);
                            Log.e("9527", "取消活动记录: " + e.toString());
                        }
                    });
                }
                break;
            // The three tier rows open the same picker. The request code (1, 2 or 3) is the only
            // thing telling onActivityResult which tier the chosen card belongs to.
            case R.id.rl_chooseabean://选择会员卡
                intent.setClass(this, MyChooseVipCardListAct.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_choosebbean:
                intent.setClass(this, MyChooseVipCardListAct.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_choosecbean:
                intent.setClass(this, MyChooseVipCardListAct.class);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Submit: reads all four amounts, requires the total, and checks each tier for
            // consistency before one post carries everything.
            case R.id.tv_go:
                minMoney=et_minMoney.getText().toString();
                minMoneya=et_aminMoney.getText().toString();
                minMoneyb=et_bminMoney.getText().toString();
                minMoneyc=et_cminMoney.getText().toString();
                if (minMoney.length()==0){
                    Utils.Toast(getApplicationContext(),"请输入总折扣优惠");
                    et_minMoney.startAnimation(shake);
                    return;
                }
                // Because && binds tighter than ||, a tier is rejected when it has an amount but
                // its label still shows the placeholder, or a chosen card name but no amount. For
                // example, "10" with "请选择" fails, and "" with a card name fails; both filled or
                // both blank passes. The same rule applies to B and C below.
                if (minMoneya.length()>0&&tv_datedetaila.getText().toString().equals("请选择")||minMoneya.length()==0&&!tv_datedetaila.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(),"请检查A级优惠是否输入完整");
                    return;
                }
                if (minMoneyb.length()>0&&tv_datedetailb.getText().toString().equals("请选择")||minMoneyb.length()==0&&!tv_datedetailb.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(),"请检查B级优惠是否输入完整");
                    return;
                }
                if (minMoneyc.length()>0&&tv_datedetailc.getText().toString().equals("请选择")||minMoneyc.length()==0&&!tv_datedetailc.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(),"请检查C级优惠是否输入完整");
                    return;
                }
                dialoging.show();
                // Every key is always sent. Blank tiers go as empty amounts, and card ids are
                // whatever doGetInfo or the picker last stored.
                mMap.clear();
                mMap.put("id",aCache.getAsString("User_id"));
                mMap.put("preferenceId",preferenceId);
                mMap.put("minMoney",minMoney);
                mMap.put("aMinMoney",minMoneya);
                mMap.put("cardIda",styleaId);
                mMap.put("bMinMoney",minMoneyb);
                mMap.put("cardIdb",stylebId);
                mMap.put("cMinMoney",minMoneyc);
                mMap.put("cardIdc",stylecId);
                NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopUpdateConsRules, mMap,new IResponseListener(){
                    @Override
                    public void onResponse(String s) {
                        dialoging.dismiss();
                        Log.e("9527","提交活动数据: "+s);
                        codeAndmsg data=FastJsonUtils.CodeandMsg(s);
                        // Code 0 closes the screen and shows a confirmation; any other code shows
                        // the server message and keeps the form open for another try.
                        if (data.getCode()==0){
                            finish();
                            Utils.Toast(ConsumeAct.this,"消费规则修改成功");
                        }else {
                            Utils.Toast(ConsumeAct.this,data.getMsg());
                        }
                    }
                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        Log.e("9527","提交活动数据: "+e.toString());
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            styleaId = data.getStringExtra("cardId");
            tv_datedetaila.setText(data.getStringExtra("cardname"));
        } else if (requestCode == 2 && resultCode == 1) {
            stylebId = data.getStringExtra("cardId");
            tv_datedetailb.setText(data.getStringExtra("cardname"));
        }else if (requestCode == 3 && resultCode == 1) {
            stylecId = data.getStringExtra("cardId");
            tv_datedetailc.setText(data.getStringExtra("cardname"));
        }
    }
    /**
     * Turns a JSON array of objects into beans, using optString so a missing key becomes an empty
     * string. Parse errors are swallowed: unparsable or empty input yields an empty list, and an
     * element that is not an object ends the loop, keeping the beans built before it.
     */
    public ArrayList<bean> jsonToGiftList(String json) {
        ArrayList<bean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                bean bean = new bean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(object.optString("id"));
                bean.setName(object.optString("name"));
                bean.setType(object.optString("type"));
                bean.setMoney(object.optString("money"));
                beans.add(bean);
            }
        } catch (JSONException e) {
        }
        return beans;
    }
    /**
     * One tier entry from the server, held as strings. Its type "1", "2" or "3" selects the A, B
     * or C row in doGetInfo.
     */
    class bean{
        String id,name,type,money;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }

}
