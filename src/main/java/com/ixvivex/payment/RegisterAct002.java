/*
 * Runs the second step of a merchant sign-up form: it collects licence, legal-person, settlement
 * and store details, uploads each photo once it is picked, and posts all of it in one request.
 * initData reads the first step's Intent extras and, unless the cached "MEMBEROBJECT" string is
 * the new-user marker, refills the form from it as a draft. onClick opens list sheets, the date
 * picker, image pickers or child activities, and onActivityResult stores what they return. The
 * update callback files each upload result under its slot's field. tv_go runs ordered checks, then
 * doRegisterForBus posts mMap to BaseAPI.ShopEnter.
 */
package com.ixvivex.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.BasisTimesUtils;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.bus.ChooseAddressOnLineForRegisterActivity;
import com.ixvivex.payment.activity.bus.MccActivity;
import com.ixvivex.payment.activity.bus.WXandZFBMccActivity;
import com.ixvivex.payment.activity.user.BankListAct;
import com.ixvivex.payment.activity.user.BankZhiHangListAct;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.data.ShopsOfShopsDetailVo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.datepicker.CustomDatePicker;
import com.ixvivex.payment.datepicker.DateFormatUtils;
import com.ixvivex.payment.net.UpPhoneNet;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CustomDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class RegisterAct002 extends BaseActivity {

    /**
     * Request codes for the eight image slots, one per ImageView img01 to img08. Codes 5 to 8
     * equal BANKLIST01, BANKLIST02, RETURNADDRESS and RETURNMCC, so onActivityResult tells the two
     * kinds apart by resultCode: photo results must be RESULT_OK, list results must be 3.
     */
    private static final int PHOTO_REQUEST_CUT1 = 1;
    private static final int PHOTO_REQUEST_CUT2 = 2;
    private static final int PHOTO_REQUEST_CUT3 = 3;
    private static final int PHOTO_REQUEST_CUT4 = 4;
    private static final int PHOTO_REQUEST_CUT5 = 5;
    private static final int PHOTO_REQUEST_CUT6 = 6;
    private static final int PHOTO_REQUEST_CUT7 = 7;
    private static final int PHOTO_REQUEST_CUT8 = 8;
    private static final int REQUESTCODE02 = 2;
    /**
     * Request codes for the child pickers (address, categories, banks); their replies are read
     * only when they finish with resultCode 3, and the requestCode then picks which field is
     * updated.
     */
    private static final int RETURNADDRESS = 7;
    private static final int RETURNMCC = 8;
    private static final int BANKLIST01 = 5;
    private static final int BANKLIST02 = 6;
    private static final int BANKLIST04 = 9;
    private static final int BANKLIST05 = 10;
    private static final int RETURNMCCWEIXIN = 11;
    private static final int RETURNMCCZHIFUBAO = 12;
    /**
     * Cache handle, read once in initData for the "MEMBEROBJECT" draft string.
     */
    private ACache aCache;

    private RadioGroup radioGroup;
    private RadioGroup radioGroup2;
    private EditText etbusinessLicenseName;
    private EditText etbusinessLicenseCode;
    private EditText etorganizationCode;
    private EditText etlawyerName;
    private EditText etlawyerCertNo;
    private EditText etlicenceAccount;
    private EditText etlicenceAccountNo;
    private EditText etsettleAccountNo;
    private EditText etcontactPhone;
    private EditText etemail;
    private EditText etopenBankReservePhone;
    RadioButton r1;
    RadioButton r2;
    RadioButton r3;
    RadioButton r4;
    private EditText etbusinessScope;
    RelativeLayout backRl;
    private LinearLayout ll_organization;
    private LinearLayout ll_licence;
    TextView goTv;

    private RelativeLayout rl_businessLicenseTo;
    private RelativeLayout rl_certificateTo;

    TextView tvmerchantType;
    TextView tvisCc;
    TextView tvbusinessLicenseTo;
    TextView tvorganizationCodeFrom;
    TextView tvorganizationCodeTo;
    TextView tvcertificateTo;
    TextView tvbusinessAddress;

    TextView tvmcc;
    TextView tvweixinmcc;
    TextView tvzhifubaomcc;
    TextView tvsettleAccount;
    TextView tvlicenceOpenBank;
    TextView tvlicenceOpenSubBank;
    TextView tvopenBank;
    TextView tvopenSubBank;
    TextView tvsettleAccountType;

    private ImageView img01;
    private ImageView img02;
    private ImageView img03;
    private ImageView img04;
    private ImageView img05;
    private ImageView img06;
    private ImageView img07;
    private ImageView img08;
    ButtomDialogView dialogView;
    View view;
    TextView title;
    ListView listView;
    MyAdapter adapter;

    /**
     * Request parameters for the submit; cleared and refilled on every doRegisterForBus call, so
     * no value from an earlier attempt survives.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * Progress dialog shared by the image uploads and the submit; each success and failure
     * callback dismisses it.
     */
    private CustomDialog dialoging;
    /**
     * One uploader for all eight slots; each upload call registers a fresh update listener on it
     * before showing the progress dialog.
     */
    UpPhoneNet upDateNet = new UpPhoneNet();
    /**
     * 1, 2 or 3 after a merchant-type choice or a draft restore, 0 before; sent as "merchantType"
     * and used by the settlement-name and section-visibility rules.
     */
    int merchantTypeId;
    /**
     * 1 for the first licence-type option, 0 for the second; the int default is also 0, so code
     * that must know whether a choice was made compares the tvisCc text with the "请选择" placeholder
     * instead.
     */
    int tvisCcId;
    /**
     * Last decoded bitmap; used only to check that the chosen file decodes and to build the
     * preview.
     */
    private Bitmap bmp;
    /**
     * Paths returned by the image picker under "selectItems"; only index 0 is read because every
     * picker is started with a max count of 1, and doNet/doPubilcNet read it again to compress
     * that same file.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Label of the image slot whose picker was opened last; onUpFail reads it to know which
     * preview to reset.
     */
    String type;

    /**
     * Values from the first registration step, replaced in initData by Intent extras and forwarded
     * unchanged in doRegisterForBus; a missing extra makes the field null rather than empty.
     */
    String merchantName = "";
    String shortName = "";
    String mobile = "";
    String pcode = "";
    String provinceId = "";
    String cityId = "";
    String districtId = "";
    String regionId = "";
    String registerAddress = "";
    String code = "";
    String password = "";
    String cateId = "";


    /**
     * Form values copied from the inputs when tv_go is pressed. The photo fields hold the data
     * string from a successful upload and stay empty until one succeeds while this activity is
     * open.
     */
    String businessLicenseCode = "";
    String businessLicenseName = "";
    String organizationCode = "";
    String lawyerName = "";
    String lawyerCertNo = "";
    String licenceAccount = "";
    String licenceAccountNo = "";
    String settleAccountNo = "";
    String contactPhone = "";
    String email = "";
    String openBankReservePhone = "";
    String lawyerCertPhotoFront = "";
    String lawyerCertPhotoBack = "";
    String businessLicensePhoto = "";
    String organizationCodePhoto = "";
    String openingLicenseAccountPhoto = "";
    String storeHallPhoto = "";
    String storeHeadPhoto = "";
    String storeCashierPhoto = "";
    String businessScope = "";
    String openBankCode = "";
    String openBank = "";
    String openSubBank = "";
    String businessAddress = "";
    String province = "";
    String city = "";
    String area = "";
    String mcc = "";
    String applyScope = "";
    String licenceOpenBank = "";
    String licenceOpenSubBank = "";

    /**
     * Today as yyyy-MM-dd; the initial text of the licence and certificate end-date rows, and the
     * text they return to when a long-term radio is checked.
     */
    String nowTime;

    /**
     * Either the long-term marker "长期" or the date text chosen in the picker; sent as is under
     * "businessLicenseTo" and "certificateTo".
     */
    String businessLicenseTo = "长期";
    String certificateTo = "长期";

    /**
     * Category ids and names from WXandZFBMccActivity, opened with type "1" for weixin and "2" for
     * zhifubao; the ids are sent, while the names sent at submit are read back from the TextViews.
     */
    String weixinmccId = "";
    String weixinmccname = "";
    String zhifubaomccId = "";
    String zhifubaomccname = "";
    /**
     * 0 until chosen, 1 for 对公账户, 2 for 法人账户; picking merchant type 3 forces 2.
     */
    int settleAccountTypeId = 0;
    /**
     * Which date row the shared picker writes into: 2 licence end, 3 organization-code start, 4
     * organization-code end, 6 certificate end. onClick sets it next to each show call and the
     * picker callback reads it.
     */
    int timeIndex = 1;
    private CustomDatePicker mDatePicker;

    /**
     * Backing list reused by all three bottom sheets; each sheet clears and refills it, so an item
     * index from onItemClick refers to the sheet built last.
     */
    ArrayList<String> strs = new ArrayList<String>();
    /**
     * Draft JSON from the cache or the new-user marker; MEMBERID is the record id sent as "id".
     */
    String memberObject="";
    String MEMBERID="";

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        // The cached string decides further down whether the form is refilled from a draft.
        memberObject=aCache.getAsString("MEMBEROBJECT");
        MEMBERID=getIntent().getStringExtra("MEMBERID");
        // Without a MEMBERID extra the id becomes "0", which doRegisterForBus sends as the "id"
        // parameter.
        if(MEMBERID==null){
            MEMBERID="0";
        }
        Log.e("9527","重新注册id: "+MEMBERID);
        // Created before any listener is attached, so every upload or submit path can show it.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        // The date picker must exist before a date row can be clicked, since onClick calls show on
        // it directly.
        initDatePicker();
        // First-step values; they are only forwarded in doRegisterForBus, where password is hashed
        // with MD5Util.md5 before sending.
        merchantName = getIntent().getStringExtra("merchantName");
        shortName = getIntent().getStringExtra("shortName");
        mobile = getIntent().getStringExtra("mobile");
        pcode =  getIntent().getStringExtra("pcode");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        districtId = getIntent().getStringExtra("districtId");
        regionId = getIntent().getStringExtra("regionId");
        registerAddress = getIntent().getStringExtra("registerAddress");
        code = getIntent().getStringExtra("code");
        password = getIntent().getStringExtra("password");


        // Formatted once here; a form left open past midnight keeps the earlier date as its
        // default.
        nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        backRl = findViewById(R.id.rl_back);
        goTv = findViewById(R.id.tv_go);
        img01 = (ImageView) findViewById(R.id.img01);
        img02 = (ImageView) findViewById(R.id.img02);
        img03 = (ImageView) findViewById(R.id.img03);
        img04 = (ImageView) findViewById(R.id.img04);
        img05 = (ImageView) findViewById(R.id.img05);
        img06 = (ImageView) findViewById(R.id.img06);
        img07 = (ImageView) findViewById(R.id.img07);
        img08 = (ImageView) findViewById(R.id.img08);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);

        etbusinessLicenseCode = (EditText) findViewById(R.id.etbusinessLicenseCode);

        tvbusinessAddress = (TextView) findViewById(R.id.tvbusinessAddress);
        tvsettleAccount = (TextView) findViewById(R.id.tvsettleAccount);
        tvmerchantType = (TextView) findViewById(R.id.tvmerchantType);
        r1 = (RadioButton) findViewById(R.id.radiobut1);
        r2 = (RadioButton) findViewById(R.id.radiobut2);
        r3 = (RadioButton) findViewById(R.id.radiobut11);
        r4 = (RadioButton) findViewById(R.id.radiobut22);

        tvmcc = (TextView) findViewById(R.id.tvmcc);
        tvweixinmcc = (TextView) findViewById(R.id.tvweixinmcc);
        tvzhifubaomcc = (TextView) findViewById(R.id.tvzhifubaomcc);
        etbusinessLicenseName = (EditText) findViewById(R.id.etbusinessLicenseName);
        etorganizationCode = (EditText) findViewById(R.id.etorganizationCode);
        etlawyerName = (EditText) findViewById(R.id.etlawyerName);
        etlawyerCertNo = (EditText) findViewById(R.id.etlawyerCertNo);
        etlicenceAccount = (EditText) findViewById(R.id.etlicenceAccount);
        etlicenceAccountNo = (EditText) findViewById(R.id.etlicenceAccountNo);

        etsettleAccountNo = (EditText) findViewById(R.id.etsettleAccountNo);
        etcontactPhone = (EditText) findViewById(R.id.etcontactPhone);
        etemail = (EditText) findViewById(R.id.etemail);


        rl_businessLicenseTo = (RelativeLayout) findViewById(R.id.rl_businessLicenseTo);
        rl_certificateTo = (RelativeLayout) findViewById(R.id.rl_certificateTo);

        ll_organization = (LinearLayout) findViewById(R.id.ll_organization);
        ll_licence = (LinearLayout) findViewById(R.id.ll_licence);
        etopenBankReservePhone = (EditText) findViewById(R.id.etopenBankReservePhone);
        tvisCc = (TextView) findViewById(R.id.tvisCc);
        tvbusinessLicenseTo = (TextView) findViewById(R.id.tvbusinessLicenseTo);
        etbusinessScope = (EditText) findViewById(R.id.etbusinessScope);

        tvorganizationCodeFrom = (TextView) findViewById(R.id.tvorganizationCodeFrom);
        tvorganizationCodeTo = (TextView) findViewById(R.id.tvorganizationCodeTo);
        tvcertificateTo = (TextView) findViewById(R.id.tvcertificateTo);

        tvlicenceOpenBank = (TextView) findViewById(R.id.tvlicenceOpenBank);
        tvlicenceOpenSubBank = (TextView) findViewById(R.id.tvlicenceOpenSubBank);

        tvopenBank = (TextView) findViewById(R.id.tvopenBank);
        tvopenSubBank = (TextView) findViewById(R.id.tvopenSubBank);
        tvsettleAccountType = (TextView) findViewById(R.id.tvsettleAccountType);

        // Every clickable row, button and image slot routes to onClick, which switches on the view
        // id.
        tvisCc.setOnClickListener(this);
        tvmcc.setOnClickListener(this);
        tvweixinmcc.setOnClickListener(this);
        tvzhifubaomcc.setOnClickListener(this);
        tvmerchantType.setOnClickListener(this);


        tvbusinessLicenseTo.setOnClickListener(this);
        tvorganizationCodeFrom.setOnClickListener(this);
        tvorganizationCodeTo.setOnClickListener(this);
        tvcertificateTo.setOnClickListener(this);

        tvbusinessAddress.setOnClickListener(this);
        tvlicenceOpenBank.setOnClickListener(this);
        tvlicenceOpenSubBank.setOnClickListener(this);
        tvopenBank.setOnClickListener(this);
        tvopenSubBank.setOnClickListener(this);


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

        tvsettleAccountType.setOnClickListener(this);

        // Both end-date rows start at today; the long-term radio listeners reset them to this same
        // value.
        tvbusinessLicenseTo.setText(nowTime);
        tvcertificateTo.setText(nowTime);

        // Draft restore: the cached JSON is parsed into ShopsOfShopsDetailVo and copied into
        // fields and views. Merchant type "1", "2" or "3" sets both id and label, and only "2"
        // shows the ll_licence section; any other value leaves merchantTypeId at 0 and the label
        // untouched.
        if(!memberObject.equals("新用户")){
            Log.e("9527","草稿: "+memberObject);
            ShopsOfShopsDetailVo shopsOfShopsDetailVo = FastJsonUtils.jobBean(memberObject, ShopsOfShopsDetailVo.class);
            Log.e("9527","MerchantType: "+shopsOfShopsDetailVo.getMerchantType());
            if(shopsOfShopsDetailVo.getMerchantType().equals("1")){
                merchantTypeId=1;
                tvmerchantType.setText("个体工商户");
            }else if(shopsOfShopsDetailVo.getMerchantType().equals("2")){
                merchantTypeId=2;
                tvmerchantType.setText("企业");
                ll_licence.setVisibility(View.VISIBLE);
            }else if(shopsOfShopsDetailVo.getMerchantType().equals("3")){
                merchantTypeId=3;
                tvmerchantType.setText("个人（小微）");
            }

            Log.e("9527","IsCc: "+shopsOfShopsDetailVo.getIsCc());
            // isCc "0" sets tvisCcId 0 and reveals ll_organization; "1" leaves that section as
            // laid out.
            if(shopsOfShopsDetailVo.getIsCc().equals("1")){
                tvisCcId=1;
                tvisCc.setText("已三证合一");
            }else if(shopsOfShopsDetailVo.getIsCc().equals("0")){
                tvisCcId=0;
                tvisCc.setText("未三证合一");
                ll_organization.setVisibility(View.VISIBLE);
            }

            etbusinessLicenseName.setText(shopsOfShopsDetailVo.getBusinessLicenseName());
            etbusinessLicenseCode.setText(shopsOfShopsDetailVo.getLicenseNo());
            etbusinessScope.setText(shopsOfShopsDetailVo.getBusinessScope());
            if(shopsOfShopsDetailVo.getOrganizationCode()!=null){
                etorganizationCode.setText(shopsOfShopsDetailVo.getOrganizationCode());
            }

            // Constant-first equals copes with a null end date. These setChecked calls run before
            // the radio-group listeners are attached at the end of initData, so they do not
            // trigger radioGrouplisten.
            if("长期".equals(shopsOfShopsDetailVo.getBusinessLicenseTo())){
                r1.setChecked(true);
                r2.setChecked(false);
                rl_businessLicenseTo.setVisibility(View.GONE);
                businessLicenseTo = "长期";
            }else {
                r1.setChecked(false);
                r2.setChecked(true);
                rl_businessLicenseTo.setVisibility(View.VISIBLE);
                // A stored date is converted by BasisTimesUtils.getLongTimeOfYMD and shown through
                // String.valueOf, and that displayed text becomes businessLicenseTo. With a null
                // date r2 is checked but the row keeps today's text and businessLicenseTo keeps
                // its "长期" default.
                if (shopsOfShopsDetailVo.getBusinessLicenseTo() != null) {
                    tvbusinessLicenseTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(shopsOfShopsDetailVo.getBusinessLicenseTo())));
                    businessLicenseTo = tvbusinessLicenseTo.getText().toString();
                }
            }

            // Same rule for the certificate end date, using r3/r4, rl_certificateTo and
            // certificateTo.
            if("长期".equals(shopsOfShopsDetailVo.getCertificateTo())){
                r3.setChecked(true);
                r4.setChecked(false);
                rl_certificateTo.setVisibility(View.GONE);
                certificateTo = "长期";
            }else {
                r3.setChecked(false);
                r4.setChecked(true);
                rl_certificateTo.setVisibility(View.VISIBLE);
                if (shopsOfShopsDetailVo.getCertificateTo() != null) {
                    tvcertificateTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(shopsOfShopsDetailVo.getCertificateTo())));
                    certificateTo = tvcertificateTo.getText().toString();
                }
            }

            Log.e("9527","SettleAccountType: "+shopsOfShopsDetailVo.getSettleAccountType());
            // Settlement type "1" or "2" sets both the label and settleAccountTypeId; any other
            // value leaves the id at 0.
            if(shopsOfShopsDetailVo.getSettleAccountType().equals("1")){
                tvsettleAccountType.setText("对公账户");
                settleAccountTypeId = 1;
            }else if(shopsOfShopsDetailVo.getSettleAccountType().equals("2")){
                tvsettleAccountType.setText("法人账户");
                settleAccountTypeId = 2;
            }

            // Organization-code dates go through the same conversion but live only in the
            // TextViews, which doRegisterForBus reads at submit.
            if(shopsOfShopsDetailVo.getOrganizationCodeFrom()!=null){
                tvorganizationCodeFrom.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(shopsOfShopsDetailVo.getOrganizationCodeFrom())));
            }
            if(shopsOfShopsDetailVo.getOrganizationCodeTo()!=null){
                tvorganizationCodeTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(shopsOfShopsDetailVo.getOrganizationCodeTo())));
            }
              // Address ids are restored into fields because the submit sends province, city and
              // area from these fields, not from the address row.
              province = shopsOfShopsDetailVo.getProvince();
              city = shopsOfShopsDetailVo.getCity();
              area = shopsOfShopsDetailVo.getArea();
            tvbusinessAddress.setText(shopsOfShopsDetailVo.getBusinessAddress());
             businessAddress = shopsOfShopsDetailVo.getBusinessAddress();
             // mcc and the two category ids come from the draft; applyScope is not restored, but
             // the submit reads it from tvmcc, which now shows the draft's value.
             mcc = shopsOfShopsDetailVo.getMcc();
            tvmcc.setText(shopsOfShopsDetailVo.getApplyScope());
            tvweixinmcc.setText(shopsOfShopsDetailVo.getWechatBusinessName());
            weixinmccId= shopsOfShopsDetailVo.getWechatBusinessId();
            tvzhifubaomcc.setText(shopsOfShopsDetailVo.getAlipayMccName());
            zhifubaomccId= shopsOfShopsDetailVo.getAlipayMcc();

              // Bank names and openBankCode are restored into fields because the submit sends the
              // fields, not the row texts; picking a bank again overwrites them.
              licenceOpenSubBank = shopsOfShopsDetailVo.getLicenceOpenSubBank();
              licenceOpenBank = shopsOfShopsDetailVo.getLicenceOpenBank();
              openBankCode = shopsOfShopsDetailVo.getOpenBankCode();
              openBank = shopsOfShopsDetailVo.getOpenBank();
              openSubBank = shopsOfShopsDetailVo.getOpenSubBank();
            etlawyerName.setText(shopsOfShopsDetailVo.getUserName());
            etlawyerCertNo.setText(shopsOfShopsDetailVo.getLegalIdcard());
            if(shopsOfShopsDetailVo.getLicenceAccount()!=null){
                etlicenceAccount.setText(shopsOfShopsDetailVo.getLicenceAccount());
            }
            if(shopsOfShopsDetailVo.getLicenceAccountNo()!=null){
                etlicenceAccountNo.setText(shopsOfShopsDetailVo.getLicenceAccountNo());
            }
            if(shopsOfShopsDetailVo.getLicenceOpenBank()!=null){
                tvlicenceOpenBank.setText(shopsOfShopsDetailVo.getLicenceOpenBank());
            }
            if(shopsOfShopsDetailVo.getLicenceOpenSubBank()!=null){
                tvlicenceOpenSubBank.setText(shopsOfShopsDetailVo.getLicenceOpenSubBank());
            }
            // The settlement-account name is set directly here; the two text watchers are attached
            // only after this block, so the setText calls above do not recompute it.
            tvsettleAccount.setText(shopsOfShopsDetailVo.getSettleAccount());
            etsettleAccountNo.setText(shopsOfShopsDetailVo.getSettleAccountNo());
            tvopenBank.setText(shopsOfShopsDetailVo.getOpenBank());
            tvopenSubBank.setText(shopsOfShopsDetailVo.getOpenSubBank());
            etopenBankReservePhone.setText(shopsOfShopsDetailVo.getOpenBankReservePhone());
            etcontactPhone.setText(shopsOfShopsDetailVo.getContactPhone());
            etemail.setText(shopsOfShopsDetailVo.getEmail());
        }

        // Keeps tvsettleAccount in step with the legal-person name. Rule, repeated in three other
        // places: merchant type 1 or 2 with settlement type 1 shows merchantName; type 1 or 2 with
        // settlement type 2 shows the legal-person name; type 3 shows the licence name; an empty
        // edit or either selector on "请选择" clears it. Example: type 2, settlement 2, typed "A"
        // shows "A".
        etlawyerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty edit clears the name even in the merchantName case, until the next
                // change in either name field or in a sheet.
                if(editable.toString().length()>0){
                    if(!tvmerchantType.getText().toString().equals("请选择")&&!tvsettleAccountType.getText().toString().equals("请选择")){
                        if((merchantTypeId==1&&settleAccountTypeId==1)||(merchantTypeId==2&&settleAccountTypeId==1)){
                            tvsettleAccount.setText(merchantName);
                        }else if((merchantTypeId==1&&settleAccountTypeId==2)||(merchantTypeId==2&&settleAccountTypeId==2)){
                            if(etlawyerName.getText().toString().length()!=0){
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            }else {
                                tvsettleAccount.setText(null);
                            }
                        }else if(merchantTypeId==3){
                            if(etbusinessLicenseName.getText().toString().length()!=0){
                                tvsettleAccount.setText(etbusinessLicenseName.getText().toString());
                            }else {
                                tvsettleAccount.setText(null);
                            }
                        }
                    }else{
                        tvsettleAccount.setText(null);
                    }
                }else {
                    tvsettleAccount.setText(null);
                }
            }
        });

        // Same rule triggered by licence-name edits; for merchant type 3 this is the field that
        // supplies the account name. A change to the rule must be made in all four copies.
        etbusinessLicenseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(editable.toString().length()>0){
                    if(!tvmerchantType.getText().toString().equals("请选择")&&!tvsettleAccountType.getText().toString().equals("请选择")){
                        if((merchantTypeId==1&&settleAccountTypeId==1)||(merchantTypeId==2&&settleAccountTypeId==1)){
                            tvsettleAccount.setText(merchantName);
                        }else if((merchantTypeId==1&&settleAccountTypeId==2)||(merchantTypeId==2&&settleAccountTypeId==2)){
                            if(etlawyerName.getText().toString().length()!=0){
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            }else {
                                tvsettleAccount.setText(null);
                            }
                        }else if(merchantTypeId==3){
                            if(etbusinessLicenseName.getText().toString().length()!=0){
                                tvsettleAccount.setText(etbusinessLicenseName.getText().toString());
                            }else {
                                tvsettleAccount.setText(null);
                            }
                        }
                    }else{
                        tvsettleAccount.setText(null);
                    }
                }else {
                    tvsettleAccount.setText(null);
                }
            }
        });


        // Attached last so the setChecked calls of the draft restore above do not fire them.
        radioGroup.setOnCheckedChangeListener(radioGrouplisten);
        radioGroup2.setOnCheckedChangeListener(radioGrouplisten2);

    }

    /**
     * The long-term radio (radiobut1) stores "长期", hides the date row and resets its text to
     * today. radiobut2 only reveals the row; businessLicenseTo stays "长期" until a date is picked
     * with timeIndex 2.
     */
    private RadioGroup.OnCheckedChangeListener radioGrouplisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkedId) {

            int i = arg0.getCheckedRadioButtonId();
            int id = arg0.getCheckedRadioButtonId();
            switch (id) {
                case R.id.radiobut1:
                    businessLicenseTo = "长期";
                    rl_businessLicenseTo.setVisibility(View.GONE);
                    tvbusinessLicenseTo.setText(nowTime);
                    break;
                case R.id.radiobut2:
                    rl_businessLicenseTo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Same handling for the certificate end date: radiobut11 stores "长期" and hides
     * rl_certificateTo, while radiobut22 reveals it and certificateTo changes only when a date is
     * picked with timeIndex 6.
     */
    private RadioGroup.OnCheckedChangeListener radioGrouplisten2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkedId) {

            int i = arg0.getCheckedRadioButtonId();
            int id = arg0.getCheckedRadioButtonId();
            switch (id) {
                case R.id.radiobut11:
                    certificateTo = "长期";
                    rl_certificateTo.setVisibility(View.GONE);
                    tvcertificateTo.setText(nowTime);
                    break;
                case R.id.radiobut22:
                    rl_certificateTo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Photo results are tested first and need RESULT_OK; a cancelled pick falls through and,
     * unless resultCode is 3, nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each photo branch decodes the first returned path; if BitmapisNoll rejects it the slot
        // keeps its old preview and nothing is uploaded. The preview shows Utils.comp(bmp), while
        // the upload recompresses the original file. The label passed on is the key onUpSuccess
        // uses to choose the photo field.
        if (requestCode == PHOTO_REQUEST_CUT1 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img01.setImageBitmap(Utils.comp(bmp));
                doNet("营业执照");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT2 && resultCode == RESULT_OK) {

            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img02.setImageBitmap(Utils.comp(bmp));
                doNet("组织机构代码证");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT3 && resultCode == RESULT_OK) {

            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img03.setImageBitmap(Utils.comp(bmp));
                doNet("法人身份证正面");
            }

        }else if (requestCode == PHOTO_REQUEST_CUT4 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img04.setImageBitmap(Utils.comp(bmp));
                doNet("法人身份证背面");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT5 && resultCode == RESULT_OK) {


            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img05.setImageBitmap(Utils.comp(bmp));
                doNet("对公账户照");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT6 && resultCode == RESULT_OK) {


            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img06.setImageBitmap(Utils.comp(bmp));
                // Store photos, slots 6 to 8, go through doPubilcNet instead of doNet.
                doPubilcNet("店铺门头");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT7 && resultCode == RESULT_OK) {


            mImagePaths = data.getStringArrayListExtra("selectItems");

            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img07.setImageBitmap(Utils.comp(bmp));
                doPubilcNet("收银台");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT8 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            bmp = BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)) {
                img08.setImageBitmap(Utils.comp(bmp));
                doPubilcNet("店内");
            }

        } else if (resultCode == 3) {

            if(requestCode==BANKLIST01){
                openBank = data.getStringExtra("bankname");
                tvopenBank.setText(openBank);
            }else  if(requestCode==BANKLIST02){
                // The settlement sub-bank also returns bankNum, kept as openBankCode; the licence
                // sub-bank (BANKLIST05) keeps only its name.
                openBankCode = data.getStringExtra("bankNum");
                openSubBank = data.getStringExtra("bankname");
                tvopenSubBank.setText(openSubBank);
            }else  if(requestCode==BANKLIST04){
                licenceOpenBank = data.getStringExtra("bankname");
                // Licence-account head bank: only the name is stored and shown.
                tvlicenceOpenBank.setText(licenceOpenBank);
            }else  if(requestCode==BANKLIST05){
                licenceOpenSubBank = data.getStringExtra("bankname");
                tvlicenceOpenSubBank.setText(licenceOpenSubBank);
            } else if (requestCode == RETURNADDRESS) {
                 // The address picker returns the display text plus province, city and area ids,
                 // stored separately because each is sent under its own key.
                 businessAddress = data.getStringExtra("businessAddress");
                 province = data.getStringExtra("provinceId");
                   city = data.getStringExtra("cityId");
                   area = data.getStringExtra("areaId");
                tvbusinessAddress.setText(businessAddress);
                Log.e("9527","经营地址: "+businessAddress+"  省："+province+"  市："+city+"   区："+area);
            } else if (requestCode == RETURNMCC) {
                // The category code goes to mcc; the name is displayed, and the submit sends the
                // displayed text as "applyScope".
                mcc= data.getStringExtra("mmcCode");
                applyScope=data.getStringExtra("applyScope");
                tvmcc.setText(applyScope);
            } else if (requestCode == RETURNMCCWEIXIN) {
                // Both category pickers reply with categoryId and name; the id is sent and the
                // name is only displayed.
                weixinmccId= data.getStringExtra("categoryId");
                 weixinmccname= data.getStringExtra("name");
                tvweixinmcc.setText(weixinmccname);
            } else if (requestCode == RETURNMCCZHIFUBAO) {
                zhifubaomccId= data.getStringExtra("categoryId");
                 zhifubaomccname= data.getStringExtra("name");
                tvzhifubaomcc.setText(zhifubaomccname);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true for a decoded bitmap; for null, which BitmapFactory.decodeFile returns when the
     * file cannot be decoded, it shows a toast asking for a new upload and returns false.
     */
    boolean BitmapisNoll(Bitmap bitmap) {

        boolean is;
        if (bitmap != null) {
            is = true;
        } else {
            is = false;
            Utils.Toast(this, "文件可能损坏，请选择重新上传");
        }
        return is;
    }
    /**
     * Compresses the file at mImagePaths index 0 into a JPEG at quality 100 no larger than 1920 by
     * 1440, written to the public Pictures directory, then hands it to UpDateAvatar with the slot
     * label. It relies on mImagePaths still holding the path set just before in onActivityResult.
     */
    private void doNet(String type) {
        File newFile = new Compressor.Builder(this)
                .setMaxWidth(1920f)
                .setMaxHeight(1440f)
                .setQuality(100)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build()
                .compressToFile(new File(mImagePaths.get(0)));

        // onUpSuccess matches its type argument against these same labels to pick the field to
        // fill.
        upDateNet.UpDateAvatar(type, newFile);
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }
    /**
     * Same compression as doNet, but uploaded through UpPublicDateAvatar; used for the three store
     * photos.
     */
    private void doPubilcNet(String type) {
        File newFile = new Compressor.Builder(this)
                .setMaxWidth(1920f)
                .setMaxHeight(1440f)
                .setQuality(100)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build()
                .compressToFile(new File(mImagePaths.get(0)));

        upDateNet.UpPublicDateAvatar(type, newFile);
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    //回调
    class update implements UpPhoneNet.onGetUpListener {

        /**
         * A system failure only hides the progress dialog; the preview and the photo field stay as
         * they were.
         */
        @Override
        public void onSystemFail(int code, String msg) {
            dialoging.dismiss();
        }

        @Override
        public void onUpSuccess(String data,String type) {

            // The label picks which photo field receives the returned data string; an unrecognised
            // label stores nothing. The photo fields stay empty until this runs, and
            // doRegisterForBus sends them as they are.
            dialoging.dismiss();
            if(type.equals("营业执照")){
                businessLicensePhoto = data;
            }else if(type.equals("组织机构代码证")){
                organizationCodePhoto = data;
            }else if(type.equals("法人身份证正面")){
                lawyerCertPhotoFront = data;
            }else if(type.equals("法人身份证背面")){
                lawyerCertPhotoBack = data;
            }else if(type.equals("对公账户照")){
                openingLicenseAccountPhoto = data;
            }else if(type.equals("店铺门头")){
                storeHeadPhoto = data;
            }else if(type.equals("收银台")){
                storeCashierPhoto = data;
            }else if(type.equals("店内")){
                storeHallPhoto = data;
            }
            Log.e("9527", "图片上传成功: "+data);
        }

        @Override
        public void onUpFail(int code, String msg) {
            // Unlike onUpSuccess, this reads the activity's type field, the slot whose picker was
            // opened last, and resets that preview to photo_bg; the submit checks treat photo_bg
            // as not uploaded, so that slot is reported missing again.
            dialoging.dismiss();
            if(RegisterAct002.this.type.equals("营业执照")){
                img01.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("组织机构代码证")){
                img02.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("法人身份证正面")){
                img03.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("法人身份证背面")){
                img04.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("对公账户照")){
                img05.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("店铺门头")){
                img06.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("收银台")){
                img07.setImageResource(R.mipmap.photo_bg);
            }else if(RegisterAct002.this.type.equals("店内")){
                img08.setImageResource(R.mipmap.photo_bg);
            }
            Utils.Toast(RegisterAct002.this, "图片上传失败");
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent serves whichever child activity the clicked case starts; the shake animation
        // is used by the tv_go checks.
        Intent intent = new Intent();
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);//加载动画资源文件
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The chosen address comes back under RETURNADDRESS with resultCode 3.
            case R.id.tvbusinessAddress:
                intent.setClass(RegisterAct002.this, ChooseAddressOnLineForRegisterActivity.class);
                startActivityForResult(intent, RETURNADDRESS);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Merchant-type sheet. Types 1 and 2 reset the settlement type to "请选择" and make it
            // clickable again; type 3 fixes it to 法人账户 (id 2) and disables its click. Only type 2
            // shows ll_licence. Example: choosing 个人（小微） gives ids 3 and 2, so tvsettleAccount
            // then shows the licence name.
            case R.id.tvmerchantType:
                strs.clear();
                strs.add("个体工商户");
                strs.add("企业");
                strs.add("个人（小微）");
                this.view = LayoutInflater.from(RegisterAct002.this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(RegisterAct002.this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id.listview);
                title = (TextView) this.view.findViewById(R.id.tv_title);
                title.setText("商户性质");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        // The label is written first and the id derived from it, so the ids depend
                        // on the exact strings added to strs above.
                        tvmerchantType.setText(strs.get(i));

                        if(tvmerchantType.getText().toString().equals("个体工商户")){
                            merchantTypeId=1;
                            ll_licence.setVisibility(View.GONE);
                            tvsettleAccountType.setText("请选择");
                            tvsettleAccountType.setClickable(true);
                            settleAccountTypeId = 0;
                        }else if(tvmerchantType.getText().toString().equals("企业")){
                            merchantTypeId=2;
                            ll_licence.setVisibility(View.VISIBLE);
                            tvsettleAccountType.setText("请选择");
                            tvsettleAccountType.setClickable(true);
                            settleAccountTypeId = 0;
                        }else if(tvmerchantType.getText().toString().equals("个人（小微）")){
                            merchantTypeId=3;
                            ll_licence.setVisibility(View.GONE);
                            tvsettleAccountType.setText("法人账户");
                            settleAccountTypeId=2;
                            tvsettleAccountType.setClickable(false);
                        }
                        // ll_organization is shown whenever tvisCcId is 0, for each of the three
                        // types, and hidden otherwise; nothing changes while the licence type is
                        // still unchosen.
                        if(!tvmerchantType.getText().toString().equals("请选择")&&!tvisCc.getText().toString().equals("请选择")){
                            if((merchantTypeId==1&&tvisCcId==0)||(merchantTypeId==2&&tvisCcId==0)||(merchantTypeId==3&&tvisCcId==0)){
                                ll_organization.setVisibility(View.VISIBLE);
                            }else {
                                ll_organization.setVisibility(View.GONE);
                            }
                        }
                        // Same settlement-name rule as the text watchers, rerun because a new
                        // merchant type may switch which source applies.
                        if(!tvmerchantType.getText().toString().equals("请选择")&&!tvsettleAccountType.getText().toString().equals("请选择")){
                            if((merchantTypeId==1&&settleAccountTypeId==1)||(merchantTypeId==2&&settleAccountTypeId==1)){
                                tvsettleAccount.setText(merchantName);
                            }else if((merchantTypeId==1&&settleAccountTypeId==2)||(merchantTypeId==2&&settleAccountTypeId==2)){
                                if(etlawyerName.getText().toString().length()!=0){
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                }else {
                                    tvsettleAccount.setText(null);
                                }
                            }else if(merchantTypeId==3){
                                if(etbusinessLicenseName.getText().toString().length()!=0){
                                    tvsettleAccount.setText(etbusinessLicenseName.getText().toString());
                                }else {
                                    tvsettleAccount.setText(null);
                                }
                            }
                        }else{
                            tvsettleAccount.setText(null);
                        }
                        Log.e("9527","merchantType: "+merchantTypeId);
                    }
                });
                dialogView.show();
                break;
            // Licence-type sheet: 已三证合一 sets tvisCcId 1, 未三证合一 sets 0, then the same
            // ll_organization rule runs.
            case R.id.tvisCc:
                strs.clear();
                strs.add("已三证合一");
                strs.add("未三证合一");
                this.view = LayoutInflater.from(RegisterAct002.this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(RegisterAct002.this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id.listview);
                title = (TextView) this.view.findViewById(R.id.tv_title);
                title.setText("营业执照类型");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        tvisCc.setText(strs.get(i));

                        if(tvisCc.getText().toString().equals("已三证合一")){
                            tvisCcId=1;
                        }else if(tvisCc.getText().toString().equals("未三证合一")){
                            tvisCcId=0;
                        }
                        if(!tvmerchantType.getText().toString().equals("请选择")&&!tvisCc.getText().toString().equals("请选择")){
                            if((merchantTypeId==1&&tvisCcId==0)||(merchantTypeId==2&&tvisCcId==0)||(merchantTypeId==3&&tvisCcId==0)){
                                ll_organization.setVisibility(View.VISIBLE);
                            }else {
                                ll_organization.setVisibility(View.GONE);
                            }
                        }
                        Log.e("9527","tvisCc: "+tvisCcId);
                    }
                });
                dialogView.show();
                break;
            // Each date row opens the shared picker at the current time and records its timeIndex
            // so the callback writes into this row.
            case R.id.tvbusinessLicenseTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex =2;
                break;
            case R.id.tvorganizationCodeFrom:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex =3;
                break;
            case R.id.tvorganizationCodeTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex =4;
                break;
            case R.id.tvcertificateTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex =6;
                break;

            // Submit. ds1 is photo_bg's constant state; an image slot counts as missing while its
            // drawable shares it. Checks run in a fixed order and stop at the first failure, which
            // shows a toast, shakes the field and calls Utils.showSoftInputFromWindow on it.
            case R.id.tv_go:

                Drawable.ConstantState ds1 = getResources().getDrawable(R.mipmap.photo_bg).getConstantState();

                // Inputs are copied into fields first, so both the checks and doRegisterForBus see
                // what is on screen at this click.
                businessLicenseCode = etbusinessLicenseCode.getText().toString();
                businessLicenseName = etbusinessLicenseName.getText().toString();
                organizationCode = etorganizationCode.getText().toString();
                lawyerName = etlawyerName.getText().toString();
                lawyerCertNo = etlawyerCertNo.getText().toString();
                licenceAccount = etlicenceAccount.getText().toString();
                licenceAccountNo = etlicenceAccountNo.getText().toString();
                settleAccountNo = etsettleAccountNo.getText().toString();
                contactPhone = etcontactPhone.getText().toString();
                email = etemail.getText().toString();
                openBankReservePhone = etopenBankReservePhone.getText().toString();
                businessScope = etbusinessScope.getText().toString();

                if(tvmerchantType.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择商户性质");
                    tvmerchantType.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvmerchantType);
                }else if(tvisCc.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择营业执照类型");
                    tvisCc.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvisCc);
                }else if(businessLicenseName.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入营业执名称(必须和营业照名称一致)");
                    etbusinessLicenseName.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etbusinessLicenseName);
                }else if(businessLicenseCode.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入营业执照编号");
                    etbusinessLicenseCode.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etbusinessLicenseCode);
                }else if(businessScope.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入经营范围");
                    etbusinessScope.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etbusinessScope);
                }else if(tvbusinessAddress.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择经营地址");
                    tvbusinessAddress.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvbusinessAddress);
                }else if(tvmcc.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择商户类别");
                    tvmcc.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvmcc);
                }else if(tvweixinmcc.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择微信商户类别");
                    tvweixinmcc.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvweixinmcc);
                }else if(tvzhifubaomcc.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择支付宝商户类别");
                    tvzhifubaomcc.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvzhifubaomcc);
                }else if(img01.getDrawable().getConstantState().equals(ds1)){
                    Utils.Toast(getApplicationContext(), "请上传营业执照");
                    img01.startAnimation(shake);
                }else if(lawyerName.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入法人姓名");
                    etlawyerName.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etlawyerName);
                }else if(lawyerCertNo.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入法人身份证号码");
                    etlawyerCertNo.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etlawyerCertNo);
                }else if(img03.getDrawable().getConstantState().equals(ds1)){
                    Utils.Toast(getApplicationContext(), "请上传法人身份证正面照");
                    img03.startAnimation(shake);}
                else if(img04.getDrawable().getConstantState().equals(ds1)){
                    Utils.Toast(getApplicationContext(), "请上传法人身份证背面照");
                    img04.startAnimation(shake);
                }else if(tvsettleAccountType.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择结算账户类型");
                    tvsettleAccountType.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvsettleAccountType);
                }else if(settleAccountNo.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入结算账户号");
                    etsettleAccountNo.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etsettleAccountNo);
                }else if(tvopenBank.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择开户行");
                    tvopenBank.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvopenBank);
                }else if(tvopenSubBank.getText().toString().equals("请选择")){
                    Utils.Toast(getApplicationContext(), "请选择开户支行");
                    tvopenSubBank.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvopenSubBank);
                }else if(openBankReservePhone.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入银行预留手机号");
                    etopenBankReservePhone.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etopenBankReservePhone);
                }else if(openBankReservePhone.length() == 11 && Utils.isMobileNO(openBankReservePhone)){
                      if(img06.getDrawable().getConstantState().equals(ds1)){
                        Utils.Toast(getApplicationContext(), "请上传店铺门头照");
                        img06.startAnimation(shake);
                    }else if(img07.getDrawable().getConstantState().equals(ds1)){
                        Utils.Toast(getApplicationContext(), "请上传收银台照");
                        img07.startAnimation(shake);
                    }else if(img08.getDrawable().getConstantState().equals(ds1)){
                        Utils.Toast(getApplicationContext(), "请上传店铺内景照片");
                        img08.startAnimation(shake);
                    }else if(contactPhone.length()==0){
                        Utils.Toast(getApplicationContext(), "请输入联系人手机号码");
                        etcontactPhone.startAnimation(shake);
                        Utils.showSoftInputFromWindow(etcontactPhone);
                    }else if(contactPhone.length()==11&&Utils.isMobileNO(contactPhone)){
                        if(email.length()==0){
                            Utils.Toast(getApplicationContext(), "请输入联系邮箱");
                            etemail.startAnimation(shake);
                            Utils.showSoftInputFromWindow(etemail);
                        }else if(tvisCcId==0&&merchantTypeId==2){
                            if(organizationCode.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入组织机构代码");
                                etorganizationCode.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etorganizationCode);
                            }else if(tvorganizationCodeFrom.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择组织机构证起始时间");
                                tvorganizationCodeFrom.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvorganizationCodeFrom);
                            }else if(tvorganizationCodeTo.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择组织机构证截止时间");
                                tvorganizationCodeTo.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvorganizationCodeTo);
                            }else if(img02.getDrawable().getConstantState().equals(ds1)){
                                Utils.Toast(getApplicationContext(), "请上传组织机构代码证");
                                img02.startAnimation(shake);

                            }else if(licenceAccount.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入对公账号名");
                                etlicenceAccount.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etlicenceAccount);
                            }else if(licenceAccountNo.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入账户");
                                etlicenceAccountNo.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etlicenceAccountNo);
                            }else if(tvlicenceOpenBank.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择开户行");
                                tvlicenceOpenBank.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvlicenceOpenBank);
                            }else if(tvlicenceOpenSubBank.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择开户支行");
                                tvlicenceOpenSubBank.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvlicenceOpenSubBank);
                            }else if(img05.getDrawable().getConstantState().equals(ds1)){
                                Utils.Toast(getApplicationContext(), "请上传对公账户照");
                                img05.startAnimation(shake);
                            }else {
                                doRegisterForBus();
                            }
                        }else if(tvisCcId==0&&merchantTypeId!=2){
                            if(organizationCode.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入组织机构代码");
                                etorganizationCode.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etorganizationCode);
                            }else if(tvorganizationCodeFrom.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择组织机构证起始时间");
                                tvorganizationCodeFrom.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvorganizationCodeFrom);
                            }else if(tvorganizationCodeTo.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择组织机构证截止时间");
                                tvorganizationCodeTo.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvorganizationCodeTo);
                            }else if(img02.getDrawable().getConstantState().equals(ds1)){
                                Utils.Toast(getApplicationContext(), "请上传组织机构代码证");
                                img02.startAnimation(shake);
                            }else {
                                doRegisterForBus();
                                Utils.Toast(this, "提交");
                            }
                        }else if(tvisCcId!=0&&merchantTypeId==2){
                            if(licenceAccount.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入对公账号名");
                                etlicenceAccount.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etlicenceAccount);
                            }else if(licenceAccountNo.length()==0){
                                Utils.Toast(getApplicationContext(), "请输入账户");
                                etlicenceAccountNo.startAnimation(shake);
                                Utils.showSoftInputFromWindow(etlicenceAccountNo);
                            }else if(tvlicenceOpenBank.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择开户行");
                                tvlicenceOpenBank.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvlicenceOpenBank);
                            }else if(tvlicenceOpenSubBank.getText().toString().equals("请选择")){
                                Utils.Toast(getApplicationContext(), "请选择开户支行");
                                tvlicenceOpenSubBank.startAnimation(shake);
                                Utils.showSoftInputFromWindow(tvlicenceOpenSubBank);
                            }else if(img05.getDrawable().getConstantState().equals(ds1)){
                                Utils.Toast(getApplicationContext(), "请上传对公账户照");
                                img05.startAnimation(shake);
                            }else {
                                doRegisterForBus();
                            }
                        }else {
                            // Licence type 1 with merchant type 1 or 3 needs no extra section.
                            doRegisterForBus();
                        }
                    }else {
                        Utils.Toast(getApplicationContext(), "请输入正确手机号");
                        etcontactPhone.startAnimation(shake);
                        Utils.showSoftInputFromWindow(etcontactPhone);
                    }
                }else {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    etopenBankReservePhone.startAnimation(shake);
                    Utils.showSoftInputFromWindow(etopenBankReservePhone);
                }

                break;
            // Bank pickers: BankListAct for the head bank, BankZhiHangListAct for the sub-bank.
            // The licence-account rows use BANKLIST04/05, the settlement rows BANKLIST01/02.
            case R.id.tvlicenceOpenBank:
                intent.setClass(RegisterAct002.this, BankListAct.class);
                startActivityForResult(intent, BANKLIST04);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tvlicenceOpenSubBank:
                intent.setClass(RegisterAct002.this, BankZhiHangListAct.class);
                startActivityForResult(intent, BANKLIST05);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tvopenBank:
                intent.setClass(RegisterAct002.this, BankListAct.class);
                startActivityForResult(intent, BANKLIST01);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tvopenSubBank:
                intent.setClass(RegisterAct002.this, BankZhiHangListAct.class);
                startActivityForResult(intent, BANKLIST02);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Each slot starts a single-image picker under its own request code and records its
            // label in type for onUpFail.
            case R.id.img01:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT1);
                type = "营业执照";
                break;
            case R.id.img02:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT2);
                type = "组织机构代码证";
                break;
            case R.id.img03:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT3);
                type = "法人身份证正面";
                break;
            case R.id.img04:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT4);
                type = "法人身份证背面";
                break;
            case R.id.img05:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT5);
                type = "对公账户照";
                break;
            case R.id.img06:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT6);
                type = "店铺门头";
                break;
            case R.id.img07:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT7);
                type = "收银台";
                break;
            case R.id.img08:
                ImagePicker.getInstance().setMaxCount(1).start(RegisterAct002.this, PHOTO_REQUEST_CUT8);
                type = "店内";
                break;
            // Category picker; replies with mmcCode and applyScope under RETURNMCC.
            case R.id.tvmcc:
                intent.setClass(RegisterAct002.this, MccActivity.class);
                startActivityForResult(intent, RETURNMCC);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tvweixinmcc:
                intent.setClass(RegisterAct002.this, WXandZFBMccActivity.class);
                // The same activity serves both categories: the "type" extra ("1" here, "2" below)
                // goes to it, and the request code tells its replies apart.
                intent.putExtra("type","1");
                startActivityForResult(intent, RETURNMCCWEIXIN);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tvzhifubaomcc:
                intent.setClass(RegisterAct002.this, WXandZFBMccActivity.class);
                intent.putExtra("type","2");
                startActivityForResult(intent, RETURNMCCZHIFUBAO);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Settlement-type sheet: 对公账户 sets 1, 法人账户 sets 2, then the settlement-name rule runs.
            // After merchant type 3 is picked this row is not clickable.
            case R.id.tvsettleAccountType:
                strs.clear();
                strs.add("对公账户");
                strs.add("法人账户");
                this.view = LayoutInflater.from(RegisterAct002.this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(RegisterAct002.this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id.listview);
                title = (TextView) this.view.findViewById(R.id.tv_title);
                title.setText("结算账户类型");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        tvsettleAccountType.setText(strs.get(i));

                        if(tvsettleAccountType.getText().toString().equals("对公账户")){
                            settleAccountTypeId=1;
                        }else if(tvsettleAccountType.getText().toString().equals("法人账户")){
                            settleAccountTypeId=2;
                        }
                        Log.e("9527","settleAccountType: "+settleAccountTypeId);
                        if(!tvmerchantType.getText().toString().equals("请选择")&&!tvsettleAccountType.getText().toString().equals("请选择")){
                            if((merchantTypeId==1&&settleAccountTypeId==1)||(merchantTypeId==2&&settleAccountTypeId==1)){
                                tvsettleAccount.setText(merchantName);
                            }else if((merchantTypeId==1&&settleAccountTypeId==2)||(merchantTypeId==2&&settleAccountTypeId==2)){
                                if(etlawyerName.getText().toString().length()!=0){
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                }else {
                                    tvsettleAccount.setText(null);
                                }
                            }else if(merchantTypeId==3){
                                if(etbusinessLicenseName.getText().toString().length()!=0){
                                    tvsettleAccount.setText(etbusinessLicenseName.getText().toString());
                                }else {
                                    tvsettleAccount.setText(null);
                                }
                            }
                        }else{
                            tvsettleAccount.setText(null);
                        }
                    }
                });
                dialogView.show();
                break;
        }
    }

    /**
     * Shows the progress dialog, rebuilds mMap and posts it. Ids and codes come from fields, but
     * the organization-code dates, the settlement name, applyScope and the two category names are
     * read from their TextViews at this moment. The photo entries are whatever the upload
     * callbacks stored.
     */
    private void doRegisterForBus() {

        dialoging.show();
        mMap.clear();
        // MEMBERID is "0" unless the launching Intent supplied one.
        mMap.put("id", MEMBERID);
        mMap.put("merchantName", merchantName);
        mMap.put("mobile", mobile);
        mMap.put("registerAddress",registerAddress);
        mMap.put("shortName", shortName);
        mMap.put("code", code);
        mMap.put("provinceId", provinceId);
        mMap.put("cityId", cityId);
        mMap.put("districtId", districtId);
        mMap.put("regionId", regionId);
        // The first-step password is sent only as its MD5Util.md5 hash.
        mMap.put("password", MD5Util.md5(password));

        // Selection ids go out as decimal strings, so merchant type 3 becomes "3".
        mMap.put("merchantType", String.valueOf(merchantTypeId));
        mMap.put("isCc", String.valueOf(tvisCcId));
        mMap.put("businessLicenseName", businessLicenseName);
        mMap.put("businessLicenseCode", businessLicenseCode);
        mMap.put("businessLicenseTo", businessLicenseTo);
        mMap.put("businessScope", businessScope);
        mMap.put("businessAddress", businessAddress);
        mMap.put("province", province);
        mMap.put("city", city);
        mMap.put("area", area);
        mMap.put("mcc", mcc);
        mMap.put("businessLicensePhoto", businessLicensePhoto);

        mMap.put("organizationCode", organizationCode);
        mMap.put("organizationCodeFrom", tvorganizationCodeFrom.getText().toString());
        mMap.put("organizationCodeTo", tvorganizationCodeTo.getText().toString());
        mMap.put("organizationCodePhoto", organizationCodePhoto);
        mMap.put("lawyerName", lawyerName);
        mMap.put("lawyerCertNo",lawyerCertNo);
        mMap.put("certificateTo", certificateTo);

        mMap.put("lawyerCertPhotoFront", lawyerCertPhotoFront);
        mMap.put("lawyerCertPhotoBack", lawyerCertPhotoBack);
        mMap.put("licenceAccount", licenceAccount);
        mMap.put("licenceAccountNo", licenceAccountNo);
        mMap.put("licenceOpenBank",licenceOpenBank);
        mMap.put("licenceOpenSubBank",licenceOpenSubBank);
        mMap.put("openingLicenseAccountPhoto",openingLicenseAccountPhoto);
        mMap.put("settleAccountType", String.valueOf(settleAccountTypeId));
        // The settlement name is whatever the name rule last put into tvsettleAccount.
        mMap.put("settleAccount", tvsettleAccount.getText().toString());
        mMap.put("settleAccountNo", settleAccountNo);
        mMap.put("openBank", openBank);
        mMap.put("openSubBank", openSubBank);
        mMap.put("openBankCode", openBankCode);
        mMap.put("openBankReservePhone", openBankReservePhone);
        mMap.put("storeHeadPhoto", storeHeadPhoto);
        mMap.put("storeCashierPhoto", storeCashierPhoto);
        mMap.put("storeHallPhoto", storeHallPhoto);

        mMap.put("contactPhone", contactPhone);
        mMap.put("email", email);

        // The category display names come from the rows, so a restored draft sends the names shown
        // from it unless the user picks again.
        mMap.put("applyScope",tvmcc.getText().toString());
        mMap.put("wechatBusinessId",weixinmccId);
        mMap.put("wechatBusinessName",tvweixinmcc.getText().toString());
        mMap.put("alipayMcc",zhifubaomccId);
        mMap.put("alipayMccName",tvzhifubaomcc.getText().toString());

        // On a response the dialog is dismissed and the code parsed by FastJsonUtils.CodeandMsg.
        // Code 0 parses the "data" member as a JSON object and passes its time and num to
        // RegisterActFinish, then finishes this activity so Back does not return to the form; any
        // other code shows the server's message.
        NetManger.getRequest(OKHttpRequest.class)
                .doPost(BaseAPI.ShopEnter, mMap,
                        new IResponseListener() {
                            @Override
                            public void onResponse(String result) {

                                dialoging.dismiss();
                                Log.e("9527", "入驻商家: " + result);
                                codeAndmsg codeAndmsgs = FastJsonUtils.CodeandMsg(result);
                                if(codeAndmsgs.getCode() == 0){
                                    JSONObject job = FastJsonUtils.jobBean(result);
                                    JSONObject job2 = null;
                                    try {
                                        job2 = new JSONObject(job.optString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String time = job2.optString("time");
                                    String num = job2.optString("num");
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterAct002.this, RegisterActFinish.class);
                                    intent.putExtra("time", time);
                                    intent.putExtra("num",num);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                    finish();
                                }else {
                                    Utils.Toast(getApplication(),codeAndmsgs.getMsg());
                                }

                            }

                            @Override
                            public void onFail(HttpException e) {
                               dialoging.dismiss();
                               Log.e("9527", "入驻商家: " + e.toString());
                               goTv.setClickable(true);
                               Utils.Toast(RegisterAct002.this, e.toString());
                            }
                        });

    }

    /**
     * Builds the single date picker shared by the four date rows, limited to 1999-01-01 through
     * 2999-12-30. The callback formats the chosen timestamp with DateFormatUtils.long2Str and
     * writes it into the row named by timeIndex.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("1999-01-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2999-12-30", false);

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Cases 2 and 6 also update the string that is sent; cases 3 and 4 update only the
                // TextViews, which doRegisterForBus reads at submit.
                switch (timeIndex){
                    case 2:
                        tvbusinessLicenseTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        businessLicenseTo = tvbusinessLicenseTo.getText().toString();
                        break;
                    case 3:
                        tvorganizationCodeFrom.setText(DateFormatUtils.long2Str(timestamp, false));
                        break;
                    case 4:
                        tvorganizationCodeTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        break;
                    case 6:
                        tvcertificateTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        certificateTo = tvcertificateTo.getText().toString();
                        break;
                }
            }
        }, beginTimestamp, endTimestamp);
        // Cancelable, without precise time, wrap-around scrolling or animation.
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    protected int initLayoutId() {
        // Layout holding every view looked up in initData.
        return R.layout.activity_save002;
    }
}
