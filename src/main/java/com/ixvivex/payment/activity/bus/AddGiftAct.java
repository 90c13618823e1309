/*
 * Lets a shop user create a gift with up to four pictures, a chosen membership card, a quantity,
 * an end date and a rule text. Each picture is uploaded as soon as it is picked: onActivityResult
 * previews it, doNet compresses and uploads it with a slot label, and the update listener stores
 * the returned URL and reveals the next slot. The card comes back from MyChooseVipCardListAct and
 * the date from a CustomDatePicker, both written into TextViews that submission later reads.
 * Submitting checks the fields in a fixed order, then posts them with the comma-joined image URLs
 * to BaseAPI.GiftSave. On success it sends a local "updategift" broadcast and closes.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.MyChooseVipCardListAct;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.datepicker.CustomDatePicker;
import com.ixvivex.payment.datepicker.DateFormatUtils;
import com.ixvivex.payment.net.UpPhoneNet;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * 添加礼品
 */
public class AddGiftAct extends BaseActivity{
    private EditText et_cardname,et_mun,et_rule,et_upperLimit;
    private RelativeLayout rl_back;
    private TextView tv_datedetail,tv_type,tv_go;
    private ImageView iv_img01,iv_img02,iv_img03,iv_img04;
    /**
     * Request code for the card-list screen, though the result branch compares it with the result
     * code rather than the request code.
     */
    private static final int REQUESTCODE=1;
    /**
     * Request codes 2 to 5 identify which of the four picture slots an ImagePicker result belongs
     * to.
     */
    private static final int PHONE01=2;
    private static final int PHONE02=3;
    private static final int PHONE03=4;
    private static final int PHONE04=5;
    /**
     * styleId holds the chosen card id sent as cardId; type holds the label of the slot most
     * recently picked, which onUpFail uses to know which preview to reset.
     */
    String selected,styleId,type;
    /**
     * Paths returned by the last ImagePicker result; with a max count of 1 only index 0 is read,
     * and doNet reads it again after onActivityResult.
     */
    private ArrayList<String> mImagePaths;
    private Bitmap bmp;
    ACache aCache;
    /**
     * Reused request body, cleared before each submission so no key from an earlier attempt is
     * sent again.
     */
    private HashMap<String,String> mMap=new HashMap<>();
    private CustomDatePicker mDatePicker;
    private CustomDialog dialoging;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Reused for the joined URL list; it is emptied with setLength(0) before each append so
     * repeated submits do not grow it.
     */
    StringBuffer stringBuffer=new StringBuffer();
    /**
     * Uploaded URLs for slots one to four, each set only when that slot's upload succeeds.
     */
    String img01,img02,img03,img04;
    UpPhoneNet upDateNet=new UpPhoneNet();
    CommonDialog dialog;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_add_gift;
    }

    @Override
    protected void initData() {
        aCache=ACache.get(this);
        mLocalBroadcastManager= LocalBroadcastManager.getInstance(this);
        dialoging=new CustomDialog(this, R.style.CustomDialog,"数据提交中...");
        initDatePicker();
        et_cardname=(EditText)findViewById(R.id.et_cardname);
        et_mun=(EditText)findViewById(R.id.et_mun);
        rl_back=(RelativeLayout) findViewById(R.id.rl_back);
        et_rule=(EditText)findViewById(R.id.et_rule);
        et_upperLimit=(EditText)findViewById(R.id.et_upperLimit);
        tv_datedetail=(TextView)findViewById(R.id.tv_datedetail);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_go=(TextView)findViewById(R.id.tv_go);
        iv_img01=(ImageView) findViewById(R.id.iv_img01);
        iv_img02=(ImageView) findViewById(R.id.iv_img02);
        iv_img03=(ImageView) findViewById(R.id.iv_img03);
        iv_img04=(ImageView) findViewById(R.id.iv_img04);
        // The activity is itself the click listener, so every tap on these eight views is routed
        // through onClick.
        tv_go.setOnClickListener(this);
        tv_datedetail.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_img01.setOnClickListener(this);
        iv_img02.setOnClickListener(this);
        iv_img03.setOnClickListener(this);
        iv_img04.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        // Shake animation reused by every validation branch to point at the field that failed.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()){
            // Despite its name, this view opens the card-list screen; the chosen card's name is
            // written back into it.
            case R.id.tv_datedetail:
                intent.setClass(this,MyChooseVipCardListAct.class);
                startActivityForResult(intent,REQUESTCODE);
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
                break;
            // This view shows the date picker, and the picked date becomes the endTime field.
            case R.id.tv_type:
                mDatePicker.show(System.currentTimeMillis());
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_go:
                    // Slot one counts as empty while it still shows the photo_bg placeholder,
                    // compared by constant state; only this slot is required, and the other three
                    // may stay empty.
                    if (iv_img01.getDrawable().getConstantState().equals(getResources().getDrawable(R.mipmap.photo_bg).getConstantState())){
                                Utils.Toast(getApplicationContext(),"礼品图片至少为一张");
                                iv_img01.startAnimation(shake);
                            }
                            else if (et_cardname.getText().toString().length()==0){
                                Utils.Toast(getApplicationContext(),"请输入礼品名称");
                                et_cardname.startAnimation(shake);
                            }
                            else if (tv_datedetail.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(),"请选择会员卡");
                                tv_datedetail.startAnimation(shake);
                            }
                            else if (et_mun.getText().toString().length()==0){
                                Utils.Toast(getApplicationContext(),"请输入总数量");
                                et_mun.startAnimation(shake);
                            } else if (tv_type.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(),"请选择有效期");
                                tv_type.startAnimation(shake);
                            } else if (et_rule.getText().toString().length()==0){
                                Utils.Toast(getApplicationContext(),"请填写规则");
                                et_rule.startAnimation(shake);
                            }
                            else {
                                // Checks stop at the first failure, so only one toast and shake
                                // appear per tap.
                                dialoging.show();
                                stringBuffer.setLength(0);
                                // Any slot whose URL is still null is appended as the text "null"
                                // by string concatenation; for example, with only slot one
                                // uploaded the value reads "u1,null,null,null".
                                stringBuffer.append(img01+","+img02+","+img03+","+img04);
                                Log.e("9527", "图片集合: "+stringBuffer.toString());
                                dovipGiftNet();
                            }
                break;
            case R.id.iv_img01:
                ImagePicker.getInstance()
                        .setMaxCount(1)
                        .start(this,PHONE01);
                break;
            case R.id.iv_img02:
                ImagePicker.getInstance()
                        .setMaxCount(1)
                        .start(this,PHONE02);
                break;
            case R.id.iv_img03:
                ImagePicker.getInstance()
                        .setMaxCount(1)
                        .start(this,PHONE03);
                break;
            case R.id.iv_img04:
                ImagePicker.getInstance()
                        .setMaxCount(1)
                        .start(this,PHONE04);
                break;
        }
    }

    private void dovipGiftNet() {
        dialoging.show();
        mMap.clear();
        // Shop id comes from the ACache entry "User_id"; a missing entry sends a null value.
        mMap.put("shopId", aCache.getAsString("User_id"));
        mMap.put("name",et_cardname.getText().toString() );
        mMap.put("allCount", et_mun.getText().toString());
        // upperLimit is always sent as the fixed string "0"; et_upperLimit is not read.
        mMap.put("upperLimit", "0");
        // The date text exactly as CustomDatePicker's callback formatted it, with no time part.
        mMap.put("endTime", tv_type.getText().toString());
        mMap.put("rule", et_rule.getText().toString());
        mMap.put("giftPhotoUrl", stringBuffer.toString());
        mMap.put("cardId",styleId);
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.GiftSave, mMap, new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "添加会员卡: "+result);
                codeAndmsg info=FastJsonUtils.CodeandMsg(result);
                // A code of 0 counts as success; any other code shows the server's message and
                // keeps the form open for another try.
                if (info.getCode()==0){
                    Intent intent = new Intent();
                    // Local-only broadcast, seen only by receivers in this app registered for the
                    // "updategift" action.
                    intent.setAction("updategift");
                    mLocalBroadcastManager.sendBroadcast(intent);
                    Utils.Toast(AddGiftAct.this,"添加礼品成功");
                    finish();
                } else {
                    Utils.Toast(AddGiftAct.this,info.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // A transport failure only hides the dialog and logs; the user gets no toast, and
                // the form stays filled in.
                dialoging.dismiss();
                Log.e("9527", "添加会员卡: "+e.toString());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picture branch needs RESULT_OK, so a cancelled picker leaves the slot as it was.
        if (requestCode==PHONE01&&resultCode==RESULT_OK){
            mImagePaths = data.getStringArrayListExtra("selectItems");
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which the check
            // below turns into a toast with no upload.
            bmp=BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)){
                // The preview shows the bitmap after Utils.comp, while the upload is compressed
                // separately from the original file in doNet.
                iv_img01.setImageBitmap(Utils.comp(bmp));
                // Setting type records this slot as the latest one; in the other three branches it
                // is set after doNet has already started the upload.
                type="添加礼品第一张";
                doNet("添加礼品第一张");
            }
        }
        else if (requestCode==PHONE02&&resultCode==RESULT_OK){
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp=BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)){
                iv_img02.setImageBitmap(Utils.comp(bmp));
                doNet("添加礼品第二张");
                type="添加礼品第二张";
            }
        }
        else if (requestCode==PHONE03&&resultCode==RESULT_OK){
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp=BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)){
                iv_img03.setImageBitmap(Utils.comp(bmp));
                doNet("添加礼品第三张");
                type="添加礼品第三张";
            }
        }
        else if (requestCode==PHONE04&&resultCode==RESULT_OK){
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp=BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)){
                iv_img04.setImageBitmap(Utils.comp(bmp));
                doNet("添加礼品第四张");
                type="添加礼品第四张";
            }
        }
        else if (resultCode==REQUESTCODE){
            styleId=data.getStringExtra("cardId");
            tv_datedetail.setText(data.getStringExtra("cardname"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Returns true for a decoded bitmap; for null it toasts a damaged-file message and returns
     * false.
     */
    boolean BitmapisNoll(Bitmap bmp){
        boolean isOk;
        if (bmp!=null){
            isOk=true;
        }else {
            isOk=false;
            Utils.Toast(this,"文件可能损坏，请选择重新上传");
        }
        return isOk;
    }

    //压缩并上传礼品图片
    private void doNet(String paramiter) {
        // Scales down to fit within 1920 by 1440 and rewrites the image as JPEG at quality 100
        // into the public Pictures directory, then uploads that copy.
        Compressor mCompressor = new Compressor.Builder(this)
                .setMaxWidth(1920)
                .setMaxHeight(1440)
                .setQuality(100)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build();
        // The slot label passed here is handed back to onUpSuccess as t, and that is how a
        // returned URL finds its slot.
        upDateNet.UpPublicDateAvatar(paramiter,mCompressor.compressToFile(new File(mImagePaths.get(0))));
        // A new listener is set on the shared UpPhoneNet on every upload.
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    class update implements UpPhoneNet.onGetUpListener{
        @Override
        public void onSystemFail(int code, String msg) {
            onUpFail(code, msg);
        }

        @Override
        public void onUpSuccess(String url, String t) {
            dialoging.dismiss();
            // Success is matched on the label returned with the upload, not on type, so each URL
            // goes to the slot it was uploaded for.
            if (t.equals("添加礼品第一张")){
                img01=url;
                // Revealing the next slot only after the previous upload succeeds keeps pictures
                // in order, so slot n+1 cannot be picked before slot n has a URL.
                iv_img02.setVisibility(View.VISIBLE);
            }else if (t.equals("添加礼品第二张")){
                img02=url;
                iv_img03.setVisibility(View.VISIBLE);
            }else if (t.equals("添加礼品第三张")){
                img03=url;
                iv_img04.setVisibility(View.VISIBLE);
            }else if (t.equals("添加礼品第四张")){
                img04=url;
            }
            Log.e("9527", "图片上传成功: "+url );
        }

        @Override
        public void onUpFail(int code, String msg) {
            dialoging.dismiss();
            // Failure has no label, so the slot to reset is taken from type, the last slot picked;
            // the matching URL field keeps any earlier value.
            if (type.equals("添加礼品第一张")){
                iv_img01.setImageResource(R.mipmap.photo_bg);
            }else if (type.equals("添加礼品第二张")){
                iv_img02.setImageResource(R.mipmap.photo_bg);
            }else if (type.equals("添加礼品第三张")){
                iv_img03.setImageResource(R.mipmap.photo_bg);
            }else if (type.equals("添加礼品第四张")){
                iv_img04.setImageResource(R.mipmap.photo_bg);
            }
            Utils.Toast(AddGiftAct.this,"图片上传失败");
        }
    }
    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        // Dates can range from today up to 2999-12-30, so past dates cannot be picked.
        long beginTimestamp = System.currentTimeMillis();

        final long endTimestamp = DateFormatUtils.str2Long("2999-12-30", false);

        // 通过时间戳初始化日期，毫秒级别
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The formatted date is stored in tv_type and is later sent as endTime, and its
                // text replacing "请选择" is what lets validation pass.
                tv_type.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);

        // 允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }
}
