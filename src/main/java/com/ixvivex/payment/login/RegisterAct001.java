/*
 * First step of merchant registration: it collects merchant name, short name, region, business
 * address, referral code, password, phone and SMS code, checks them locally, has the server verify
 * the SMS code, and then passes every value as extras to RegisterAct002. initData fills the form
 * from a cached draft unless the cached value equals "新用户". It also registers a local receiver for
 * "finishregiter", so a later screen can close this one. Region ids come back from
 * ChooseAddressOnLineActivity through onActivityResult and stay in fields until the Next step
 * sends them.
 */
package com.ixvivex.payment.login;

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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.ChooseAddressOnLineActivity;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.data.ShopsOfShopsDetailVo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 注册
 */
public class RegisterAct001 extends BaseActivity {

    private ACache aCache;//草稿
    private CustomDialog dialoging;//加载框
    private EditText phoneEt;//手机号
    private EditText coadEt;//验证码
    private EditText stressEt;//经营地址
    private EditText invitcodeEt;//推荐码
    private EditText pwdEt;//密码
    private ImageView aggressIv;//协议
    private TextView addressTv,tv_xieyi;//所在地区
    RelativeLayout addressRl,backRl;//所在地区
    FrameLayout fl_aggress;//是否同意协议
    private EditText etmerchantName, etshortName;//商家名称
    AlertDialog.Builder builder;
    TextView getcoad,goTv;//获取验证码
    private TextView getcoadTv;//获取验证码
    /**
     * Copies of the inputs, refreshed from the EditTexts at the start of every onClick. The four
     * region ids are the exception: they are set only from the draft in initData or from the
     * address picker result.
     */
    private String merchantName, shortName, phone, coad, stress, invitcode, pwd, cityId, districtId, provinceId, regionId;
    MyAdapter adapter;
    ListView listView;
    View view;
    /**
     * Request code for the region picker; onActivityResult accepts a result only when it matches
     * this and the result code is 3.
     */
    private static final int REQUESTCODE = 1;//返回值
    /**
     * Parameter map shared by the SMS request and the verification request. Only the SMS branch
     * clears it, so the verification call sends any keys still present plus "mobile" and "code".
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Toggled between 0 and 1 by taps on fl_aggress. Next refuses to continue while it is 0.
     */
    int isaggress = 0;//0代表没勾选，1代表勾选
    ArrayList<String> strs = new ArrayList<>();
    /**
     * Holds either the draft JSON read from the "MEMBEROBJECT" cache key or the marker "新用户" that
     * means there is no draft to restore.
     */
    String memberObject = "";//草稿
    /**
     * Taken from the launching intent and forwarded unchanged to RegisterAct002.
     */
    String MEMBERID="";


    @Override
    protected int initLayoutId() {
        return R.layout.activity_save001;
    }

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");//加载框
        memberObject = aCache.getAsString("MEMBEROBJECT");//草稿数据
        MEMBERID=getIntent().getStringExtra("MEMBERID");
        Log.e("9527", "草稿: "+memberObject);
        backRl=findViewById(R.id.rl_back);
        fl_aggress = findViewById(R.id.fl_aggress);
        addressRl = findViewById(R.id.rl_address);
        etmerchantName = findViewById(R.id.etmerchantName);
        tv_xieyi =  findViewById(R.id.tv_xieyi);
        etshortName = findViewById(R.id.etshortName);
        phoneEt = findViewById(R.id.et_phone);
        coadEt = findViewById(R.id.et_coad);
        getcoad = findViewById(R.id.tv_getcoad);
        aggressIv = findViewById(R.id.iv_aggress);
        stressEt = findViewById(R.id.et_stress);
        invitcodeEt = findViewById(R.id.et_invitcode);
        pwdEt = findViewById(R.id.et_pwd);
        getcoadTv = findViewById(R.id.tv_getcoad);
        addressTv = findViewById(R.id.tv_address);
        goTv = findViewById(R.id.tv_go);
        backRl.setOnClickListener(this);
        fl_aggress.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        goTv.setOnClickListener(this);
        addressRl.setOnClickListener(this);
        getcoad.setOnClickListener(this);
        Utils.setEditTextInhibitInputSpace(pwdEt);
        Utils.setEditTextInhibitInputSpace(etmerchantName);
        // The receiver lives as long as this activity: it is registered here and unregistered in
        // onDestroy. RegisterActFinish sends the "finishregiter" action that triggers it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);//广播监听指向自身
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finishregiter");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);//注册本地接收器
        // Any value other than the marker is parsed as a ShopsOfShopsDetailVo and copied into the
        // form and the region id fields. The region label is set only when detailName is non-null;
        // otherwise the placeholder stays and Next still asks for a region.
        if (!memberObject.equals("新用户")){//草稿
            ShopsOfShopsDetailVo bean = FastJsonUtils.jobBean(memberObject,ShopsOfShopsDetailVo.class);
            etmerchantName.setText(bean.getMerchantName());
            etshortName.setText(bean.getShortName());
            stressEt.setText(bean.getAddress());
            invitcodeEt.setText(bean.getCode());
            phoneEt.setText(bean.getMobile());
            provinceId=String.valueOf(bean.getProvinceId());
            cityId=String.valueOf(bean.getCityId());
            districtId=String.valueOf(bean.getDistrictId());
            regionId=String.valueOf(bean.getRegionId());
            if (bean.getDetailName()!=null){
                addressTv.setText(bean.getDetailName());
            }
        }
    }


    @Override
    public void onClick(final View v) {
        int id = v.getId();
        Intent intent = new Intent();
        // A single shake animation is shared by every validation failure in this click.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);//加载动画资源文件
        // All inputs are read into fields on every click, whichever view was tapped, so each
        // branch below and its callbacks work from these values.
        merchantName = etmerchantName.getText().toString();//商家名称
        shortName = etshortName.getText().toString();//商家简称
        phone = phoneEt.getText().toString();
        coad = coadEt.getText().toString();
        stress = stressEt.getText().toString();
        invitcode = invitcodeEt.getText().toString();
        pwd = pwdEt.getText().toString();
        switch (id) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_address://选择所在地区
                intent.setClass(RegisterAct001.this, ChooseAddressOnLineActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_getcoad://获取验证码
                // An empty number and a malformed number get different messages. A number is
                // accepted only if it is exactly 11 characters and Utils.isMobileNO accepts it.
                if (phone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);//效果
                } else if (phone.length() != 11 || !Utils.isMobileNO(phone)) {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);//效果
                } else {
                    // The countdown starts before the request is sent, so the button stays locked
                    // for 60 seconds even if sending fails. Each tick shows whole seconds left;
                    // for example, 45500 ms remaining shows "45s".
                    CountDownTimerUtils timerUtils = new CountDownTimerUtils(60000, 1000);
                    timerUtils.start();
                    // Clearing the map first means the SMS request carries only "phone".
                    mMap.clear();//清楚这个集合里面的所有内容
                    mMap.put("phone", phone);
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String resulte) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + resulte);
                            codeAndmsg bean = FastJsonUtils.CodeandMsg(resulte);
                            // A code of 0 is treated as success; any other code shows the server's
                            // message.
                            if (bean.getCode() == 0) {
                                Toast.makeText(RegisterAct001.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            } else {//数据出错
                                Utils.Toast(getApplication(), bean.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + e.toString());
                            Toast.makeText(RegisterAct001.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.fl_aggress://是否同意协议
                // Each tap flips the flag and swaps the checkbox image to match, so the image
                // always reflects isaggress.
                if (isaggress == 0) {//没勾选
                    isaggress = 1;
                    aggressIv.setImageResource(R.mipmap.checkbox_two_icon_yx);//选中
                } else if (isaggress == 1) {//勾选
                    isaggress = 0;
                    aggressIv.setImageResource(R.mipmap.checkbox_one_icon_yx);//未选中
                }
                break;
            case R.id.tv_go://下一步
                // Fields are checked in screen order. The first failure shows a toast, shakes that
                // field, opens the keyboard on it and stops the chain, so only one problem is
                // reported per tap.
                if (merchantName.length() == 0) {//商家名称
                    Utils.Toast(getApplicationContext(), "请输入商户名称");
                    etmerchantName.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(etmerchantName);
                } else if (shortName.length() == 0) {//商家简称
                    Utils.Toast(getApplicationContext(), "请输入商户简称");
                    etshortName.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(etshortName);
                } else if (addressTv.getText().toString().equals("选择店铺所在区域")) {//所在地区
                    Utils.Toast(getApplicationContext(), "请选择店铺所在区域");
                    addressTv.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(addressTv);
                }else if (stress.length() == 0||stress.length()<10) {//经营地址
                    Utils.Toast(getApplicationContext(), "填写详细经营地址（必须与工商注册地址一致,如果少于10个字，请加上省市）");
                    stressEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(stressEt);
                } else if (invitcode.length() == 0) {//推荐码
                    Utils.Toast(getApplicationContext(), "请输入推荐码");
                    invitcodeEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(invitcodeEt);
                } else if(pwd.length() == 0||pwd.length() < 6) {//密码
                    Utils.Toast(getApplicationContext(), "请输入6-12位密码");
                    pwdEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(pwdEt);
                } else if (phone.length() == 0) {//手机号为空
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(phoneEt);
                } else if (phone.length() != 11 || !Utils.isMobileNO(phone)) {//手机号错误
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(phoneEt);
                } else if (coad.length() == 0) {//验证码为空
                    Utils.Toast(getApplicationContext(), "请输入验证码");
                    coadEt.startAnimation(shake);//效果
                    Utils.showSoftInputFromWindow(coadEt);
                } else if (isaggress == 0) {//没勾选协议
                    Utils.Toast(getApplicationContext(), "请同意商户使用协议");
                } else {
                    // The button stays disabled while verification is pending. It is re-enabled on
                    // a non-zero server code, a failed request or in onRestart.
                    goTv.setClickable(false);//防止多次点击
                    mMap.put("mobile", phone);
                    mMap.put("code", coad);
                    // The server verifies the mobile and code pair before the user may continue.
                    NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopGetEqCodeOfShop, mMap, new IResponseListener() {

                        @Override
                        public void onResponse(String resulte) {
                            dialoging.dismiss();//加载数据消失
                            Log.e("9527", "校验验证码: " + resulte);
                            codeAndmsg bean = FastJsonUtils.CodeandMsg(resulte);
                            // Only a verified code moves on. The extras carry every validated
                            // value: "pcode" holds the SMS code, while "code" holds the referral
                            // code. goTv stays unclickable until onRestart runs when the user
                            // returns.
                            if (bean.getCode() == 0) {
                                goTv.setClickable(false);//防止多次点击
                                intent.setClass(RegisterAct001.this, RegisterAct002.class);
                                intent.putExtra("MEMBERID",MEMBERID);
                                intent.putExtra("merchantName", merchantName);//商户名称
                                intent.putExtra("shortName", shortName);//商户简称
                                intent.putExtra("mobile", phone);//手机号码
                                intent.putExtra("pcode", coad);//验证码
                                intent.putExtra("provinceId", provinceId);//省
                                intent.putExtra("cityId", cityId);//市
                                intent.putExtra("districtId", districtId);//区县
                                intent.putExtra("regionId", regionId);//片区
                                intent.putExtra("registerAddress", stress);//经营地址
                                intent.putExtra("code", invitcode);//推荐码
                                intent.putExtra("password", pwd);//密码
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            } else {
                                goTv.setClickable(true);//恢复点击

                                Utils.Toast(RegisterAct001.this, bean.getMsg());//错误信息
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();//加载数据消失
                            Log.e("9527", "校验验证码: " + e.toString());
                            goTv.setClickable(true);//恢复点击
                            Toast.makeText(RegisterAct001.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.tv_xieyi://协议
                intent.setClass(this, WebViewAct.class);
                intent.putExtra("url", "https://image.shopsite.example/h5/MerchantNsageAgreement.html");
                intent.putExtra("title", "商户使用协议");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }

    /**
     * 接受广播
     */
    LocalBroadcastManager mLocalBroadcastManager;//创建本地广播管理者对象
    LocalReceiver mLocalReceiver;

    /**
     * Closes this screen when the "finishregiter" action arrives, which lets the finish screen
     * unwind the registration flow. Intents with other actions are ignored.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("finishregiter")) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the picker without choosing, leaves the ids and the
        // label unchanged.
        if (resultCode == 3 && requestCode == REQUESTCODE) {//返回值
            provinceId = data.getStringExtra("provinceId");//省
            cityId = data.getStringExtra("cityId");//市
            districtId = data.getStringExtra("districtId");//区县
            regionId = data.getStringExtra("regionId");//片区
            // The ids are logged concatenated with no separator, followed by the chosen region
            // name.
            Log.e("9527", "地区id: " + provinceId + cityId + districtId + regionId + "    *****地区name：" + data.getStringExtra("name"));
            addressTv.setText(data.getStringExtra("name"));//所在地区
        }
    }
    /**
     * 验证码倒计时
     */
    public class CountDownTimerUtils extends CountDownTimer {

        /**
         * The total duration and the tick interval are given in milliseconds; the code button uses
         * 60000 and 1000.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The code button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            getcoadTv.setClickable(false);//避免重复点击
            getcoadTv.setText(millisUntilFinished / 1000 + "s");
            // The label just set is wrapped in a SpannableString and written back, so the text
            // itself does not change.
            SpannableString spannableString = new SpannableString(getcoadTv.getText().toString());//获取按钮上的文字
            getcoadTv.setText(spannableString);
            getcoadTv.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // The button is unlocked again only when the countdown ends, with its label and colour
            // restored.
            getcoadTv.setText("点击获取");
            getcoadTv.setTextColor(Color.parseColor("#ffffff"));
            getcoadTv.setClickable(true);//重新获得点击
        }
    }

    /**
     * Runs when the user comes back from a later screen. Re-enabling Next allows another attempt
     * after the successful verification path disabled it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        goTv.setClickable(true);//恢复点击
    }

    /**
     * Pairs with the registration in initData, so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);//注销本地接收器
    }

}
