/*
 * The first step of merchant registration. It collects the merchant name, short name, region,
 * street address, referral code, password, phone number and SMS code, and can pre-fill them from a
 * cached draft. On "next" it checks the fields in a fixed order and verifies the SMS code with a
 * GET request; if the check passes, it hands every value to RegisterAct002 as Intent extras.
 * Region ids come back from ChooseAddressOnLineActivity through onActivityResult. A local
 * "finishregiter" broadcast closes the screen; the receiver is registered in initData and
 * unregistered in onDestroy.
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

import com.ixvivex.payment.Utils.ACache;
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
 * Screen for the first registration step; click handling for every view goes through onClick.
 */
public class RegisterAct001 extends BaseActivity {
    TextView title;
    RelativeLayout backRl;
    TextView goTv;
    TextView tv_xieyi;
    RelativeLayout addressRl;
    AlertDialog.Builder builder;
    private TextView getcoadTv;//获取验证码的button
    private ImageView aggressIv;

    private FrameLayout fl_aggress;
    private TextView addressTv;
    private EditText etmerchantName;
    private EditText etshortName;
    private EditText phoneEt;
    private EditText coadEt;
    private EditText stressEt;
    private EditText invitcodeEt;
    private EditText pwdEt;
    private String merchantName;
    private String shortName;
    private String phone;
    private String coad;
    private String stress;
    private String invitcode;
    private String pwd;
    private ACache aCache;
    /**
     * Region ids are kept as strings so they can be forwarded the same way whether they came from
     * the draft or from the region picker.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String regionId;
    private final static int REQUESTCODE = 1;//选择区域返回
    private CustomDialog dialoging;
    /**
     * Shared request parameters, used by both the SMS request and the code check. The SMS path
     * clears it first; the check path only overwrites its two keys.
     */
    private HashMap<String, String> mMap = new HashMap<String, String>();
    MyAdapter adapter;
    ListView listView;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    /**
     * Agreement flag: 0 means not agreed and 1 means agreed. It is toggled by fl_aggress, and
     * "next" requires 1.
     */
    int isaggress = 0;
    ArrayList<String> strs = new ArrayList<>();
    /**
     * Draft from ACache; the value "新用户" means there is no draft to restore.
     */
    String memberObject = "";//草稿
    /**
     * Merchant id from the launching Intent, passed on unchanged to the next step.
     */
    String MEMBERID = "";//商户ID
    /**
     * Points to the same view as getcoadTv (both are tv_getcoad); the click listener is set
     * through this one.
     */
    TextView getcoad;


    @Override
    protected int initLayoutId() {
        return R.layout.activity_save001;
    }

    @Override
    protected void initData() {
        // The cache must be ready before reading the draft two lines below.
        aCache = ACache.get(RegisterAct001.this);
        dialoging = new CustomDialog(RegisterAct001.this, R.style.CustomDialog, "数据提交中...");
        memberObject = aCache.getAsString("MEMBEROBJECT");//草稿的商户对象
        MEMBERID = getIntent().getStringExtra("MEMBERID");
        Log.e("9527", "草稿: " + memberObject);


        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        fl_aggress = findViewById(R.id.fl_aggress);
        addressRl = (RelativeLayout) findViewById(R.id.rl_address);
        etmerchantName = (EditText) findViewById(R.id.etmerchantName);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        etshortName = findViewById(R.id.etshortName);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        coadEt = (EditText) findViewById(R.id.et_coad);
        getcoad = (TextView) findViewById(R.id.tv_getcoad);
        aggressIv = (ImageView) findViewById(R.id.iv_aggress);

        stressEt = (EditText) findViewById(R.id.et_stress);
        invitcodeEt = (EditText) findViewById(R.id.et_invitcode);
        pwdEt = (EditText) findViewById(R.id.et_pwd);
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

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // Any sender of this local action closes this screen through LocalReceiver.
        filter.addAction("finishregiter");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);


        // Any cached value other than "新用户" is parsed as ShopsOfShopsDetailVo JSON, and its fields
        // fill the form, including the region ids and their label.
        if (!memberObject.equals("新用户")) {//则有草稿对象进行数据填写
            ShopsOfShopsDetailVo vo = FastJsonUtils.jobBean(memberObject, ShopsOfShopsDetailVo.class);
            etmerchantName.setText(vo.getMerchantName());//商户名称
            etshortName.setText(vo.getShortName());//品牌简称
            stressEt.setText(vo.getAddress());//详细地址
            invitcodeEt.setText(vo.getCode());//推荐码
            phoneEt.setText(vo.getMobile());//手机号

            // String.valueOf turns the numeric ids into strings matching the ones the region
            // picker returns.
            provinceId = String.valueOf(vo.getProvinceId());
            cityId = String.valueOf(vo.getCityId());
            districtId = String.valueOf(vo.getDistrictId());
            regionId = String.valueOf(vo.getRegionId());
            addressTv.setText(vo.getDetailName());//地址详情
            //回显所有东西
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Loaded on every click and used to shake whichever field fails a check.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The text of every field is copied into instance fields on every click, before the
        // switch. The async callbacks read these fields, so they see whatever the latest click
        // stored.
        merchantName = etmerchantName.getText().toString();
        shortName = etshortName.getText().toString();
        phone = phoneEt.getText().toString();
        coad = coadEt.getText().toString();
        stress = stressEt.getText().toString();
        invitcode = invitcodeEt.getText().toString();
        pwd = pwdEt.getText().toString();
        switch (v.getId()) {
            case R.id.rl_back:
                //返回
                finish();
                break;
            case R.id.tv_go:
                //下一步
                if (merchantName.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入商户名称");
                    etmerchantName.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etmerchantName);
                } else if (shortName.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入商户简称");
                    etshortName.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etshortName);
                } else if (addressTv.getText().toString().equals("选择店铺所在区域")) {
                    Utils.Toast(getApplicationContext(), "请选择店铺所在区域");
                    addressTv.startAnimation(shake);
                    Utils.showSoftInputFromWindow(addressTv);
                } else if (stress.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入店铺详细地址");
                    stressEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(stressEt);
                } else if (invitcode.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入推荐码");
                    invitcodeEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(invitcodeEt);
                } else if (pwd.length() == 0 || pwd.length() < 6) {
                    Utils.Toast(getApplicationContext(), "请输入6-12位密码");
                    pwdEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(pwdEt);
                } else if (phone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(phoneEt);
                } else if (phone.length() != 11 || !Utils.isMobileNO(phone)) {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(phoneEt);
                } else if (coad.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入验证码");
                    coadEt.startAnimation(shake);
                    Utils.showSoftInputFromWindow(coadEt);
                } else if (isaggress == 0) {
                    Utils.Toast(getApplicationContext(), "请同意商户使用协议");
                } else {
                    // Disabled so a second tap cannot send another check while one is pending. It
                    // is re-enabled on an error code, on failure, or in onRestart.
                    goTv.setClickable(false);
                    //校验验证码
                    mMap.put("mobile", phone);
                    mMap.put("code", coad);
                    // Sends the mobile number and the SMS code to the server for checking.
                    NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopGetEqCodeOfShop, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "校验验证码: " + response);
                            codeAndmsg cam = FastJsonUtils.CodeandMsg(response);
                            // Code 0 means the SMS code matched; any other code shows the server
                            // message and lets the user retry.
                            if (cam.getCode() == 0) {
                                goTv.setClickable(false);
                                intent.setClass(RegisterAct001.this, RegisterAct002.class);
                                intent.putExtra("MEMBERID", MEMBERID);
                                intent.putExtra("merchantName", merchantName);
                                intent.putExtra("shortName", shortName);
                                intent.putExtra("mobile", phone);
                                // The SMS code goes under "pcode" because "code" carries the
                                // referral code.
                                intent.putExtra("pcode", coad);
                                intent.putExtra("provinceId", provinceId);
                                intent.putExtra("cityId", cityId);
                                intent.putExtra("districtId", districtId);
                                intent.putExtra("regionId", regionId);
                                intent.putExtra("registerAddress", stress);
                                intent.putExtra("code", invitcode);
                                intent.putExtra("password", pwd);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            } else {
                                goTv.setClickable(true);
                                Utils.Toast(RegisterAct001.this, cam.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException error) {
                            // On a network failure, "next" becomes clickable again and the error
                            // text is shown.
                            dialoging.dismiss();
                            goTv.setClickable(true);
                            Log.e("9527", "校验验证码: " + error.toString());
                            Toast.makeText(RegisterAct001.this, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.rl_address:
                //选择店铺所在区域
                intent.setClass(this, ChooseAddressOnLineActivity.class);
                // REQUESTCODE ties the picker's reply to the check in onActivityResult.
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_xieyi://协议
                intent.setClass(this, WebViewAct.class);
                // Opens the agreement page inside WebViewAct with the given title.
                intent.putExtra("url", "https://agreements.example/h5/MerchantNsageAgreement.html");
                intent.putExtra("title", "商户使用协议");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.fl_aggress://是否同意
                // Flips the flag between 0 and 1 and swaps the checkbox image to match.
                if (isaggress == 0) {
                    isaggress = 1;
                    aggressIv.setImageResource(R.mipmap.checkbox_two_icon_yx);
                } else if (isaggress == 1) {
                    isaggress = 0;
                    aggressIv.setImageResource(R.mipmap.checkbox_one_icon_yx);
                }
                break;
            case R.id.tv_getcoad://获取验证码
                if (phone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);
                } else if (phone.length() == 11 && Utils.isMobileNO(phone)) {
                    // The 60000 ms countdown with 1000 ms ticks starts before the request is sent,
                    // so the button stays locked for about 60 seconds even if sending fails.
                    new CountDownTimerUtils(60000, 1000).start();
                    // Cleared so that "mobile" and "code" from an earlier check are not sent; this
                    // endpoint takes the number under "phone".
                    mMap.clear();
                    mMap.put("phone", phone);
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.SmsGetCode, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + response);
                            codeAndmsg cam = FastJsonUtils.CodeandMsg(response);
                            // Code 0 means the server accepted the request; otherwise its message
                            // is shown.
                            if (cam.getCode() == 0) {
                                Toast.makeText(RegisterAct001.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.Toast(getApplication(), cam.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException error) {
                            dialoging.dismiss();
                            Log.e("9527", "获取验证码: " + error.toString());
                            Toast.makeText(RegisterAct001.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 for REQUESTCODE is taken. Any other result, such as backing out of
        // the picker, keeps the earlier ids and label.
        if (resultCode == 3 && requestCode == REQUESTCODE) {
            provinceId = data.getStringExtra("provinceId");
            cityId = data.getStringExtra("cityId");
            districtId = data.getStringExtra("districtId");
            regionId = data.getStringExtra("regionId");
            Log.e("9527", "地区id: " + provinceId + cityId + districtId + regionId + "    *****地区name：" + data.getStringExtra("name"));
            // The label shown here is what the region check in onClick compares against the
            // placeholder.
            addressTv.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 计时器
     */
    public class CountDownTimerUtils extends CountDownTimer {

        /**
         * Drives the lockout on the code button. It reads and writes getcoadTv directly, so it
         * runs only while this screen's views exist.
         */
        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcoadTv.setClickable(false);//设置不能点击
            // Integer division gives whole seconds; for example, 59500 ms shows "59s".
            getcoadTv.setText(millisUntilFinished / 1000 + "s");//设置倒计时时间

            // Wraps the countdown text just set and puts it back on the button unchanged.
            SpannableString spannableString = new SpannableString(getcoadTv.getText().toString());
            //获取按钮上的文字
            getcoadTv.setText(spannableString);//将倒计时的时间设置到按钮上
            getcoadTv.setTextColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again.
            getcoadTv.setText("点击获取");
            getcoadTv.setTextColor(Color.parseColor("#ffffff"));//text和更变原来一样
            getcoadTv.setClickable(true);//设置可点击
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-enables "next" when the user returns from the next step, since it stays disabled
        // after a successful check.
        goTv.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where initData did not reach registration.
        if (mLocalBroadcastManager != null && mLocalReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
        super.onDestroy();
    }

    /**
     * 广播监听  finishregiter
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case before the screen is closed.
            if (intent != null && intent.getAction().equalsIgnoreCase("finishregiter")) {
                finish();
            }
        }
    }
}
