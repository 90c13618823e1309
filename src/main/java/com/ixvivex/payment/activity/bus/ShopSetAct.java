/*
 * Shows the logged-in merchant's shop profile and lets the merchant replace the main shop image.
 * initData reads the user id from ACache, binds the views and calls donet, which fetches the shop
 * record and fills the images and text fields through jsonToBusMember. Tapping the main image
 * opens a one-image picker. onActivityResult previews, compresses and uploads the chosen file
 * through UpPhoneNet, and the inner update listener then posts the returned path as the shop's img
 * field. imgdata holds the image path last known to the server, so a failed upload can put the old
 * image back.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.ImagePicker;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.net.UpPhoneNet;
import com.ixvivex.payment.weight.CustomDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class ShopSetAct extends BaseActivity {
    private RelativeLayout backRl;
    MemberInfo info;
    String userid;
    ACache aCache;
    CustomDialog dialoging;
    /**
     * img is the tappable image loaded from the avatar field; img01, img02 and img03 show the
     * door, cashier and shop images from the same record.
     */
    ImageView img , img01 , img02 , img03;
    TextView opentime , cataName, preferential;
    TextView name,content;
    TextView city ,address;
    TextView phone;
    private ArrayList<String> mImagePaths;
    private Bitmap bmp;                                    //图片
    UpPhoneNet cardAttestNet = new UpPhoneNet();
    /**
     * Set from the server record in donet and replaced by the uploaded path in onUpSuccess;
     * onUpFail reloads it into img so the preview reverts.
     */
    String  imgdata; //头像图片地址
    /**
     * Shared request parameters, cleared and refilled before each request by donet and onUpSuccess
     * rather than allocated anew.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        // If User_id is absent, userid is null: String.valueOf sends the text "null" as the id,
        // and Integer.parseInt in onActivityResult needs a numeric string.
        userid = aCache.getAsString("User_id");


        // Dismissed in every response and failure callback of both the profile fetch and the
        // upload chain.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        backRl=(RelativeLayout) findViewById(R.id.rl_back);
        img01=(ImageView) findViewById(R.id.img01);
        img02=(ImageView) findViewById(R.id.img02);
        img03=(ImageView) findViewById(R.id.img03);
        opentime=(TextView) findViewById(R.id.opentime);
        img=(ImageView) findViewById(R.id.img);
        name=(TextView) findViewById(R.id.name);
        content=(TextView) findViewById(R.id.content);
        cataName =(TextView) findViewById(R.id.cataName);
        preferential=(TextView) findViewById(R.id.preferential);
        city=(TextView) findViewById(R.id.city);
        address=(TextView) findViewById(R.id.address);
        phone=(TextView) findViewById(R.id.phone);

        // The fetch is asynchronous, so the views stay empty until onResponse fills them.
        donet();
        backRl.setOnClickListener(this);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the check in onActivityResult; a max count of 1 means
                // only the first returned path matters.
                ImagePicker.getInstance().setMaxCount(1).start(ShopSetAct.this, 1);
            }
        });

    }

    private void donet()
    {
        // Loads the shop record for userid with a GET and copies its fields into the views.
        mMap.clear();
        mMap.put("id",  String.valueOf(userid));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.ShopUserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "店铺设置: " + result);
                codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(result);
                // Code 0 means success; any other code shows the server's message as a toast.
                if (codeandmsg.getCode() == 0) {
                    // The "data" object is taken out as a string and mapped by jsonToBusMember,
                    // which always returns a bean, so missing keys show up as empty text rather
                    // than skipping the update.
                    info = jsonToBusMember(FastJsonUtils.jobBean(result).optString("data"));
                    if (info != null) {
                        Glide.with(getApplicationContext()).load(info.getAvatar()).into(img);
                        Glide.with(getApplicationContext()).load(info.getShopsDoorImg()).into(img01);
                        Glide.with(getApplicationContext()).load(info.getShopsCashiImg()).into(img02);
                        Glide.with(getApplicationContext()).load(info.getShopsImg()).into(img03);
                        imgdata = info.getAvatar();

                        city.setText(info.getCity());
                        name.setText(info.getNickname());
                        address.setText(info.getAddress());
                        phone.setText(info.getMobile());
                        opentime.setText(info.getOpenTime());
                        preferential.setText(info.getPreferential());
                        content.setText(info.getContent());
                        cataName.setText(info.getCataName());
                    }

                } else {
                    Utils.Toast(ShopSetAct.this, codeandmsg.getMsg());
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }

    /**
     * Builds a MemberInfo from the shop JSON with some renamed keys: "name" becomes the nickname,
     * "img" the avatar and "detailName" the city. optString yields "" for any missing key, and a
     * JSONException is swallowed, so malformed input returns a bean with only the fields set
     * before the failure.
     */
    public MemberInfo jsonToBusMember(String json) {
        MemberInfo bean = new MemberInfo();
        try {
            JSONObject memberObject = new JSONObject(json);
            bean.setUid(memberObject.optString("id"));
            bean.setMobile(memberObject.optString("mobile"));
            bean.setNickname(memberObject.optString("name"));
            bean.setAvatar(memberObject.optString("img"));
            bean.setAddress(memberObject.optString("address"));
            bean.setCity(memberObject.optString("detailName"));
            bean.setCataName(memberObject.optString("cataName"));
            bean.setOpenTime(memberObject.optString("openTime"));
            bean.setPreferential(memberObject.optString("preferential"));
            bean.setContent(memberObject.optString("content"));
            bean.setShopsDoorImg(memberObject.optString("shopsDoorImg"));
            bean.setShopsImg(memberObject.optString("shopsImg"));
            bean.setShopsCashiImg(memberObject.optString("shopsCashiImg"));

        } catch (JSONException e) {
        }
        return bean;
    }


    /**
     * Callbacks for the image upload started in onActivityResult; a successful upload triggers a
     * second request that stores the new path on the shop record.
     */
    class update implements UpPhoneNet.onGetUpListener {

        @Override
        public void onSystemFail(int code, String errString) {
            dialoging.dismiss();
        }

        @Override
        public void onUpSuccess(String path, String json) {
            dialoging.dismiss();

            // The path returned by the upload service becomes the shop's new img value and the
            // fallback for later failed uploads.
            imgdata=path;

            mMap.clear();
            mMap.put("id",String.valueOf(userid));
            mMap.put("img",imgdata);

            // Second step of the change: the file is already on the server, and this POST links
            // its path to the shop identified by userid.
            NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopUpdateShop, mMap, new IResponseListener() {
                @Override
                public void onResponse(String result) {
                    dialoging.dismiss();
                    Log.e("9527", "商家端更新信息: " + result);
                    codeAndmsg codeandmsg = FastJsonUtils.CodeandMsg(result);
                    if (codeandmsg.getCode() == 0)
                    {
                        Utils.Toast(ShopSetAct.this, "用户信息更新成功");
                    }
                    else
                    {
                        Utils.Toast(ShopSetAct.this, codeandmsg.getMsg());
                    }
                }

                @Override
                public void onFail(HttpException e) {
                    dialoging.dismiss();
                    Log.e("9527", "商家端更新信息: " + e.toString());
                }
            });

            // Logged as soon as the POST is queued, before its response arrives.
            Log.e("9527", "头像上传成功: "+imgdata);
        }
        @Override
        public void onUpFail(int code, String errString) {
            // imgdata still holds the previous server path here, so reloading it undoes the local
            // preview set in onActivityResult.
            dialoging.dismiss();

            //恢复显示原头像
            Glide.with(getApplicationContext()).load(imgdata).into(img);
            Utils.Toast(ShopSetAct.this, "图片上传失败");
            Log.e("9527", "头像上传失败: ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker launched with request code 1 and a successful result is handled; every
        // result is still passed to super at the end.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("当前选中图片路径：\n\n");
            for (int i = 0; i < mImagePaths.size(); i++) {
                strBuffer.append(mImagePaths.get(i) + "\n\n");
            }
            Log.e("9527", "当前选中图片路径: " + mImagePaths.get(0));
            //上传图片

            //本地显示
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                // The preview appears before the upload finishes; onUpFail replaces it if the
                // upload fails.
                img.setImageBitmap(Utils.comp(bmp));

                File actualImage = new File(mImagePaths.get(0));
                // Produces a JPEG of at most 1920x1440 at quality 100 in the public Pictures
                // directory; the compressed copy is the one uploaded, not the original.
                File compressImage = new Compressor.Builder(this)
                        .setMaxWidth(1920)
                        .setMaxHeight(1440)
                        .setQuality(100)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(actualImage);

                cardAttestNet.EditMemberAvatar(Integer.parseInt(userid), compressImage);
                cardAttestNet.onSetUpListener(new ShopSetAct .update());
                // The dialog stays up until one of the update callbacks dismisses it.
                dialoging.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Returns true when the bitmap decoded; otherwise it tells the user the file may be damaged
     * and returns false.
     */
    boolean BitmapisNoll(Bitmap bitmap) {
        boolean is = true;
        //图片解码失败时提示文件损坏
        if (bitmap != null) {
            is = true;
        } else {
            is = false;
            Utils.Toast(ShopSetAct.this, "文件可能损坏，请选择重新上传");
        }
        return is;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_shop;
    }
}
