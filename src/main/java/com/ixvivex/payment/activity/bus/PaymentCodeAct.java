/*
 * Fetches the URL of the shop's aggregate payment code image and shows it, then offers to save
 * that image. initData reads the stored user id and starts the request. On success,
 * dopaymentCodeNet stores the URL in url and makes the choose row visible. That row's confirmation
 * dialog downloads the image from url on a background thread and saves it. The save path therefore
 * relies on a successful fetch having set url first.
 */
package com.ixvivex.payment.activity.bus;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.BitmapUtil;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class PaymentCodeAct extends BaseActivity {
    private RelativeLayout rl_back, rl_choose;
    ImageView img;
    private HashMap<String, String> mMap = new HashMap<>();
    CustomDialog dialoging;
    String url;
    String userid;
    CommonDialog dialog;
    ACache aCache;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_paymentcode;
    }

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        dialog = new CommonDialog(this);
        // The cached "User_id" value is sent as the shopId parameter of the request below.
        userid = aCache.getAsString("User_id");
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#1C5CFE"));
        // Light status bar mode gives dark status icons over the blue color set just above.
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        img = (ImageView) findViewById(R.id.img);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
        // The request starts before the click listeners are set; its response arrives later
        // through the callback.
        dopaymentCodeNet();

        rl_choose.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }


    //聚合码
    private void dopaymentCodeNet() {
        dialoging.show();
        mMap.clear();
        mMap.put("shopId", userid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCodeDownloadUrl, mMap, new IResponseListener() {
            @Override
            public void onResponse(String respMsg) {
                dialoging.dismiss();
                Log.e("9527", "聚合码: " + respMsg);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(respMsg);
                if (cm.getCode() == 0) {
                    // The download row appears only after a successful response, so url has been
                    // set before the user can tap it.
                    rl_choose.setVisibility(View.VISIBLE);
                    url = FastJsonUtils.jobBean(respMsg).optString("data");
                    // An empty URL skips the Glide load, leaving the image view unchanged.
                    if (!url.equals("")) {
                        Glide.with(PaymentCodeAct.this).load(url).into(img);
                    }
                    Log.e("9527", "url: " + url);
                } else {
                    Utils.Toast(PaymentCodeAct.this, cm.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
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
            case R.id.rl_choose:
                // setSingle(false) gives the dialog two buttons: confirm download, or dismiss.
                dialog.setMessage("是否需要下载图片?")
                        .setTitle("提醒")
                        .setPositive("马上下载")
                        .setNegtive("点错了")
                        .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The bitmap is fetched over the network, so this work runs off the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = Utils.getBitMBitmap(url);
                                BitmapUtil.saveBitmap(PaymentCodeAct.this, bitmap);
                            }
                        }).start();
                        Utils.Toast(PaymentCodeAct.this, "图片已保存，可前往相册查看");
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

}
