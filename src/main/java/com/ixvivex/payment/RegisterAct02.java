/*
 * Runs the second step of a merchant sign-up form. It receives the first step's values through the
 * launching Intent, lets the user pick one photo for each of eleven image slots and enter licence,
 * ID and account numbers, then submits everything in one POST. Tapping a slot stores a label in
 * type and opens the picker with that slot's request code. onActivityResult shows and uploads the
 * picked image, and the update listener saves the returned server path or resets the slot. The
 * confirm tap validates in a fixed order before doRegisterForBus sends the collected fields.
 */
package com.ixvivex.payment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.ixvivex.payment.Utils.BitmapUtil;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.net.UpPhoneNet;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class RegisterAct02 extends BaseActivity {
    RelativeLayout backRl;
    TextView goTv;

    /**
     * Eleven photo slots, in order img01 to img11. Each slot's drawable doubles as its upload
     * state, because validation treats a slot as empty while it still shows the photo_bg
     * placeholder.
     */
    private ImageView img01, img02, img03, img04, img05, img06, img07, img08, img09, img10, img11;
    /**
     * Holds the decoded bitmap of the latest pick. It is overwritten on every picker result and
     * only used to build the on-screen preview.
     */
    private Bitmap bmp;//选中的图片
    /**
     * Paths returned by the most recent picker result. doNet and doPubilcNet read index 0, so they
     * must run right after this list is set in onActivityResult.
     */
    private ArrayList<String> mImagePaths;
    /**
     * One progress dialog shared by image uploads and the final submission. Every success and
     * failure callback below dismisses it.
     */
    private CustomDialog dialoging;
    /**
     * Request parameters for the final POST. The same map is reused across attempts and refilled
     * each time.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * A single upload client serves all eleven slots, and each upload registers a new update
     * listener on it.
     */
    UpPhoneNet upDateNet = new UpPhoneNet();
    /**
     * Request codes 1 to 11 each tie one picker launch to one image slot, in the order img01 to
     * img11, so onActivityResult can tell which slot a result belongs to.
     */
    private static final int PHOTO_REQUEST_CUT1 = 1;
    private static final int PHOTO_REQUEST_CUT2 = 2;
    private static final int PHOTO_REQUEST_CUT3 = 3;
    private static final int PHOTO_REQUEST_CUT4 = 4;
    private static final int PHOTO_REQUEST_CUT5 = 5;
    private static final int PHOTO_REQUEST_CUT6 = 6;
    private static final int PHOTO_REQUEST_CUT7 = 7;
    private static final int PHOTO_REQUEST_CUT8 = 8;
    private static final int PHOTO_REQUEST_CUT9 = 9;
    private static final int PHOTO_REQUEST_CUT10 = 10;
    private static final int PHOTO_REQUEST_CUT11 = 11;
    /**
     * Label of the slot tapped last. onUpFail uses it to decide which slot to reset, while
     * onUpSuccess uses the label handed back by the upload client instead.
     */
    String type;

    private LinearLayout natureShopsLl01, natureShopsLl02;
    private EditText SettlementIdcardEt, legalIdcardEt, licenseNoEt;
    private EditText numberPubEt, numberPriEt;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_save02;
    }

    @Override
    protected void initData() {
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");

        // Copies the first step's values from the Intent extras, replacing the empty-string
        // defaults of the fields declared further down. The password stays plain text here and is
        // hashed only when the request is built.
        name = getIntent().getStringExtra("name");
        userName = getIntent().getStringExtra("userName");
        mobile = getIntent().getStringExtra("mobile");
        pcode = getIntent().getStringExtra("pcode");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        districtId = getIntent().getStringExtra("districtId");
        natureShops = getIntent().getStringExtra("natureShops");
        regionId = getIntent().getStringExtra("regionId");
        address = getIntent().getStringExtra("address");
        code = getIntent().getStringExtra("code");
        password = getIntent().getStringExtra("password");
        shopType = getIntent().getStringExtra("shopType");
        cateId = getIntent().getStringExtra("cateId");


        backRl = findViewById(R.id.rl_back);

        img01 = findViewById(R.id.iv_01);
        img02 = findViewById(R.id.iv_02);

        natureShopsLl01 = findViewById(R.id.ll_natureShops01);
        natureShopsLl02 = findViewById(R.id.ll_natureShops02);

        img03 = findViewById(R.id.iv_03);
        img04 = findViewById(R.id.iv_04);
        img05 = findViewById(R.id.iv_05);
        img06 = findViewById(R.id.iv_06);
        img07 = findViewById(R.id.iv_07);
        img08 = findViewById(R.id.iv_08);
        img09 = findViewById(R.id.iv_09);
        img10 = findViewById(R.id.iv_10);
        img11 = findViewById(R.id.iv_11);
        goTv = (TextView) findViewById(R.id.tv_go);

        licenseNoEt = findViewById(R.id.et_licenseNo);
        legalIdcardEt = findViewById(R.id.et_legalIdcard);
        SettlementIdcardEt = findViewById(R.id.et_SettlementIdcard);

        numberPubEt = findViewById(R.id.et_numberPub);
        numberPriEt = findViewById(R.id.et_numberPri);

        // Every tappable view routes to onClick, which switches on the view id.
        backRl.setOnClickListener(this);
        goTv.setOnClickListener(this);
        img01.setOnClickListener(this);
        img02.setOnClickListener(this);
        img03.setOnClickListener(this);
        img04.setOnClickListener(this);
        img05.setOnClickListener(this);
        img06.setOnClickListener(this);
        img07.setOnClickListener(this);
        img08.setOnClickListener(this);
        img09.setOnClickListener(this);
        img10.setOnClickListener(this);
        img11.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch handles one request code and runs only for RESULT_OK, so a cancelled pick
        // leaves the slot and its stored path untouched. Each branch decodes the first selected
        // path, shows a compressed copy via Utils.comp, and uploads the image under the slot's
        // label. Codes 9 to 11 are the shop photos and go through doPubilcNet instead of doNet.
        if (requestCode == PHOTO_REQUEST_CUT1 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img01.setImageBitmap(Utils.comp(bmp)); // 将图片显示在ImageView里//营业执照
            doNet("营业执照");
        } else if (requestCode == PHOTO_REQUEST_CUT2 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img02.setImageBitmap(Utils.comp(bmp)); // 将图片显示在ImageView里//法人身份证正面
            doNet("法人身份证正面");
        } else if (requestCode == PHOTO_REQUEST_CUT3 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img03.setImageBitmap(Utils.comp(bmp)); // 将图片显示在ImageView里//法人身份证背面
            doNet("法人身份证背面");
        } else if (requestCode == PHOTO_REQUEST_CUT4 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img04.setImageBitmap(Utils.comp(bmp)); // 结算人身份证正面
            doNet("结算人身份证正面");
        } else if (requestCode == PHOTO_REQUEST_CUT5 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img05.setImageBitmap(Utils.comp(bmp)); // 结算人身份证背面
            doNet("结算人身份证背面");
        } else if (requestCode == PHOTO_REQUEST_CUT6 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img06.setImageBitmap(Utils.comp(bmp)); // 开户许可证//对公转账
            doNet("开户许可证");
        } else if (requestCode == PHOTO_REQUEST_CUT7 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img07.setImageBitmap(Utils.comp(bmp)); // 对私账户正面
            doNet("对私账户正面");
        } else if (requestCode == PHOTO_REQUEST_CUT8 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img08.setImageBitmap(Utils.comp(bmp)); // 对私账户背面
            // The label uses 反面 although the inline note says 背面. onClick, onUpSuccess and
            // onUpFail all use the same 反面 spelling, so all four places must change together.
            doNet("对私账户反面");
        } else if (requestCode == PHOTO_REQUEST_CUT9 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img09.setImageBitmap(Utils.comp(bmp)); // 店铺门头
            doPubilcNet("店铺门头");
        } else if (requestCode == PHOTO_REQUEST_CUT10 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img10.setImageBitmap(Utils.comp(bmp)); // 收银台
            doPubilcNet("收银台");
        } else if (requestCode == PHOTO_REQUEST_CUT11 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            img11.setImageBitmap(Utils.comp(bmp)); // 店铺内景
            doPubilcNet("店铺内景");
        }
        // Every result, whether handled above or not, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the latest pick under the given label. BitmapUtil.compressImage prepares the file
     * from the first entry of mImagePaths, and the label travels with it so onUpSuccess can route
     * the returned path. The dialog stays up until a callback dismisses it.
     */
    private void doNet(String str) { //上传图片
        upDateNet.UpDateAvatar(str, BitmapUtil.compressImage(mImagePaths.get(0), str));
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    /**
     * Same flow as doNet but through UpPublicDateAvatar. It is used only for the three shop
     * photos: door front, cashier counter and interior.
     */
    private void doPubilcNet(String str) { //上传店铺图片
        upDateNet.UpPublicDateAvatar(str, BitmapUtil.compressImage(mImagePaths.get(0), str));
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        //动画
        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {
            case R.id.rl_back:    //返回
                finish();
                break;
            // Checks run in a fixed order and stop at the first gap, showing one toast and playing
            // the shake animation on that view. For example, with a licence number typed but img01
            // still on the placeholder, the tap ends at 请上传营业执照 and nothing later is checked.
            case R.id.tv_go: //确认
                Resources resources = getResources();
                // Constant state of the placeholder drawable. A slot whose drawable's constant
                // state equals this one is treated as not yet uploaded, which is how onUpFail's
                // reset to photo_bg makes a failed slot fail this check again.
                Drawable.ConstantState def = resources.getDrawable(R.mipmap.photo_bg).getConstantState();
                licenseNo = licenseNoEt.getText().toString();//营业执照编号
                legalIdcard = legalIdcardEt.getText().toString();//法人身份证号码
                SettlementIdcard = SettlementIdcardEt.getText().toString();//结算人身份证号码
                numberPub = numberPubEt.getText().toString();//对公账户
                numberPri = numberPriEt.getText().toString();//银行卡账户

                // Only empty input is rejected; the format of these numbers is not checked here.
                if (licenseNo.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入营业执照编号");
                    licenseNoEt.startAnimation(shakeAnimation);
                } else if (img01.getDrawable().getConstantState().equals(def)) {
                    Utils.Toast(getApplicationContext(), "请上传营业执照");
                    img01.startAnimation(shakeAnimation);
                } else if (legalIdcard.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入法人身份证号码");
                    legalIdcardEt.startAnimation(shakeAnimation);
                } else if (img02.getDrawable().getConstantState().equals(def)) {
                    Utils.Toast(getApplicationContext(), "请上传法人身份证正面照");
                    img02.startAnimation(shakeAnimation);
                } else if (img03.getDrawable().getConstantState().equals(def)) {
                    Utils.Toast(getApplicationContext(), "请上传法人身份证背面照");
                    img03.startAnimation(shakeAnimation);
                } else if (SettlementIdcard.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入结算人身份证号码");
                    SettlementIdcardEt.startAnimation(shakeAnimation);
                } else if (img04.getDrawable().getConstantState().equals(def)) {
                    Utils.Toast(getApplicationContext(), "请上传结算人身份证正面照");
                    img04.startAnimation(shakeAnimation);
                } else if (img05.getDrawable().getConstantState().equals(def)) {
                    Utils.Toast(getApplicationContext(), "请上传结算人身份证背面照");
                    img05.startAnimation(shakeAnimation);
                } else if (natureShops.equals("0")) { //对私
                    if (numberPri.length() == 0) {
                        Utils.Toast(getApplicationContext(), "请输入银行卡账户");
                        numberPriEt.startAnimation(shakeAnimation);
                    } else if (img07.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传对私账户正面照");
                        img07.startAnimation(shakeAnimation);
                    } else if (img08.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传对私账户背面照");
                        img08.startAnimation(shakeAnimation);
                    } else if (img09.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺门头照");
                        img09.startAnimation(shakeAnimation);
                    } else if (img10.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传收银台照");
                        img10.startAnimation(shakeAnimation);
                    } else if (img11.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺内景");
                        img11.startAnimation(shakeAnimation);
                    } else {
                        // The button is disabled before submitting so repeated taps cannot send
                        // duplicate requests. doRegisterForBus re-enables it only when the server
                        // rejects the request or it fails.
                        goTv.setClickable(false);
                        doRegisterForBus();
                    }

                } else if (natureShops.equals("1")) { //对公
                    if (numberPub.length() == 0) {
                        Utils.Toast(getApplicationContext(), "请输入对公账户");
                        numberPubEt.startAnimation(shakeAnimation);
                    } else if (img06.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传开户许可证");
                        img06.startAnimation(shakeAnimation);
                    } else if (img09.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺门头照");
                        img09.startAnimation(shakeAnimation);
                    } else if (img10.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传收银台照");
                        img10.startAnimation(shakeAnimation);
                    } else if (img11.getDrawable().getConstantState().equals(def)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺内景");
                        img11.startAnimation(shakeAnimation);
                    } else {
                        goTv.setClickable(false);
                        doRegisterForBus();
                    }
                }

                break;
            case R.id.iv_01:
                // The picker is limited to one image because onActivityResult reads only the first
                // path. type is set at launch, so it names this slot until another slot is tapped,
                // even if this pick is cancelled.
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT1);//营业执照
                type = "营业执照";
                break;
            case R.id.iv_02:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT2);//法人身份证正面
                type = "法人身份证正面";
                break;
            case R.id.iv_03:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT3);//法人身份证背面
                type = "法人身份证背面";
                break;
            case R.id.iv_04:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT4);//结算人身份证正面
                type = "结算人身份证正面";
                break;
            case R.id.iv_05:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT5);//结算人身份证背面
                type = "结算人身份证背面";
                break;
            case R.id.iv_06:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT6);//开户许可证
                type = "开户许可证";
                break;
            case R.id.iv_07:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT7);//对私账户正面
                type = "对私账户正面";
                break;
            case R.id.iv_08:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT8);//对私账户背面
                type = "对私账户反面";
                break;
            case R.id.iv_09:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT9);//店铺门头
                type = "店铺门头";
                break;
            case R.id.iv_10:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT10);//收银台
                type = "收银台";
                break;
            case R.id.iv_11:
                ImagePicker.getInstance().setMaxCount(1).start(this, PHOTO_REQUEST_CUT11);//店铺内景
                type = "店铺内景";
                break;
        }
    }

    //图片上传回调
    class update implements UpPhoneNet.onGetUpListener {
        /**
         * One update instance is created per upload, but all instances write into the same
         * activity fields. System-level failures are handled exactly like upload failures.
         */
        @Override
        public void onSystemFail(int code, String msg) {
            onUpFail(code, msg);
        }

        /**
         * Maps the label echoed back by the upload client to the field that doRegisterForBus
         * sends. An unrecognised label stores nothing and only logs. A re-upload to the same slot
         * overwrites the earlier path.
         */
        @Override
        public void onUpSuccess(String path, String type) {
            dialoging.dismiss();
            if (type.equals("营业执照")) {
                license = path;//营业执照
            } else if (type.equals("法人身份证正面")) {
                legalIdcardPicP = path;//法人身份证照（正面）
            } else if (type.equals("法人身份证背面")) {
                legalIdcardPicS = path;//法人身份证照（反面）
            } else if (type.equals("结算人身份证正面")) {
                SettlementIdcardPicP = path;//结算人身份证照（正面）
            } else if (type.equals("结算人身份证背面")) {
                SettlementIdcardPicS = path;//结算人身份证照（反面）
            } else if (type.equals("开户许可证")) {
                numberPubImg = path;//开户许可证（对公）
            } else if (type.equals("对私账户正面")) {
                numberPriImgPub = path;//个人账户照片（正面）
            } else if (type.equals("对私账户反面")) {
                numberPriImgPri = path;//个人账户照片（反面）
            } else if (type.equals("店铺门头")) {
                shopsDoorImg = path;//店铺门头照片
            } else if (type.equals("收银台")) {
                shopsCashiImg = path;//店铺内收银台照片
            } else if (type.equals("店铺内景")) {
                shopsImg = path;//店铺内全景照片
            }

            Log.e("9527", "图片上传成功: " + path);
        }

        /**
         * Resets the slot named by type (the last tapped slot) back to the placeholder, so the
         * confirm check demands that photo again. For example, a failed 收银台 upload returns img10
         * to photo_bg, and submission then stops at 请上传收银台照.
         */
        @Override
        public void onUpFail(int code, String msg) {
            dialoging.dismiss();
            if (type.equals("营业执照")) {
                img01.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("法人身份证正面")) {
                img02.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("法人身份证背面")) {
                img03.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("结算人身份证正面")) {
                img04.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("结算人身份证背面")) {
                img05.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("开户许可证")) {
                img06.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("对私账户正面")) {
                img07.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("对私账户反面")) {
                img08.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("店铺门头")) {
                img09.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("收银台")) {
                img10.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("店铺内景")) {
                img11.setImageResource(R.mipmap.photo_bg);
            }
            Utils.Toast(RegisterAct02.this, "图片上传失败");
        }
    }

    /**
     * Each field defaults to an empty string, so any photo path that was never set still goes out
     * as "" instead of leaving its key out. For example, a "0" shop that never uploads img06 sends
     * numberPubImg as "".
     */
    String name = "", userName = "", mobile = "", pcode = "", provinceId = "", cityId = "";
    String districtId = "", natureShops = "", regionId = "", address = "", code = "", password = "";
    String shopType = "", cateId = "", licenseNo = "", license = "", legalIdcard = "", legalIdcardPicP = "";
    String legalIdcardPicS = "", SettlementIdcard = "", SettlementIdcardPicP = "", SettlementIdcardPicS = "";
    String numberPub = "", numberPubImg = "", numberPri = "", numberPriImgPub = "", numberPriImgPri = "";
    String shopsImg = "", shopsDoorImg = "", shopsCashiImg = "";

    /**
     * Builds the request from every collected field and posts it to BaseAPI.ShopEnter. The button
     * disabled by onClick is re-enabled only on the error paths, because success leaves this
     * screen.
     */
    private void doRegisterForBus() {
        dialoging.show();
        // Cleared first so nothing from an earlier attempt remains in the reused map before the
        // keys are written again.
        mMap.clear();
        mMap.put("pcode", pcode);
        mMap.put("name", name);
        mMap.put("mobile", mobile);
        mMap.put("address", address);
        mMap.put("userName", userName);
        mMap.put("code", code);
        mMap.put("provinceId", provinceId);
        mMap.put("cityId", cityId);
        mMap.put("districtId", districtId);
        mMap.put("regionId", regionId);
        // The password is the only value transformed before sending: it goes out as its MD5 digest
        // from MD5Util. The other values go out as entered or as returned by uploads.
        mMap.put("password", MD5Util.md5(password));
        mMap.put("shopType", shopType);//店铺类型
        mMap.put("cateId", cateId);//经营类目Id
        mMap.put("license", license);//营业执照照片
        mMap.put("licenseNo", licenseNo);//营业执照编号
        mMap.put("legalIdcard", legalIdcard);//法人身份证号码
        mMap.put("legalIdcardPicP", legalIdcardPicP);//法人身份证照（正面）
        mMap.put("legalIdcardPicS", legalIdcardPicS);//法人身份证照（反面）
        mMap.put("SettlementIdcard", SettlementIdcard);//结算人身份证号码
        mMap.put("SettlementIdcardPicP", SettlementIdcardPicP);//结算人身份证照（正面）
        mMap.put("SettlementIdcardPicS", SettlementIdcardPicS);//结算人身份证照（反面）
        mMap.put("numberPub", numberPub);//对公账户
        mMap.put("numberPubImg", numberPubImg);//开户许可证（对公）
        mMap.put("numberPri", numberPri);//个人账户
        mMap.put("numberPriImgPub", numberPriImgPub);//个人账户照片（正面）
        mMap.put("numberPriImgPri", numberPriImgPri);//个人账户照片（反面）
        mMap.put("shopsImg", shopsImg);//店铺内全景照片
        mMap.put("shopsDoorImg", shopsDoorImg);//店铺门头照片
        mMap.put("shopsCashiImg", shopsCashiImg);//店铺内收银台照片
        mMap.put("natureShops", natureShops);//对公对私
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopEnter, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "入驻商家: " + response);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(response);
                // This local code is the server's result code and hides the code field inside this
                // callback; 0 means the request was accepted.
                int code = cm.getCode();
                if (code == 0) {
                    JSONObject object = null;
                    try {
                        // The data member is parsed again as a JSON object to read time and num.
                        // These two values are forwarded to RegisterActFinish.
                        object = new JSONObject(FastJsonUtils.jobBean(response).optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String time = object.optString("time");
                    String num = object.optString("num");

                    Intent intent = new Intent();
                    intent.setClass(RegisterAct02.this, RegisterActFinish.class);
                    intent.putExtra("time", time);
                    intent.putExtra("num", num);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    // Finishing removes this step from the back stack, so Back from the finish
                    // screen does not return to the form.
                    finish();
                } else {
                    // On rejection the button is re-enabled and the server's msg is shown, so the
                    // user can correct the form and resubmit. The uploaded paths are kept for the
                    // next attempt.
                    goTv.setClickable(true);
                    Utils.Toast(getApplication(), cm.getMsg());
                }
            }

            // Transport failures end the same way as a rejection, but they show the exception text
            // instead of a server message.
            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "入驻商家: " + e.toString());
                goTv.setClickable(true);
                Utils.Toast(RegisterAct02.this, e.toString());
            }
        });
    }

}
