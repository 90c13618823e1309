/*
 * Collects the first page of a merchant registration (shop name, legal person, mobile number with
 * an SMS code, region, street address, referral code, password and three picked categories) and
 * hands it to RegisterAct02 as Intent extras. A single onClick handles every tappable view by id
 * and re-reads all text fields before branching, so each branch sees current input. Region and
 * industry come back through onActivityResult and are held in fields until the next-step button is
 * pressed. A local broadcast with action "finishregiter" closes this screen once a later screen in
 * the flow ends it.
 */
package com.ixvivex.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.ChooseAddressOnLineActivity;
import com.ixvivex.payment.activity.HangyeTypeAct;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * Registration step one; the click listeners set in initData all route to this activity's onClick.
 */
public class RegisterAct01 extends BaseActivity {
    RelativeLayout backRl, addressRl, shopposRl, shopTypeRl;
    TextView goTv;
    private EditText shopnameEt,usernameEt,phoneEt,coadEt,stressEt,invitcodeEt,pwdEt;
    TextView tv_xieyi;
    private TextView getcoadTv,addressTv,shopposTv,shopTypeTv,hangyeTv;
    RelativeLayout hangyeRl;
    private CustomDialog dialoging;
    /**
     * Request body for the SMS code call; it is cleared before each use so only the phone number
     * is sent.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private ImageView aggressIv;
    int isaggress=0;//是否同意使用协议
    private String shopname,username,phone,coad,stress,invitcode,pwd;
    /**
     * Picker results set in onActivityResult or mapped from dialog choices in onClick; they stay
     * null until chosen and are passed on unchanged.
     */
    private String provinceId,cityId,districtId,regionId,shopposId,cateId;
    private String shopType;
    TextView getcoad;
    /**
     * The two request codes tell onActivityResult whether the reply came from the region picker or
     * the industry picker.
     */
    private static final int REQUESTCODE = 1;
    private static final int REQUESTCODE02 = 2;
    LocalReceiver mLocalReceiver;
    LocalBroadcastManager mLocalBroadcastManager;
    View view;
    AlertDialog.Builder builder;
    ListView listView;
    TextView title;
    MyAdapter adapter;
    /**
     * Shared list behind both choice dialogs; each dialog branch refills it before showing, so
     * item positions match what is displayed.
     */
    ArrayList<String> strs = new ArrayList<>();
    @Override
    protected int initLayoutId() {
        return R.layout.activity_save01;
    }
    @Override
    protected void initData() {

        dialoging = new CustomDialog(this, R.style.CustomDialog,"数据提交中...");
        backRl=findViewById(R.id.rl_back);
        addressRl=findViewById(R.id.rl_address);
        shopposTv=findViewById(R.id.tv_shoppos);
        shopposRl=findViewById(R.id.rl_shoppos);
        shopTypeRl=findViewById(R.id.rl_shopType);
        hangyeRl=findViewById(R.id.rl_hangye);
        shopnameEt=findViewById(R.id.et_shopname);
        tv_xieyi=findViewById(R.id.tv_xieyi);
        usernameEt=findViewById(R.id.et_username);
        phoneEt=findViewById(R.id.et_phone);
        coadEt=findViewById(R.id.et_coad);
        getcoad=findViewById(R.id.tv_getcoad);
        aggressIv=findViewById(R.id.iv_aggress);
        stressEt=findViewById(R.id.et_stress);
        invitcodeEt=findViewById(R.id.et_invitcode);
        pwdEt=findViewById(R.id.et_pwd);
        getcoadTv=findViewById(R.id.tv_getcoad);
        addressTv=findViewById(R.id.tv_address);
        shopTypeTv=findViewById(R.id.tv_shopType);
        hangyeTv=findViewById(R.id.tv_hangye);
        goTv=findViewById(R.id.tv_go);

        backRl.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        aggressIv.setOnClickListener(this);
        goTv.setOnClickListener(this);
        addressRl.setOnClickListener(this);
        shopTypeRl.setOnClickListener(this);
        hangyeRl.setOnClickListener(this);
        shopposRl.setOnClickListener(this);
        getcoad.setOnClickListener(this);
        Utils.setEditTextInhibitInputSpace(pwdEt);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishregiter");
        mLocalReceiver = new LocalReceiver();
        // The receiver lets a later screen in the flow close this one. It is unregistered in
        // onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }
    @Override
    public void onClick(View v) {
        // One Intent is built per click and only filled by the branches that navigate.
        Intent it = new Intent();
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Every field is read on each click, whatever was tapped, so the validation and extras
        // below use the latest text.
        shopname=shopnameEt.getText().toString();
        username=usernameEt.getText().toString();
        phone=phoneEt.getText().toString();
        coad=coadEt.getText().toString();
        stress=stressEt.getText().toString();
        invitcode=invitcodeEt.getText().toString();
        pwd=pwdEt.getText().toString();
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_xieyi://协议
                it.setClass(this,WebViewAct.class);
                it.putExtra("url","https://image.merchant.example/h5/MerchantNsageAgreement.html");
                it.putExtra("title","商户使用协议");
                startActivity(it);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_getcoad://获取验证码
                // Empty input gets its own message; otherwise the number must be 11 characters
                // long and pass Utils.isMobileNO before a code is requested.
                if (phone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(animation);
                }else if(phone.length()!=11||!Utils.isMobileNO(phone)){
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(animation);
                }else {
                    // A 60000 ms countdown with 1000 ms ticks starts before the request and runs
                    // whatever the outcome; while it runs the button is not clickable, which
                    // blocks repeat requests.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(60000, 1000);
                    mCountDownTimerUtils.start();
                      mMap.clear();
                     mMap.put("phone",phone);
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {

                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527","获取验证码: "+response);
                            codeAndmsg codeAndmsg = FastJsonUtils.CodeandMsg(response);
                            // A code of 0 means the SMS was sent; any other code shows the
                            // server's message.
                            if (codeAndmsg.getCode()==0) {
                                Toast.makeText(RegisterAct01.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Utils.Toast(getApplication(),codeAndmsg.getMsg());
                            }
                        }
                        @Override
                        public void onFail(HttpException ex) {
                            dialoging.dismiss();
                            Log.e("9527","获取验证码: "+ex.toString());
                            Toast.makeText(RegisterAct01.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                break;
            case R.id.rl_address://选择地址
                it.setClass(this, ChooseAddressOnLineActivity.class);
                startActivityForResult(it, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_shopType://店铺类型
                // Refilled with the three shop types right before the dialog, so the click
                // handler's position indexes these entries.
                strs.clear();
                strs.add("商家");strs.add("物业/公司");strs.add("团体/商会");
                builder = new AlertDialog.Builder(this);
                view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                listView=view.findViewById(R.id.listview);
                title=view.findViewById(R.id.tv_title);
                title.setText("店铺类型");
                adapter = new MyAdapter(this,strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog alertDialog1 =builder .create();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        alertDialog1.dismiss();
                        // The chosen label is stored only as text and mapped to an id when the
                        // next step is pressed.
                        shopTypeTv.setText(strs.get(position));

                    }
                });
                alertDialog1.show();
                break;
            case R.id.rl_hangye://行业分类
                it.setClass(this, HangyeTypeAct.class);
                startActivityForResult(it, REQUESTCODE02);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_shoppos://商户性质
                // Same pattern as the shop-type dialog, with two merchant-nature entries in the
                // shared list.
                strs.clear();
                strs.add("个体");strs.add("商户");
                builder = new AlertDialog.Builder(this);
                view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                listView=view.findViewById(R.id.listview);
                title=view.findViewById(R.id.tv_title);
                title.setText("商户性质");
                adapter = new MyAdapter(this,strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog alertDialog2 =builder .create();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        alertDialog2.dismiss();
                        shopposTv.setText(strs.get(position));

                    }
                });
                alertDialog2.show();
                break;
            case R.id.iv_aggress://同意协议
                // Toggles the agreement flag between 0 and 1 and swaps the checkbox image to
                // match.
                if (isaggress==0){
                    isaggress=1;
                    aggressIv.setImageResource(R.mipmap.checkbox_two_icon_yx);
                }else if (isaggress==1){
                    isaggress=0;
                    aggressIv.setImageResource(R.mipmap.checkbox_one_icon_yx);
                }
                break;
            case R.id.tv_go://下一步
                // Checks run in a fixed order; the first empty or unchosen field shows a message,
                // shakes that view and stops, so only one problem is reported per tap.
                if (shopname.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入店铺名称");
                    shopnameEt.startAnimation(animation);
                }
                else if (username.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入店铺法人名称");
                    usernameEt.startAnimation(animation);
                }
                else if (phone.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入手机号码");
                    phoneEt.startAnimation(animation);
                }
                else if (coad.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入验证码");
                    coadEt.startAnimation(animation);
                }
                else if (addressTv.getText().toString().equals("选择店铺所在区域")) {
                    Utils.Toast(getApplicationContext(),"请选择店铺所在区域");
                    addressTv.startAnimation(animation);
                }
                else if (stress.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入店铺详细地址");
                    stressEt.startAnimation(animation);
                }
                else if (invitcode.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入推荐码");
                    invitcodeEt.startAnimation(animation);
                }
                else if (pwd.length()==0) {
                    Utils.Toast(getApplicationContext(),"请输入密码");
                    pwdEt.startAnimation(animation);
                }
                else if (shopposTv.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(),"请选择商户类型");
                    shopposTv.startAnimation(animation);
                }
                else if (shopTypeTv.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(),"请选择店铺类型");
                    shopTypeTv.startAnimation(animation);
                }
                else if (hangyeTv.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(),"请选择行业分类");
                    hangyeTv.startAnimation(animation);
                }
                else if (isaggress == 0){
                    Utils.Toast(getApplicationContext(),"请同意商户使用协议");
                }
                else {
                    // Labels map to ids by list order, e.g. "物业/公司" becomes shopType "1" and "个体"
                    // becomes shopposId "0".
                    if (shopTypeTv.getText().toString().equals("商家")) {
                        shopType="0";
                    }else  if (shopTypeTv.getText().toString().equals("物业/公司")) {
                        shopType="1";
                    }else  if (shopTypeTv.getText().toString().equals("团体/商会")) {
                        shopType="2";
                    }
                    if (shopposTv.getText().toString().equals("个体")) {
                        shopposId="0";
                    }else  if (shopposTv.getText().toString().equals("商户")) {
                        shopposId="1";
                    }
                    // Extras carry every collected value under the keys RegisterAct02 reads; this
                    // screen stays open until the finish broadcast arrives.
                    it.setClass(this,RegisterAct02.class);
                    it.putExtra("name",shopname);
                    it.putExtra("userName",username);
                    it.putExtra("mobile",phone);
                    it.putExtra("pcode",coad);
                    it.putExtra("provinceId",provinceId);
                    it.putExtra("cityId",cityId);
                    it.putExtra("districtId",districtId);
                    it.putExtra("regionId",regionId);
                    it.putExtra("address",stress);
                    it.putExtra("natureShops",shopposId);
                    it.putExtra("code",invitcode);
                    it.putExtra("password",pwd);
                    it.putExtra("shopType",shopType);
                    it.putExtra("cateId",cateId);
                    startActivity(it);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //地区/行业选择回传
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 is handled; cancels and any other code leave the stored ids and
        // labels unchanged.
        if (resultCode==3) {
                // Region replies carry four ids plus a display name; the name replaces the prompt
                // text that the next-step validation checks.
                if (requestCode == REQUESTCODE) {
                    provinceId=data.getStringExtra("provinceId");
                    cityId=data.getStringExtra("cityId");
                    districtId=data.getStringExtra("districtId");
                    regionId=data.getStringExtra("regionId");
                    Log.e("9527","地区id: "+provinceId+cityId+districtId+regionId+"    *****地区name："+data.getStringExtra("name"));
                    addressTv.setText(data.getStringExtra("name"));
                }else if(requestCode==REQUESTCODE02){
                    // The industry picker returns its id as "hangyeId" and its label as
                    // "hangyeName".
                    cateId=data.getStringExtra("hangyeId");
                    hangyeTv.setText(data.getStringExtra("hangyeName"));
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the receiver does not outlive the activity.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }
    /**
     * Drives the get-code button during the countdown and restores it when time runs out.
     */
    public class CountDownTimerUtils extends CountDownTimer {
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            //设置不可点击
            getcoadTv.setClickable(false);
            // Shows whole seconds left by integer division, e.g. 42300 ms remaining displays as
            // "42s".
            getcoadTv.setText(l / 1000 + "s");
            SpannableString spannableString = new SpannableString(getcoadTv.getText().toString());  //获取按钮上的文字
            getcoadTv.setText(spannableString);
            getcoadTv.setTextColor( Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Restores the button text and makes it clickable again so another code can be
            // requested.
            getcoadTv.setText("点击获取");
            getcoadTv.setTextColor(Color.parseColor("#ffffff"));
            getcoadTv.setClickable(true);//重新获得点击
        }
    }
    class LocalReceiver extends BroadcastReceiver {//返回关闭activity
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and a null intent is skipped before reading
            // it.
            if (intent != null && intent.getAction().equalsIgnoreCase("finishregiter")) {
                RegisterAct01.this.finish();
            }
        }
    }
}
