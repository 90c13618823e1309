/*
 * A shop payment screen. It reads a shop id and an amount from the launching intent and asks the
 * server for the user's best membership card. The user then types a spend amount, may pick another
 * card, may apply vouchers up to a cap, and chooses between two payment channels. Each amount edit
 * asks the server for the card discount and recomputes the voucher cap, which is 30% of the amount
 * rounded down and limited by the intent amount. Submitting checks the inputs and posts the order,
 * then broadcasts "paysuccess" locally, opens Alipay or a WeChat mini program, and closes the
 * screen.
 */
package com.ixvivex.payment.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.PersonVipCardListAct;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;
import com.ixvivex.payment.weight.PassWordLayout;

import java.math.BigDecimal;
import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class PayAct extends BaseActivity{
    /**
     * cardmun, jmun and vipId start as "0", so requests sent before any card is chosen carry "0"
     * rather than null for these values.
     */
    String sid,mun,vipname,userId,cardmun="0",jmun="0",vipId="0";
    /**返回*/
    private RelativeLayout rl_back;
    /**填写代金券代金券张数*/
    private EditText et_jmun;
    /**总金额*/
    private TextView tv_money;
    /**支付宝支付选项*/
    private LinearLayout ll_zhifubao;
    /**填写代金券输入框弹框*/
    private LinearLayout ll_daijinjuan;
    /**使用代金券复选框*/
    private FrameLayout fl_daijinjuan;
    /**完成键*/
    private TextView tv_go;
    /**微信复选框*/
    private ImageView iv_weixin;
    /**支付宝复选框*/
    private ImageView iv_zhifubao;
    /**代金券复选页面点击*/
    private ImageView tv_daijinjuan;
    /**优惠金额*/
    private TextView et_mun;
    /**填写消费金额*/
    private EditText et_menoy;
    /**当前可用代金券*/
    private TextView tv_usermoney;
    /**点击选择Vip卡*/
    private TextView tv_type;
    LocalBroadcastManager mLocalBroadcastManager;
    CustomDialog dialoging;
    Member member;
    /**
     *  填写密码
     */
    private PassWordLayout passLayout;
    /**
     * One parameter map is shared by all three requests, and each request clears it before filling
     * it.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * paytype "1" means Alipay and "0" means WeChat, matching the two click cases and the branch
     * after saving the order. daijintype "1" means the voucher box is ticked. money comes from the
     * intent and is the upper bound for the voucher cap.
     */
    private String payurl,paytype="1",daijintype="0",money="0";
    @Override
    protected void initData()
    {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        payurl= getIntent().getStringExtra("payurl");
        sid=getIntent().getStringExtra("sid");
        money=getIntent().getStringExtra("money");
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        // Without a logged-in member, userId falls back to "0", and that value is what the
        // requests send.
        member= new MemberDAO(this).getLoginMember();
        if(member!=null)
        {
            userId = String.valueOf(member.getMemberid());
        }
        else
        {
            userId="0";
        }
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        et_jmun=(EditText)findViewById(R.id.et_jmun);
        tv_money=(TextView)findViewById(R.id.tv_money);
        ll_zhifubao=(LinearLayout)findViewById(R.id.ll_zhifubao);
        tv_usermoney=(TextView)findViewById(R.id.tv_usermoney);
        tv_daijinjuan=(ImageView)findViewById(R.id.tv_daijinjuan);
        fl_daijinjuan=(FrameLayout)findViewById(R.id.fl_daijinjuan);
        passLayout =(PassWordLayout)findViewById(R.id.passLayout);
        et_mun=(TextView)findViewById(R.id.et_mun);
        ll_daijinjuan=(LinearLayout)findViewById(R.id.ll_daijinjuan);
        iv_weixin=(ImageView)findViewById(R.id.iv_weixin);
        iv_zhifubao=(ImageView)findViewById(R.id.iv_zhifubao);
        et_menoy=(EditText)findViewById(R.id.et_menoy);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_go=(TextView)findViewById(R.id.tv_go);
        rl_back.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        fl_daijinjuan.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        // The voucher count stays read-only until the voucher box is ticked in onClick.
        et_jmun.setEnabled(false);
        tv_money.setText("共："+money);
        tv_usermoney.setText("0");

        // The best card is looked up as soon as the screen opens, so tv_type shows either a card
        // name or the "请选择" placeholder before any input.
        doGetMaxDiscount();

        et_menoy.addTextChangedListener(new TextWatcher()  {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // A leading "." is turned into "0.". The setText call re-enters this watcher with
                // the new text before the rest of this pass runs.
                if(s.toString().startsWith("."))
                {
                    et_menoy.setText("0.");
                }
                if(et_menoy.getText().toString().length()>0)
                {
                    // The "请选择" placeholder means no card is chosen, so no discount request is
                    // made and the cap is left as it is.
                    if(!tv_type.getText().toString().equals("请选择"))
                    {
                        doGetVipId();
                        if(!et_menoy.getText().toString().equals("."))
                        {
                            // Example: amount 57.5 gives 57.5*0.3 = 17.25, floor gives 17.0, and
                            // the text before the last "." is "17". With money "10", compare
                            // returns "1", so the cap shows 10; with money "20", it shows 17.
                            Double a = Double.parseDouble(et_menoy.getText().toString());
                            Double b = Double.parseDouble("0.3");
                            String gh=String.valueOf((Math.floor(a*b)));
                            Log.e("9527", "afterTextChanged: "+gh);
                            String gf=gh.substring(0,gh.lastIndexOf("."));
                            String s1 = compare(new BigDecimal(gf), new BigDecimal(money));
                            Log.e("9527", "比较大小: "+s1+"  第一个数："+new BigDecimal(gf)+"   第二个数："+new BigDecimal(money));
                            if(s1.equals("1"))
                            {
                                tv_usermoney.setText(money);
                            }else
                            {
                                tv_usermoney.setText(gf);
                            }
                        }
                    }
                }
                else
                {
                    et_mun.setText(null);
                    et_jmun.setText(null);
                    tv_usermoney.setText("0");
                }
                String editable = s.toString();  //读取EditText的字符串
                //找到小数点的位置
                int pos = editable.indexOf(".");
                if (pos <= 0)
                    return;
                // Example: "12.345" has pos 2 and length 6, so 6-2-1 = 3 > 2, and delete(5,6)
                // removes the third decimal to give "12.34". Only one character is removed per
                // pass, and the edit re-triggers this watcher.
                if (editable.length() - pos - 1 > 2){   //如果超过2位小数
                    s.delete(pos + 2 + 1, pos + 2 + 2); //截取之后的字符串
                }
            }
        });
        et_jmun.addTextChangedListener(new TextWatcher()  {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A voucher count above the current cap is replaced by the cap after a toast. That
                // setText re-enters this watcher, which then finds the values equal and stops.
                if(s.toString().length()>0)
                {
                    String   s1= compare(new BigDecimal(s.toString()), new BigDecimal(tv_usermoney.getText().toString()));
                    Log.e("9527", "比较大小: "+s1+"  第一个数："+new BigDecimal(s.toString())+"   第二个数："+new BigDecimal(tv_usermoney.getText().toString()));
                    if(s1.equals("1"))
                    {
                        Utils.Toast(PayAct.this,"代金券使用最大金额为"+tv_usermoney.getText().toString());
                        et_jmun.setText(tv_usermoney.getText().toString());
                    }
                }
            }
        });

    }
    /**
     * 比较大小
     */
    public String compare(BigDecimal betPayOdds, BigDecimal maxPayOdds) {
        // Returns "1" when the first value is larger, "2" when it is smaller and "3" when they are
        // equal. BigDecimal.compareTo ignores scale, so 2.0 against 2.00 gives "3".
        String s = "";
        // 1 ： 比较的数大于被比较的数
        // 2 ： 比较的数小于被比较的数
        // 3 ： 比较的数与被比较的数持平
        s = betPayOdds.compareTo(maxPayOdds) < 0 ? "2" : "";
        s = betPayOdds.compareTo(maxPayOdds) == 0 ? "3" : s;
        s = betPayOdds.compareTo(maxPayOdds) > 0 ? "1" : s;
        return s;
    }
    /**
     * 获取最优会员卡
     */
    private void doGetMaxDiscount() {
        // Sends shopId and userId as a GET request. The reply's data object, when present,
        // supplies the card name, id and card number used by later requests.
        mMap.clear();
        mMap.put("shopId",sid);
        mMap.put("userId",userId);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopGetMaxDiscount, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("9527", "最优会员卡: "+result);
                dialoging.dismiss();
                codeAndmsg info= FastJsonUtils.CodeandMsg(result);
                if (info.getCode() == 0) {
                    // optString returns the text "null" when data is JSON null, so this string
                    // test tells "no card" apart from a card object.
                    if(!FastJsonUtils.jobBean(result).optString("data").equals("null"))
                    {
                        vipname=FastJsonUtils.singleBean(result,"name");
                        vipId=FastJsonUtils.singleBean(result,"id");
                        cardmun=FastJsonUtils.singleBean(result,"cardNum");
                        tv_type.setText(vipname);
                    }
                    else if(FastJsonUtils.jobBean(result).optString("data").equals("null"))
                    {
                        tv_type.setText("请选择");
                    }
                }
                else
                {
                    Utils.Toast(PayAct.this, info.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
            }
        });
    }
    /**
     * 计算此次消费减免金额
     */
    private void doGetVipId() {
        // Posts the shop id, the raw amount text and the chosen card number. The server's data
        // value is the discount for this amount, shown with a 元 suffix. This runs on each amount
        // edit while a card is chosen, and after a card is picked.
        mMap.clear();
        mMap.put("sId",sid);
        mMap.put("strPrice",et_menoy.getText().toString());
        mMap.put("cardNum",cardmun);
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.OrderCountMoney, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                codeAndmsg info= FastJsonUtils.CodeandMsg(result);
                if (info.getCode() == 0) {
                    mun=FastJsonUtils.jobBean(result).optString("data");
                    et_mun.setText(mun+"元");
                }
                else
                {
                    Utils.Toast(PayAct.this, info.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v)
    {
        // A fresh intent and a shake animation are built on every click, and only some cases use
        // them.
        Intent mIntent = new Intent();
        Animation shake= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_zhifubao:
                paytype="1";
                iv_zhifubao.setImageResource(R.mipmap.checkbox_two_icon_yx);
                iv_weixin.setImageResource(R.mipmap.checkbox_one_icon_yx);
                break;
            case R.id.iv_weixin:
                paytype="0";
                iv_weixin.setImageResource(R.mipmap.checkbox_two_icon_yx);
                iv_zhifubao.setImageResource(R.mipmap.checkbox_one_icon_yx);
                break;
            case R.id.tv_go:
                jmun=et_jmun.getText().toString();
                // An empty amount or one containing a space is rejected with a shake before any
                // other check.
                if(et_menoy.getText().toString().length()==0||et_menoy.getText().toString().contains(" "))
                {
                    Utils.Toast(getApplicationContext(), "请输入金额");
                    et_menoy.startAnimation(shake);
                }else
                {
                    // Only in voucher mode must the count be filled and the password be exactly
                    // six characters. Otherwise the order is sent straight away, and doupnet still
                    // hashes whatever the password field holds.
                    if(daijintype.equals("1"))
                    {
                        Log.e("9527", "jmun: "+jmun);
                        if(et_jmun.getText().toString().length()==0)
                        {
                            Utils.Toast(getApplicationContext(), "请输入可用代金券数量");
                            et_jmun.startAnimation(shake);
                        }else if (passLayout.getPassString().length()!=6)
                        {
                            Utils.Toast(getApplicationContext(), "请输入支付密码");
                            passLayout.startAnimation(shake);
                        }
                        else
                        {
                            doupnet();
                        }
                    }else
                    {
                        doupnet();
                    }
                }
                break;
            case R.id.tv_type:
                // Request code 5 pairs with result code 2 in onActivityResult; type "2" is passed
                // through to the card list screen.
                mIntent.setClass(this, PersonVipCardListAct.class);
                mIntent.putExtra("User_id", String.valueOf(userId));
                mIntent.putExtra("type", "2");
                startActivityForResult(mIntent, 5);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.fl_daijinjuan:
                if(!tv_type.getText().toString().equals("请选择"))
                {
                    // An empty amount is treated as "2" (below 35), so the toggle is refused.
                    // Example: 35 compares as "3" and is allowed, 34.99 compares as "2" and shows
                    // the toast.
                    String s2 = et_menoy.getText().toString().length()==0 ? "2" : compare(new BigDecimal(et_menoy.getText().toString()), new BigDecimal("35"));
                    if(s2.equals("1")||s2.equals("3"))
                    {
                        if(daijintype.equals("0"))
                        {
                            et_jmun.setEnabled(true);
                            daijintype="1";
                            tv_daijinjuan.setImageResource(R.mipmap.checkbox_two_icon_yx);
                            ll_daijinjuan.setVisibility(View.VISIBLE);
                        }else
                        {
                            // Turning vouchers off also clears the count, so a later order sends
                            // an empty money value.
                            et_jmun.setEnabled(false);
                            et_jmun.setText(null);
                            daijintype="0";
                            tv_daijinjuan.setImageResource(R.mipmap.checkbox_one_icon_yx);
                            ll_daijinjuan.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Utils.Toast(this,"金额大于35元才可以使用优惠券喔");
                    }
                }
                else
                {
                    Utils.Toast(this,"请先选择会员卡");
                }

                break;
            default:

                break;
        }
    }

    private void doupnet()
    {
        // The progress dialog is shown here and dismissed in both callbacks.
        dialoging.show();
        mMap.clear();
        mMap.put("sId",sid);
        mMap.put("payType",paytype);
        // The regex strips leading zeros only, for example "007.5" becomes "7.5".
        mMap.put("strPrice",et_menoy.getText().toString().replaceAll("^(0+)", ""));
        mMap.put("cardNum",cardmun);
        mMap.put("wuserId",userId);
        mMap.put("lId",vipId);
        mMap.put("money",et_jmun.getText().toString());
        // The password is sent only as its MD5 hash; lId carries the card id and money carries the
        // voucher count text.
        mMap.put("payPassword",MD5Util.md5(passLayout.getPassString()));
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.OrderSave, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "订单成功: "+result);
                codeAndmsg info= FastJsonUtils.CodeandMsg(result);
                // On success the local "paysuccess" broadcast goes out first, then the chosen
                // payment app is opened. The screen finishes in either branch.
                if (info.getCode() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("paysuccess");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    if(paytype.equals("1"))
                    {
                        // codeUrl is read from the reply and handed on to the Alipay launch.
                        getZhifuApi(FastJsonUtils.singleBean(result,"codeUrl"));
                    }
                    else if(paytype.equals("0"))
                    {
                        getWechatApi();
                    }
                    finish();
                } else
                {
                    Utils.Toast(PayAct.this, info.getMsg());
                }
            }
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Utils.Toast(PayAct.this, "订单生产失败，请重新扫码");
            }
        });
    }
    private void getZhifuApi(String codeUrl) {
        try {
            // The Alipay URL scheme gets codeUrl appended unencoded. Any exception while starting
            // the activity ends in the same "not installed" toast.
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("alipays://platformapi/startapp?appId=20000067&url="+codeUrl)));
        }catch (Exception e){
            Toast.makeText(this,"打开失败，请检查是否安装了支付宝",Toast.LENGTH_SHORT).show();
        }
    }
    private void getWechatApi() {
        try
        {
            // The mini program path carries the shop id and scanType=pay so the opened page knows
            // which shop to pay.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "MINI_PROGRAM_ID";
            req.path = "pages/user/payment/payment?shopId="+sid+"&scanType=pay";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
        catch (ActivityNotFoundException e){
            Utils.Toast(this,"检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Animation shake= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Only a result code of 2 from the card list (request 5) is handled. The extras replace
        // the card name, id and number used by later requests.
        if(resultCode==2&&requestCode==5)
        {
            vipname= data.getStringExtra("vipname");
            vipId= data.getStringExtra("vipId");
            cardmun= data.getStringExtra("cardnum");
            tv_type.setText(vipname);
            // If the returned name is the placeholder, the shown discount is cleared because no
            // card applies.
            if(tv_type.getText().toString().equals("请选择"))
            {
                et_mun.setText(null);
            }
            if(!tv_type.getText().toString().equals("请选择"))
            {
                if(et_menoy.getText().toString().length()==0||et_menoy.getText().toString().equals(""))
                {
                    Utils.Toast(getApplicationContext(), "请输入金额");
                    et_menoy.startAnimation(shake);
                }
                else
                {
                    // The dialog is shown before the discount request because that request's
                    // callbacks dismiss it.
                    dialoging.show();
                    doGetVipId();
                }
            }

            // The voucher cap is recomputed the same way as in the amount watcher, so it is
            // refreshed after a card change even when the amount text has not changed.
            if(et_menoy.getText().toString().length()>0)
            {
                Double a = Double.parseDouble(et_menoy.getText().toString());
                Double b = Double.parseDouble("0.3");
                String gh=String.valueOf((Math.floor(a*b)));
                Log.e("9527", "afterTextChanged: "+gh);
                String gf=gh.substring(0,gh.lastIndexOf("."));
                String s1 = compare(new BigDecimal(gf), new BigDecimal(money));
                Log.e("9527", "比较大小: "+s1+"  第一个数："+new BigDecimal(gf)+"   第二个数："+new BigDecimal(money));
                if(s1.equals("1"))
                {
                    tv_usermoney.setText(money);
                }else
                {
                    tv_usermoney.setText(gf);
                }
            }
        }
    }
    @Override
    protected int initLayoutId() {
        return R.layout.activity_pay;
    }
}
