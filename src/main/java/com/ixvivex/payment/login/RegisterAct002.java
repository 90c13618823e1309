/*
 * Runs the second step of merchant registration: it gathers licence, legal-person,
 * settlement-account and store details, uploads the required photos, and posts everything to
 * BaseAPI.ShopEnter. initData reads the first step's values from Intent extras, can prefill the
 * form from a draft cached under MEMBEROBJECT, binds the views, and attaches the text watchers and
 * radio listeners only after that prefill. onClick opens date, list and child-activity pickers;
 * their results come back through the date callback, the list listeners or onActivityResult, and
 * all of them write into shared String and int fields. A photo tap records the slot name in type,
 * the chosen image is shown and uploaded, and the update listener stores the returned URL under
 * the echoed photo type. Submitting runs an ordered validation chain, and if it passes,
 * doRegisterForBus builds the request map and opens RegisterActFinish on success.
 */
package com.ixvivex.payment.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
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
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.BasisTimesUtils;
import com.ixvivex.payment.Utils.BitmapUtil;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.PhotoUtils;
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

/**
 * The activity is the click listener for every view bound in initData, so one onClick switch on
 * view ids handles all taps. The String and int fields below are the working state shared by the
 * pickers, the upload callbacks and doRegisterForBus.
 */
public class RegisterAct002 extends BaseActivity {
    /**
     * Read only once, in initData, for the MEMBEROBJECT key. Whether that cached string is the 新用户
     * marker decides if the form starts empty or is filled from an earlier application.
     */
    private ACache aCache;
    /*
      返回按钮
       */
    RelativeLayout backRl;
    /**
     * Submit control. Its click builds nothing until every check in the tv_go branch of onClick
     * passes; only then is doRegisterForBus called, and onFail there makes it clickable again.
     */
    TextView goTv;
    /*
     营业执照
     */
    private ImageView img01;
    /*
       组织机构代码证
     */
    private ImageView img02;
    /*
      法人身份证正面
     */
    private ImageView img03;
    /*
       法人身份证背面
      */
    private ImageView img04;
    /*
     对公账户照
     */
    private ImageView img05;
    /*
    店铺门头
    */
    private ImageView img06;
    /*
     收银台
     */
    private ImageView img07;
    /*
       店内
      */
    private ImageView img08;
    /*
      结算账户法人正面照
    */
    private ImageView img20;
    /*
      结算账户法人反面照
    */
    private ImageView img21;
    /*
     营业执照
     */
    private TextView tvimg01;
    /*
       组织机构代码证
     */
    private TextView tvimg02;
    /*
      法人身份证正面
     */
    private TextView tvimg03;
    /*
       法人身份证背面
      */
    private TextView tvimg04;
    /*
     对公账户照
     */
    private TextView tvimg05;
    /*
    店铺门头
    */
    private TextView tvimg06;
    /*
     收银台
     */
    private TextView tvimg07;
    /*
       店内
      */
    private TextView tvimg08;
    /*
        银行卡正面
      */
    private TextView tvimg20;
    /*
         银行卡背面
       */
    private TextView tvimg21;
    /**
     * Holds r1 and r2, whose ids are radiobut1 and radiobut2. radioGrouplisten is attached at the
     * very end of initData, after the draft has already checked one of them, so the draft's
     * setChecked calls do not run the listener and do not reset the expiry text to nowTime.
     */
    private RadioGroup radioGroup;
    /**
     * Row holding the two bank-card photo slots img20 and img21. Both the draft load and the
     * settlement-type picker show it for settlement type 2 (法人账户) and hide it for type 1 (对公账户).
     */
    private LinearLayout ll_bankCardPhoto;
    /**
     * Holds r3 and r4 (radiobut11 and radiobut22) for the ID-card expiry. radioGrouplisten2 is
     * attached after the draft prefill, for the same reason as radioGroup.
     */
    private RadioGroup radioGroup2;

    //营业执照编号
    private EditText etbusinessLicenseCode;
    //经营地址
    TextView tvbusinessAddress;
    //结算账户名称
    TextView tvsettleAccount;
    //商户性质
    TextView tvmerchantType;
    //营业执照到期时间
    RadioButton r1;
    /**
     * r1/r2 choose between a long-term and a dated licence expiry, and r3/r4 do the same for the
     * ID card. The draft load sets them directly and toggles rl_businessLicenseTo and
     * rl_certificateTo to match.
     */
    RadioButton r2;
    RadioButton r3;
    RadioButton r4;
    /**
     * Shows the applyScope text returned by MccActivity or stored in the draft. At submit this
     * view's text is sent as applyScope, while the category code itself travels in mcc.
     */
    TextView tvmcc;
    //微信商户类别
    TextView tvweixinmcc;
    //支付宝商户类别
    TextView tvzhifubaomcc;
    //营业执照名称
    private EditText etbusinessLicenseName;
    //组织机构代码
    private EditText etorganizationCode;
    //法人姓名
    private EditText etlawyerName;
    //法人身份证
    private EditText etlawyerCertNo;
    //对公账户
    private EditText etlicenceAccount;
    //收款账号
    private EditText etlicenceAccountNo;
    //银行结算账号
    private EditText etsettleAccountNo;
    //联系人电话
    private EditText etcontactPhone;
    //营业执照到期时间
    private RelativeLayout rl_businessLicenseTo;
    //营业执照开始时间
    private RelativeLayout rl_businessLicenseFrom;
    //有效期
    private RelativeLayout rl_certificateTo;
    //身份证起始时间
    private TextView tvcertificateFome;
    //组织机构代码证
    private LinearLayout ll_organization;
    //有限公司
    private LinearLayout ll_licence;
    //银行预留手机号
    private EditText etopenBankReservePhone;
    //三证合一
    TextView tvisCc;
    //营业执照到期时间
    TextView tvbusinessLicenseTo;
    //营业执照开始时间
    TextView tvbusinessLicenseFrom;
    //经营范围
    private EditText etbusinessScope;
    //组织机构开始时间
    TextView tvorganizationCodeFrom;
    //组织机构结束时间
    TextView tvorganizationCodeTo;
    //身份证结束时间
    TextView tvcertificateTo;
    //对公账户开户行
    TextView tvlicenceOpenBank;
    //对公账户开户支行
    TextView tvlicenceOpenSubBank;
    //银行结算开户行
    TextView tvopenBank;
    //银行结算开户支行
    TextView tvopenSubBank;
    /*
        结算账户类型
      */
    TextView tvsettleAccountType;

    /**
     * Request codes for the bank pickers. BANKLIST01 and BANKLIST02 fill the settlement bank and
     * sub-bank; BANKLIST04 and BANKLIST05 fill the corporate-account bank and sub-bank.
     * onActivityResult reads their data only when resultCode is 3, not RESULT_OK.
     */
    private final static int BANKLIST01 = 5;
    private final static int BANKLIST02 = 6;
    private final static int BANKLIST04 = 9;
    private final static int BANKLIST05 = 10;

    /**
     * RETURNADDRESS brings back the business address and its three region ids; RETURNMCC brings
     * back mcc and applyScope. Both are read in the resultCode == 3 branch.
     */
    private final static int RETURNADDRESS = 7;
    private final static int RETURNMCC = 8;
    private final static int BANKLIST20 = 20;
    private final static int BANKLIST21 = 21;
    private final static int REQUESTCODE02 = 2;

    //微信商户类型
    private final static int RETURNMCCWEIXIN = 11;
    //支付宝商户类型
    private final static int RETURNMCCZHIFUBAO = 12;
    /**
     * Rebuilt each time one of the three list dialogs opens, over the shared strs list.
     */
    MyAdapter adapter;

    //从相册获取
    private static final int CODE_GALLERY_REQUEST = 160;
    //从相机获取
    private static final int CODE_CAMERA_REQUEST = 161;
    //剪切
    private static final int CODE_RESULT_REQUEST = 162;
    private static final int PHOTO_REQUEST_CUT1 = 1;// 结果
    private static final int PHOTO_REQUEST_CUT2 = 2;// 结果
    private static final int PHOTO_REQUEST_CUT3 = 3;// 结果
    private static final int PHOTO_REQUEST_CUT4 = 4;// 结果
    private static final int PHOTO_REQUEST_CUT5 = 5;// 结果
    private static final int PHOTO_REQUEST_CUT6 = 6;// 结果
    private static final int PHOTO_REQUEST_CUT7 = 7;// 结果
    private static final int PHOTO_REQUEST_CUT8 = 8;// 结果
    private ArrayList<String> mImagePaths;

    //是原图
    private Uri imageUri;
    //原图
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private Uri cropImageUri;
    //裁剪后的图
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Bitmap bmp;

    /**
     * Request body for doRegisterForBus. It is cleared at the start of each submission, so a retry
     * after a failure sends only the current values. As with any HashMap, a key that is put twice
     * keeps the later value.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * One uploader serves all ten photo slots. Each upload installs a fresh update listener, and
     * the photoType echoed back in onUpSuccess picks which URL field is filled. Results are
     * therefore matched by type string, not by which upload was started last.
     */
    UpPhoneNet upDateNet = new UpPhoneNet();
    //营业点名称
    String merchantName = "";
    //简称
    String shortName = "";
    //手机号码
    String mobile = "";
    String pcode = "";
    //归属省份
    String provinceId = "";
    //归属市
    String cityId = "";
    //归属县
    String districtId = "";
    //归属区
    String regionId = "";
    /**
     * registerAddress, code and the region ids come unchanged from the first step's extras and are
     * forwarded unchanged in the request map. A missing extra leaves the field null, and null is
     * what goes into the map.
     */
    String registerAddress = "";
    String code = "";
    /**
     * Sent to the server as MD5Util.md5(password). The unhashed value is passed on to
     * RegisterActFinish as the pwd extra after a successful submission.
     */
    String password = "";
    String cateId = "";
    //营业执照编号
    String businessLicenseCode = "";
    //营业执照名称
    String businessLicenseName = "";
    //组织机构代码证
    String organizationCode = "";
    //法人姓名
    String lawyerName = "";
    //法人身份证号码
    String lawyerCertNo = "";
    //对公账户名称
    String licenceAccount = "";
    //对公账户号码
    String licenceAccountNo = "";
    //银行结算账户号码
    String settleAccountNo = "";
    //联系人电话
    String contactPhone = "";
    //邮箱
    String email = "merchant@mail.example";
    //银行预留手机号
    String openBankReservePhone = "";
    //法人身份证正面照
    String lawyerCertPhotoFront = "";
    //法人身份证背面照
    String lawyerCertPhotoBack = "";
    //营业执照照片
    String businessLicensePhoto = "";
    //组织机构代码证正面照
    String organizationCodePhoto = "";
    //对公账户照
    String openingLicenseAccountPhoto = "";
    //店内
    String storeHallPhoto = "";
    //店铺门头
    String storeHeadPhoto = "";
    //收银台
    String storeCashierPhoto = "";
    //商户经营范围
    String businessScope = "";
    //银行结算卡法人正面照
    String bankCardPhotoFront = "";
    //银行结算卡法人反面照
    String bankCardPhotoBack = "";
    //开户行Code
    String openBankCode = "";
    //开户银行
    String openBank = "";
    //开户支行
    String openSubBank = "";

    //经营地址
    String businessAddress = "";
    //省
    String province = "";
    //市
    String city = "";
    //区
    String area = "";
    //商户类别编号
    String mcc = "";
    /**
     * Filled only by the MccActivity result. The request uses the current text of tvmcc instead,
     * which also covers a draft-loaded form where this field is still empty.
     */
    String applyScope = "";
    //对公开户行
    String licenceOpenBank = "";

    //对公账户开户支行
    String licenceOpenSubBank = "";
    //营业执照到期时间
    String businessLicenseTo = "长期";
    //身份证起始时间
    String certificateFome = "";
    //身份证有效截止时间
    String certificateTo = "长期";
    //微信商户类型
    String weixinmccId = "";
    //微信商户类型名称
    String weixinmccname = "";

    /**
     * Category id from WXandZFBMccActivity opened with type "2", or from the draft's getAlipayMcc.
     * It is sent as an id, while the matching display name is read from tvzhifubaomcc at submit.
     */
    String zhifubaomccId = "";

    /**
     * Written only from the picker result. The request uses the text of tvzhifubaomcc, so the name
     * restored from a draft is sent even though this field stays empty.
     */
    String zhifubaomccname = "";
    /**
     * 结算账户类型
     */
    int settleAccountTypeId = 0;

    /**
     * A single picker shared by six date fields. Its callback in initDatePicker looks at timeIndex
     * to decide which view, and sometimes which field, receives the chosen date.
     */
    private CustomDatePicker mDatePicker;

    /**
     * Selects the date target: 2 is licence expiry, 20 licence start, 3 and 4 the
     * organization-code start and end, 5 the ID start, 6 the ID expiry. onClick sets it right
     * after show(), which is still before the user can confirm a date.
     */
    int timeIndex = 1;
    /**
     * Backing list shared by the three bottom-sheet pickers. Each open clears and refills it, and
     * the item listener reads strs.get(i), so its contents must match the dialog that is currently
     * showing.
     */
    ArrayList<String> strs = new ArrayList<String>();
    /**
     * 1 is 个体工商户, 2 is 企业, 3 is 个人（小微）, and 0 means nothing has been chosen yet. It decides
     * whether ll_licence is shown, which name the settlement account gets, and which extra checks
     * run on submit.
     */
    int merchantTypeId;
    /**
     * 1 means 已三证合一 and 0 means 未三证合一. Because the default 0 is also the 'not combined' value, the
     * submit chain first checks that tvisCc no longer reads 请选择 before it branches on this number.
     */
    int tvisCcId;
    /**
     * Today's date from the device clock, formatted as yyyy-MM-dd. It is the initial text of both
     * expiry views and is written back to them whenever the long-term option is chosen.
     */
    String nowTime;
    //    重新注册查询到的经营点信息
    String memberObject = "";
    //重新注册经营点返回的id
    String MEMBERID = "";

    @Override
    protected int initLayoutId() {
        return R.layout.activity_save002;
    }

    /**
     * Progress dialog shown by every photo upload and by submission. Each success and failure
     * callback in the update listener and in doRegisterForBus dismisses it.
     */
    private CustomDialog dialoging;
    /**
     * Starts as null. Both the draft load and the date picker (timeIndex 20) set it together with
     * tvbusinessLicenseFrom, so once that view no longer reads 请选择 this field holds the same text.
     */
    String businessLicenseFrom;

    /**
     * Reads the first-step extras, binds views, optionally restores a draft, and only then
     * attaches watchers and radio listeners. Doing it in that order keeps the prefill from
     * triggering the derived-value logic.
     */
    @Override
    protected void initData() {
        aCache = ACache.get(this);
        memberObject = aCache.getAsString("MEMBEROBJECT");
        // The id for re-registering an existing outlet. When it is absent, "0" is used, and
        // doRegisterForBus sends that value as the id parameter.
        MEMBERID = getIntent().getStringExtra("MEMBERID");
        if (MEMBERID == null) {
            MEMBERID = "0";
        }
        Log.e("9527", "重新注册id: " + MEMBERID);
        // Created before any upload or submission can start, because doNet, doPubilcNet and
        // doRegisterForBus all call show() on it.
        dialoging = new CustomDialog(RegisterAct002.this, R.style.CustomDialog, "数据提交中...");
        // Must run before any date view is tapped, since onClick calls mDatePicker.show directly.
        initDatePicker();
        // Values collected by the previous step. They are stored in fields and sent unchanged by
        // doRegisterForBus; this screen never edits them.
        merchantName = getIntent().getStringExtra("merchantName");
        shortName = getIntent().getStringExtra("shortName");
        mobile = getIntent().getStringExtra("mobile");
        pcode = getIntent().getStringExtra("pcode");
        provinceId = getIntent().getStringExtra("provinceId");
        cityId = getIntent().getStringExtra("cityId");
        districtId = getIntent().getStringExtra("districtId");
        regionId = getIntent().getStringExtra("regionId");
        registerAddress = getIntent().getStringExtra("registerAddress");
        code = getIntent().getStringExtra("code");
        password = getIntent().getStringExtra("password");
        // The pattern yyyy-MM-dd gives nowTime the same kind of text as the date views; the picker
        // fills those views through DateFormatUtils.long2Str without a time part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        nowTime = formatter.format(curDate);

        // Every id below must exist in activity_save002. A missing id returns null, and the
        // setOnClickListener calls that follow would then fail.
        backRl = findViewById(R.id_2.rl_back);
        goTv = findViewById(R.id_2.tv_go);

        img01 = findViewById(R.id_2.img01);
        img02 = findViewById(R.id_2.img02);
        img03 = findViewById(R.id_2.img03);
        img04 = findViewById(R.id_2.img04);
        img05 = findViewById(R.id_2.img05);
        img06 = findViewById(R.id_2.img06);
        img07 = findViewById(R.id_2.img07);
        img08 = findViewById(R.id_2.img08);
        img20 = findViewById(R.id_2.img20);
        img21 = findViewById(R.id_2.img21);

        tvimg01 = findViewById(R.id_2.tv_img01);
        tvimg02 = findViewById(R.id_2.tv_img02);
        tvimg03 = findViewById(R.id_2.tv_img03);
        tvimg04 = findViewById(R.id_2.tv_img04);
        tvimg05 = findViewById(R.id_2.tv_img05);
        tvimg06 = findViewById(R.id_2.tv_img06);
        tvimg07 = findViewById(R.id_2.tv_img07);
        tvimg08 = findViewById(R.id_2.tv_img08);
        tvimg20 = findViewById(R.id_2.tv_img20);
        tvimg21 = findViewById(R.id_2.tv_img21);

        radioGroup = findViewById(R.id_2.radioGroup);
        ll_bankCardPhoto = findViewById(R.id_2.ll_bankCardPhoto);
        radioGroup2 = findViewById(R.id_2.radioGroup2);
        etbusinessLicenseCode = findViewById(R.id_2.etbusinessLicenseCode);
        tvbusinessAddress = findViewById(R.id_2.tvbusinessAddress);
        tvsettleAccount = findViewById(R.id_2.tvsettleAccount);
        tvmerchantType = findViewById(R.id_2.tvmerchantType);
        r1 = findViewById(R.id_2.radiobut1);
        r2 = findViewById(R.id_2.radiobut2);
        r3 = findViewById(R.id_2.radiobut11);
        r4 = findViewById(R.id_2.radiobut22);
        tvmcc = findViewById(R.id_2.tvmcc);
        tvweixinmcc = findViewById(R.id_2.tvweixinmcc);
        tvzhifubaomcc = findViewById(R.id_2.tvzhifubaomcc);
        etbusinessLicenseName = findViewById(R.id_2.etbusinessLicenseName);
        etorganizationCode = findViewById(R.id_2.etorganizationCode);
        etlawyerName = findViewById(R.id_2.etlawyerName);
        etlawyerCertNo = findViewById(R.id_2.etlawyerCertNo);
        etlicenceAccount = findViewById(R.id_2.etlicenceAccount);
        etlicenceAccountNo = findViewById(R.id_2.etlicenceAccountNo);
        etsettleAccountNo = findViewById(R.id_2.etsettleAccountNo);
        etcontactPhone = findViewById(R.id_2.etcontactPhone);
        rl_businessLicenseTo = findViewById(R.id_2.rl_businessLicenseTo);
        rl_businessLicenseFrom = findViewById(R.id_2.rl_businessLicenseFrom);
        rl_certificateTo = findViewById(R.id_2.rl_certificateTo);
        tvcertificateFome = findViewById(R.id_2.tvcertificateFome);
        ll_organization = findViewById(R.id_2.ll_organization);
        ll_licence = findViewById(R.id_2.ll_licence);
        etopenBankReservePhone = findViewById(R.id_2.etopenBankReservePhone);
        tvisCc = findViewById(R.id_2.tvisCc);
        tvbusinessLicenseTo = findViewById(R.id_2.tvbusinessLicenseTo);
        tvbusinessLicenseFrom = findViewById(R.id_2.tvbusinessLicenseFrom);
        etbusinessScope = findViewById(R.id_2.etbusinessScope);
        tvorganizationCodeFrom = findViewById(R.id_2.tvorganizationCodeFrom);
        tvorganizationCodeTo = findViewById(R.id_2.tvorganizationCodeTo);
        tvcertificateTo = findViewById(R.id_2.tvcertificateTo);
        // tvcertificateFome is bound a second time here with the same id, so this reassignment
        // leaves the earlier reference in place unchanged.
        tvcertificateFome = findViewById(R.id_2.tvcertificateFome);
        tvlicenceOpenBank = findViewById(R.id_2.tvlicenceOpenBank);
        tvlicenceOpenSubBank = findViewById(R.id_2.tvlicenceOpenSubBank);
        tvopenBank = findViewById(R.id_2.tvopenBank);
        tvopenSubBank = findViewById(R.id_2.tvopenSubBank);
        tvsettleAccountType = findViewById(R.id_2.tvsettleAccountType);

        // Every registered view routes to onClick. Views that are never registered, such as
        // tvsettleAccount, change only through the watchers and pickers.
        tvisCc.setOnClickListener(this);
        tvmcc.setOnClickListener(this);
        tvweixinmcc.setOnClickListener(this);
        tvzhifubaomcc.setOnClickListener(this);
        tvmerchantType.setOnClickListener(this);

        tvbusinessLicenseTo.setOnClickListener(this);
        tvbusinessLicenseFrom.setOnClickListener(this);
        tvorganizationCodeFrom.setOnClickListener(this);
        tvorganizationCodeTo.setOnClickListener(this);
        tvcertificateTo.setOnClickListener(this);
        tvcertificateFome.setOnClickListener(this);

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
        img20.setOnClickListener(this);
        img21.setOnClickListener(this);

        tvsettleAccountType.setOnClickListener(this);
        // Placeholder dates. A dated draft replaces them below, and choosing long-term puts
        // nowTime back.
        tvbusinessLicenseTo.setText(nowTime);
        tvcertificateTo.setText(nowTime);

        // Any cached value other than the 新用户 marker is parsed as a ShopsOfShopsDetailVo from an
        // earlier application. Each non-null property is copied into its view and/or field, and
        // the type flags restore the visibility of the conditional sections.
        if (!memberObject.equals("新用户")) {
            Log.e("9527", "草稿: " + memberObject);
            ShopsOfShopsDetailVo vo = FastJsonUtils.jobBean(memberObject, ShopsOfShopsDetailVo.class);
            Log.e("9527", "MerchantType: " + vo.getMerchantType());
            // Maps the draft's string code to merchantTypeId and its label. Only type 2 reveals
            // ll_licence here; for the other codes the layout's own visibility stays in place.
            if (vo.getMerchantType() != null) {
                if (vo.getMerchantType().equals("1")) {
                    merchantTypeId = 1;
                    tvmerchantType.setText("个体工商户");
                } else if (vo.getMerchantType().equals("2")) {
                    merchantTypeId = 2;
                    tvmerchantType.setText("企业");
                    ll_licence.setVisibility(View.VISIBLE);
                } else if (vo.getMerchantType().equals("3")) {
                    merchantTypeId = 3;
                    tvmerchantType.setText("个人（小微）");
                }
            }
            Log.e("9527", "IsCc: " + vo.getIsCc());
            // "0" (not combined) is the only value that opens ll_organization, so the
            // organization-code fields become visible and editable for a draft that needs them.
            if (vo.getIsCc() != null) {
                if (vo.getIsCc().equals("1")) {
                    tvisCcId = 1;
                    tvisCc.setText("已三证合一");
                } else if (vo.getIsCc().equals("0")) {
                    tvisCcId = 0;
                    tvisCc.setText("未三证合一");
                    ll_organization.setVisibility(View.VISIBLE);
                }
            }
            if (vo.getBusinessLicenseName() != null) {
                etbusinessLicenseName.setText(vo.getBusinessLicenseName());
            }
            if (vo.getLicenseNo() != null) {
                etbusinessLicenseCode.setText(vo.getLicenseNo());
            }
            if (vo.getBusinessScope() != null) {
                etbusinessScope.setText(vo.getBusinessScope());
            }
            if (vo.getOrganizationCode() != null) {
                etorganizationCode.setText(vo.getOrganizationCode());
            }
            // The draft stores either the literal 长期 or a date. For 长期 the dated row is hidden;
            // otherwise r2 is checked and the stored value is passed through
            // BasisTimesUtils.getLongTimeOfYMD before being shown.
            if (vo.getBusinessLicenseTo() != null) {
                if (vo.getBusinessLicenseTo().equals("长期")) {
                    r1.setChecked(true);
                    r2.setChecked(false);
                    rl_businessLicenseTo.setVisibility(View.GONE);
                    businessLicenseTo = "长期";
                } else {
                    r1.setChecked(false);
                    r2.setChecked(true);
                    rl_businessLicenseTo.setVisibility(View.VISIBLE);
                    if (vo.getBusinessLicenseTo() != null) {
                        tvbusinessLicenseTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getBusinessLicenseTo())));
                        // The field is copied from the view rather than from the draft, so what is
                        // submitted is exactly the text the user sees.
                        businessLicenseTo = tvbusinessLicenseTo.getText().toString();
                    }
                }
            }
            if (vo.getBusinessLicenseFrom() != null) {
                tvbusinessLicenseFrom.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getBusinessLicenseFrom())));
                businessLicenseFrom = tvbusinessLicenseFrom.getText().toString();
            }
            // Without a stored start date the view is set to 请选择, which the submit chain treats as
            // missing and reports with a prompt.
            if (vo.getCertificateFrom() != null) {
                tvcertificateFome.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getCertificateFrom())));
                certificateFome = String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getCertificateFrom()));
            } else {
                tvcertificateFome.setText("请选择");
            }

            // Same long-term-or-date handling as the licence expiry above, applied to r3/r4,
            // rl_certificateTo and certificateTo.
            if (vo.getCertificateTo() != null) {
                if (vo.getCertificateTo().equals("长期")) {
                    r3.setChecked(true);
                    r4.setChecked(false);
                    rl_certificateTo.setVisibility(View.GONE);
                    certificateTo = "长期";
                } else {
                    r3.setChecked(false);
                    r4.setChecked(true);
                    rl_certificateTo.setVisibility(View.VISIBLE);
                    if (vo.getCertificateTo() != null) {
                        tvcertificateTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getCertificateTo())));
                        certificateTo = tvcertificateTo.getText().toString();
                    }
                }
            }

            Log.e("9527", "SettleAccountType: " + vo.getSettleAccountType());
            // Restores the settlement type and with it the bank-card photo row: type 1 hides the
            // row and type 2 shows it.
            if (vo.getSettleAccountType() != null) {
                if (vo.getSettleAccountType().equals("1")) {
                    tvsettleAccountType.setText("对公账户");
                    settleAccountTypeId = 1;
                    ll_bankCardPhoto.setVisibility(View.GONE);
                } else if (vo.getSettleAccountType().equals("2")) {
                    tvsettleAccountType.setText("法人账户");
                    settleAccountTypeId = 2;
                    ll_bankCardPhoto.setVisibility(View.VISIBLE);
                }
            }
            // The organization-code dates are kept only in their views; doRegisterForBus reads the
            // view text directly.
            if (vo.getOrganizationCodeFrom() != null) {
                tvorganizationCodeFrom.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getOrganizationCodeFrom())));
            }
            if (vo.getOrganizationCodeTo() != null) {
                tvorganizationCodeTo.setText(String.valueOf(BasisTimesUtils.getLongTimeOfYMD(vo.getOrganizationCodeTo())));
            }
            // province, city and area hold the ids that were returned with the business address.
            // They are sent separately from the address text.
            if (vo.getProvince() != null) {
                province = vo.getProvince();
            }
            if (vo.getCity() != null) {
                city = vo.getCity();
            }
            if (vo.getArea() != null) {
                area = vo.getArea();
            }
            if (vo.getBusinessAddress() != null) {
                tvbusinessAddress.setText(vo.getBusinessAddress());
            }
            if (vo.getBusinessAddress() != null) {
                businessAddress = vo.getBusinessAddress();
            }
            // The category code and its display text are restored separately: the code goes into
            // mcc and the label into tvmcc.
            if (vo.getMcc() != null) {
                mcc = vo.getMcc();
            }
            if (vo.getApplyScope() != null) {
                tvmcc.setText(vo.getApplyScope());
            }
            if (vo.getWechatBusinessName() != null) {
                tvweixinmcc.setText(vo.getWechatBusinessName());
            }
            if (vo.getWechatBusinessId() != null) {
                weixinmccId = vo.getWechatBusinessId();
            }
            if (vo.getAlipayMccName() != null) {
                tvzhifubaomcc.setText(vo.getAlipayMccName());
            }
            if (vo.getAlipayMcc() != null) {
                zhifubaomccId = vo.getAlipayMcc();
            }
            // Bank names are restored into both the String fields that get sent and the views that
            // are validated against 请选择. Both must be set, because the request reads the fields
            // while the checks read the views.
            if (vo.getLicenceOpenSubBank() != null) {
                licenceOpenSubBank= vo.getLicenceOpenSubBank();
            }
            if (vo.getLicenceOpenBank() != null) {
                licenceOpenBank = vo.getLicenceOpenBank();
            }
            // The sub-bank code is normally set only by the BANKLIST02 result, so the draft is the
            // other way it gets a value.
            if (vo.getOpenBankCode() != null) {
                openBankCode = vo.getOpenBankCode();
            }
            if (vo.getOpenBank() != null) {
                openBank = vo.getOpenBank();
            }
            if (vo.getOpenSubBank() != null) {
                openSubBank = vo.getOpenSubBank();
            }
            // The text watchers are attached after this block, so these setText calls do not
            // recompute tvsettleAccount. That view is restored straight from the draft's
            // settleAccount a few lines below.
            if (vo.getUserName() != null) {
                etlawyerName.setText(vo.getUserName());
            }
            if (vo.getLegalIdcard() != null) {
                etlawyerCertNo.setText(vo.getLegalIdcard());
            }
            if (vo.getLicenceAccount() != null) {
                etlicenceAccount.setText(vo.getLicenceAccount());
            }
            if (vo.getLicenceAccountNo() != null) {
                etlicenceAccountNo.setText(vo.getLicenceAccountNo());
            }
            if (vo.getLicenceOpenBank() != null) {
                tvlicenceOpenBank.setText(vo.getLicenceOpenBank());
            }
            if (vo.getLicenceOpenSubBank() != null) {
                tvlicenceOpenSubBank.setText(vo.getLicenceOpenSubBank());
            }
            if (vo.getSettleAccount() != null) {
                tvsettleAccount.setText(vo.getSettleAccount());
            }
            if (vo.getSettleAccountNo() != null) {
                etsettleAccountNo.setText(vo.getSettleAccountNo());
            }
            if (vo.getOpenBank() != null) {
                tvopenBank.setText(vo.getOpenBank());
            }
            if (vo.getOpenSubBank() != null) {
                tvopenSubBank.setText(vo.getOpenSubBank());
            }
            if (vo.getOpenBankReservePhone() != null) {
                etopenBankReservePhone.setText(vo.getOpenBankReservePhone());
            }
            if (vo.getContactPhone() != null) {
                etcontactPhone.setText(vo.getContactPhone());
            }
        }

        // Recomputes the settlement-account name shown in tvsettleAccount whenever the
        // legal-person name changes. The same rule runs in the licence-name watcher and in the
        // merchant-type and settlement-type pickers.
        etlawyerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input clears the derived name, whatever types have been chosen.
                if (s.toString().length() > 0) {

                    // The rule needs both selectors to be chosen; while either still reads 请选择,
                    // the name is cleared.
                    if (!tvmerchantType.getText().toString().equals("请选择") && !tvsettleAccountType.getText().toString().equals("请选择")) {
                        // Types 1 or 2 with settlement type 1 use the first step's merchantName.
                        // Types 1 or 2 with settlement type 2 use the legal-person name. For
                        // example, merchantTypeId 2 with settleAccountTypeId 1 shows merchantName,
                        // whatever name is typed here.
                        if (merchantTypeId == 1 && settleAccountTypeId == 1 || merchantTypeId == 2 && settleAccountTypeId == 1) {
                            tvsettleAccount.setText(merchantName);
                        } else if (merchantTypeId == 1 && settleAccountTypeId == 2 || merchantTypeId == 2 && settleAccountTypeId == 2) {
                            if (etlawyerName.getText().toString().length() != 0) {
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            } else {
                                tvsettleAccount.setText(null);
                            }
                        } else if (merchantTypeId == 3) {
                            if (etlawyerName.getText().toString().length() != 0) {
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            } else {
                                tvsettleAccount.setText(null);
                            }
                        }
                    } else {
                        tvsettleAccount.setText(null);
                    }
                } else {
                    tvsettleAccount.setText(null);
                }
            }
        });


        // Runs the same settlement-name rule as the legal-person watcher. Its own text only
        // decides whether the rule runs (non-empty) or the name is cleared (empty).
        etbusinessLicenseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {

                    if (!tvmerchantType.getText().toString().equals("请选择") && !tvsettleAccountType.getText().toString().equals("请选择")) {
                        if (merchantTypeId == 1 && settleAccountTypeId == 1 || merchantTypeId == 2 && settleAccountTypeId == 1) {
                            tvsettleAccount.setText(merchantName);
                        } else if (merchantTypeId == 1 && settleAccountTypeId == 2 || merchantTypeId == 2 && settleAccountTypeId == 2) {
                            if (etlawyerName.getText().toString().length() != 0) {
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            } else {
                                tvsettleAccount.setText(null);
                            }
                        } else if (merchantTypeId == 3) {
                            if (etlawyerName.getText().toString().length() != 0) {
                                tvsettleAccount.setText(etlawyerName.getText().toString());
                            } else {
                                tvsettleAccount.setText(null);
                            }
                        }
                    } else {
                        tvsettleAccount.setText(null);
                    }
                } else {
                    tvsettleAccount.setText(null);
                }
            }
        });

        // Attached last, so the draft's programmatic checks above do not reset the expiry values
        // through these listeners.
        radioGroup.setOnCheckedChangeListener(radioGrouplisten);
        radioGroup2.setOnCheckedChangeListener(radioGrouplisten2);
    }

    /**
     * 时间的选择
     */
    private RadioGroup.OnCheckedChangeListener radioGrouplisten = new RadioGroup.OnCheckedChangeListener() {

        // Choosing long-term sets businessLicenseTo to 长期, hides the date row and puts nowTime
        // back into the view. Choosing dated only shows the row; businessLicenseTo keeps its
        // previous value until the picker callback for timeIndex 2 overwrites it.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            switch (group.getCheckedRadioButtonId()) {
                case R.id_2.radiobut1:
                    businessLicenseTo = "长期";
                    rl_businessLicenseTo.setVisibility(View.GONE);
                    tvbusinessLicenseTo.setText(nowTime);
                    break;
                case R.id_2.radiobut2:
                    rl_businessLicenseTo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Mirror of radioGrouplisten for the ID-card expiry: radiobut11 sets certificateTo to 长期 and
     * hides rl_certificateTo, while radiobut22 only shows the row until a date is picked with
     * timeIndex 6.
     */
    private RadioGroup.OnCheckedChangeListener radioGrouplisten2 = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            switch (group.getCheckedRadioButtonId()) {
                case R.id_2.radiobut11:
                    certificateTo = "长期";
                    rl_certificateTo.setVisibility(View.GONE);
                    tvcertificateTo.setText(nowTime);
                    break;
                case R.id_2.radiobut22:
                    rl_certificateTo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Handles two kinds of result. RESULT_OK carries the gallery and camera images, and result
     * code 3 carries values from the bank, address and category pickers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results are told apart by the 160/161 request codes. The slot the image belongs to
        // comes from the type field that onClick set when the slot was tapped.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                //从相册获取
                case CODE_GALLERY_REQUEST:
                    try {
                        // The gallery returns a content Uri, and the image is decoded through the
                        // content resolver instead of from a file path.
                        Uri uri = data.getData();
                        bitmap =
                                BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        // A null bitmap means the stream could not be decoded; the slot is then
                        // left unchanged and nothing is uploaded.
                        if (bitmap != null) {
                            // The preview uses Utils.comp, while the upload uses
                            // BitmapUtil.compressImage02 on the same original bitmap. The three
                            // store photos (店铺门头, 收银台, 店内) go through doPubilcNet, and the other
                            // seven slots go through doNet.
                            if (this.type.equals("营业执照")) {
                                img01.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg01);
                                doNet("营业执照", bitmap);

                            } else if (this.type.equals("组织机构代码证")) {
                                img02.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg02);
                                doNet("组织机构代码证", bitmap);
                            } else if (this.type.equals("法人身份证正面")) {
                                img03.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg03);
                                doNet("法人身份证正面", bitmap);
                            } else if (this.type.equals("法人身份证背面")) {
                                img04.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg04);
                                doNet("法人身份证背面", bitmap);
                            } else if (this.type.equals("对公账户照")) {
                                img05.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg05);
                                doNet("对公账户照", bitmap);
                            } else if (this.type.equals("店铺门头")) {
                                img06.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg06);
                                doPubilcNet("店铺门头", bitmap);
                            } else if (this.type.equals("收银台")) {
                                img07.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg07);
                                doPubilcNet("收银台", bitmap);
                            } else if (this.type.equals("店内")) {
                                img08.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg08);
                                doPubilcNet("店内", bitmap);
                            } else if (this.type.equals("银行卡正面")) {
                                img20.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg20);
                                doNet("银行卡正面", bitmap);
                            } else if (this.type.equals("银行卡背面")) {
                                img21.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg21);
                                doNet("银行卡背面", bitmap);
                            }

                        }
                    } catch (Exception e) {
                        // A failed open or decode is only logged, so the slot keeps its previous
                        // image and its URL field keeps its previous value.
                        e.printStackTrace();
                        Log.d("tag", e.getMessage());
                    }

                    break;
                //从相机获取
                case CODE_CAMERA_REQUEST:
                    // The camera wrote its photo to fileUri through imageUri, which doPhoneChoose
                    // prepared before launching it, so the image is read back from that same Uri.
                    try {
                        //将拍摄的照片显示出来
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        if (bitmap != null) {
                            if (this.type.equals("营业执照")) {
                                img01.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg01);
                                doNet("营业执照", bitmap);

                            } else if (this.type.equals("组织机构代码证")) {
                                img02.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg02);
                                doNet("组织机构代码证", bitmap);
                            } else if (this.type.equals("法人身份证正面")) {
                                img03.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg03);
                                doNet("法人身份证正面", bitmap);
                            } else if (this.type.equals("法人身份证背面")) {
                                img04.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg04);
                                doNet("法人身份证背面", bitmap);
                            } else if (this.type.equals("对公账户照")) {
                                img05.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg05);
                                doNet("对公账户照", bitmap);
                            } else if (this.type.equals("店铺门头")) {
                                img06.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg06);
                                doPubilcNet("店铺门头", bitmap);
                            } else if (this.type.equals("收银台")) {
                                img07.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg07);
                                doPubilcNet("收银台", bitmap);
                            } else if (this.type.equals("店内")) {
                                img08.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg08);
                                doPubilcNet("店内", bitmap);
                            } else if (this.type.equals("银行卡正面")) {
                                img20.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg20);
                                doNet("银行卡正面", bitmap);
                            } else if (this.type.equals("银行卡背面")) {
                                img21.setImageBitmap(Utils.comp(bitmap));
                                Utils.showSoftInputFromWindow(tvimg21);
                                doNet("银行卡背面", bitmap);
                            }
                        }
                        // This break is inside the try. If decoding throws, the empty catch falls
                        // through to default, which breaks as well.
                        break;
                    } catch (Exception e) {
                    }

                default:
                    break;
            }
        } else if (resultCode == 3) {
            // Result code 3 is the value these pickers return. Each request code copies its extras
            // into both the field that gets sent and the view that is validated.
            if (requestCode == BANKLIST01) {
                openBank = data.getStringExtra("bankname");
                tvopenBank.setText(openBank);
            } else if (requestCode == BANKLIST02) {
                // Only the settlement sub-bank picker also supplies bankNum, which becomes
                // openBankCode in the request.
                openBankCode = data.getStringExtra("bankNum");
                openSubBank = data.getStringExtra("bankname");
                tvopenSubBank.setText(openSubBank);
            } else if (requestCode == BANKLIST04) {
                licenceOpenBank = data.getStringExtra("bankname");
                tvlicenceOpenBank.setText(licenceOpenBank);
            } else if (requestCode == BANKLIST05) {
                licenceOpenSubBank = data.getStringExtra("bankname");
                tvlicenceOpenSubBank.setText(licenceOpenSubBank);
            } else if (requestCode == RETURNADDRESS) {
                // The address text and its three region ids arrive together. The provinceId,
                // cityId and areaId extras are stored in province, city and area, not in the first
                // step's provinceId/cityId fields.
                businessAddress = data.getStringExtra("businessAddress");
                province = data.getStringExtra("provinceId");
                city = data.getStringExtra("cityId");
                area = data.getStringExtra("areaId");
                tvbusinessAddress.setText(businessAddress);
                Log.e("9527", "经营地址: " + businessAddress + "  省：" + province + "  市：" + city + "   区：" + area);
            } else if (requestCode == RETURNMCC) {
                // mcc keeps the code. applyScope keeps the label, which is also shown in tvmcc,
                // and tvmcc's text is what gets submitted.
                mcc = data.getStringExtra("mmcCode");
                applyScope = data.getStringExtra("applyScope");
                tvmcc.setText(applyScope);
            } else if (requestCode == RETURNMCCWEIXIN) {
                // The two category pickers return the same extra keys, categoryId and name; the
                // request code decides which pair of fields and which view they update.
                weixinmccId = data.getStringExtra("categoryId");
                weixinmccname = data.getStringExtra("name");
                tvweixinmcc.setText(weixinmccname);
            } else if (requestCode == RETURNMCCZHIFUBAO) {
                zhifubaomccId = data.getStringExtra("categoryId");
                zhifubaomccname = data.getStringExtra("name");
                tvzhifubaomcc.setText(zhifubaomccname);
            }
        }
        // Called for every result, after this method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts an upload for one of the document photo slots and shows the progress dialog. The URL
     * arrives later in update.onUpSuccess with the same photoType string.
     */
    private void doNet(String photoType, Bitmap bitmap) {
        upDateNet.UpDateAvatar(photoType, BitmapUtil.compressImage02(bitmap));
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    /**
     * Same as doNet, but uses UpPublicDateAvatar. onActivityResult sends the three store photos
     * this way.
     */
    private void doPubilcNet(String photoType, Bitmap bitmap) {
        upDateNet.UpPublicDateAvatar(photoType, BitmapUtil.compressImage02(bitmap));
        upDateNet.onSetUpListener(new update());
        dialoging.show();
    }

    /**
     * The slot name of the most recently tapped photo view. onActivityResult uses it to pick the
     * target ImageView and upload type, and onUpFail uses it to choose which image goes back to
     * the placeholder.
     */
    String type;

    /**
     * Shared bottom sheet. doPhoneChoose and the three list pickers each replace it, and the click
     * handlers dismiss whichever one is current.
     */
    ButtomDialogView dialogView;
    View view;

    /**
     * Offers camera or gallery in a bottom sheet. Each choice first asks for its permissions, and
     * the sheet is dismissed only when they are granted, so a denial leaves it open with a toast.
     */
    private void doPhoneChoose() {
        view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        dialogView = new ButtomDialogView(this, view, true, true);
        TextView tv_phone01 = (TextView) view.findViewById(R.id_2.tv_phone01);
        TextView tv_phone02 = (TextView) view.findViewById(R.id_2.tv_phone02);
        tv_phone01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(RegisterAct002.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        imageUri = Uri.fromFile(fileUri);

                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(RegisterAct002.this, "com.ixvivex.payment.fileprovider", fileUri);
                        }
                        // Launched with CODE_CAMERA_REQUEST, so the result arrives in the camera
                        // branch of onActivityResult, which reads imageUri.
                        PhotoUtils.takePicture(RegisterAct002.this, imageUri, CODE_CAMERA_REQUEST);
                        dialogView.dismiss();
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(RegisterAct002.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        tv_phone02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                从相册获取
                requestPermissions(RegisterAct002.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        // Launched with CODE_GALLERY_REQUEST, so the result arrives in the gallery
                        // branch, which reads data.getData().
                        PhotoUtils.openPic(RegisterAct002.this, CODE_GALLERY_REQUEST);
                        dialogView.dismiss();
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(RegisterAct002.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        dialogView.show();
    }

    TextView title;
    TextView tv_xieyi;

    /**
     * Central dispatcher for every view registered in initData: navigation, date and list pickers,
     * child pickers, photo slots, and the validated submit.
     */
    @Override
    public void onClick(View view) {
        // Both the Intent and the shake animation are created on every click, but only the
        // child-picker branches use the Intent and only the submit branch uses the shake.
        Intent intent = new Intent();
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (view.getId()) {
            case R.id_2.rl_back:
                finish();
                break;
            case R.id_2.tvbusinessAddress:
                intent.setClass(RegisterAct002.this, ChooseAddressOnLineForRegisterActivity.class);
                startActivityForResult(intent, RETURNADDRESS);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvorganizationCodeFrom:
                // show() runs before timeIndex is set, which works because the picker's callback
                // fires only after the user confirms a date.
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 3;
                break;
            case R.id_2.tvorganizationCodeTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 4;
                break;
            case R.id_2.tvcertificateFome:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 5;
                break;
            case R.id_2.tvcertificateTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 6;
                break;
            case R.id_2.tvbusinessLicenseTo:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 2;
                break;
            case R.id_2.tvbusinessLicenseFrom:
                mDatePicker.show(System.currentTimeMillis());
                timeIndex = 20;
                break;
            case R.id_2.tvlicenceOpenBank:
                intent.setClass(RegisterAct002.this, BankListAct.class);
                startActivityForResult(intent, BANKLIST04);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvlicenceOpenSubBank:
                intent.setClass(RegisterAct002.this, BankZhiHangListAct.class);
                startActivityForResult(intent, BANKLIST05);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvmcc:
                intent.setClass(RegisterAct002.this, MccActivity.class);
                startActivityForResult(intent, RETURNMCC);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvweixinmcc:
                intent.setClass(RegisterAct002.this, WXandZFBMccActivity.class);
                intent.putExtra("type", "1");
                // The merchant type is passed only once one has been chosen; otherwise
                // WXandZFBMccActivity receives just the type flag, "1" or "2".
                if (!tvmerchantType.getText().toString().equals("请选择")) {
                    intent.putExtra("weixintype01", merchantTypeId);
                }
                startActivityForResult(intent, RETURNMCCWEIXIN);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvzhifubaomcc:
                intent.setClass(RegisterAct002.this, WXandZFBMccActivity.class);
                intent.putExtra("type", "2");
                if (!tvmerchantType.getText().toString().equals("请选择")) {
                    intent.putExtra("weixintype01", merchantTypeId);
                }
                startActivityForResult(intent, RETURNMCCZHIFUBAO);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvopenBank:
                intent.setClass(RegisterAct002.this, BankListAct.class);
                startActivityForResult(intent, BANKLIST01);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id_2.tvopenSubBank:
                intent.setClass(RegisterAct002.this, BankZhiHangListAct.class);
                startActivityForResult(intent, BANKLIST02);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Reads every text input into its field first, then walks one ordered chain. The first
            // failing check shows a toast, shakes the view and hands it to
            // Utils.showSoftInputFromWindow, and nothing is sent until every check in the relevant
            // branch passes.
            case R.id_2.tv_go:
                // A photo slot counts as empty while its drawable shares its ConstantState with
                // the photo_bg placeholder. onUpFail puts that placeholder back, so a failed
                // upload also counts as missing.
                Drawable.ConstantState constantState = getResources().getDrawable(R.mipmap.photo_bg).getConstantState();
                businessLicenseCode = etbusinessLicenseCode.getText().toString();
                businessLicenseName = etbusinessLicenseName.getText().toString();
                organizationCode = etorganizationCode.getText().toString();
                lawyerName = etlawyerName.getText().toString();
                lawyerCertNo = etlawyerCertNo.getText().toString();
                licenceAccount = etlicenceAccount.getText().toString();
                licenceAccountNo = etlicenceAccountNo.getText().toString();
                settleAccountNo = etsettleAccountNo.getText().toString();
                contactPhone = etcontactPhone.getText().toString();
                openBankReservePhone = etopenBankReservePhone.getText().toString();
                businessScope = etbusinessScope.getText().toString();
                // Order matters for the user: merchant type, licence type and licence details come
                // first, then address and categories, then legal-person data, then the settlement
                // account, and the conditional sections last.
                if (tvmerchantType.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择商户性质");
                    tvmerchantType.startAnimation(shake);
                    Utils.showSoftInputFromWindow(tvmerchantType);
                } else if (tvisCc.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择营业执照类型");
                    tvisCc.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvisCc);
                } else if (businessLicenseName.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入营业执名称(必须和营业照名称一致)");
                    etbusinessLicenseName.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etbusinessLicenseName);
                } else if (businessLicenseCode.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入营业执照编号");
                    etbusinessLicenseCode.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etbusinessLicenseCode);
                } else if (tvbusinessLicenseFrom.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择执照起始时间");
                    tvbusinessLicenseFrom.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvbusinessLicenseFrom);
                } else if (businessScope.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入经营范围");
                    etbusinessScope.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etbusinessScope);
                } else if (tvbusinessAddress.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择经营地址");
                    tvbusinessAddress.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvbusinessAddress);
                } else if (tvmcc.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择商户类别");
                    tvmcc.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvmcc);
                } else if (tvweixinmcc.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择微信商户类别");
                    tvweixinmcc.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvweixinmcc);
                } else if (tvzhifubaomcc.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择支付宝商户类别");
                    tvzhifubaomcc.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvzhifubaomcc);
                } else if (img01.getDrawable().getConstantState().equals(constantState)) {
                    Utils.Toast(getApplicationContext(), "请上传营业执照");
                    img01.startAnimation(shake);
                } else if (lawyerName.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入法人姓名");
                    etlawyerName.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etlawyerName);
                } else if (lawyerCertNo.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入法人身份证号码");
                    etlawyerCertNo.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etlawyerCertNo);
                } else if (tvcertificateFome.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择身份证起始时间");
                    tvcertificateFome.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvcertificateFome);
                } else if (img03.getDrawable().getConstantState().equals(constantState)) {
                    Utils.Toast(getApplicationContext(), "请上传法人身份证正面照");
                    img03.startAnimation(shake);
                } else if (img04.getDrawable().getConstantState().equals(constantState)) {
                    Utils.Toast(getApplicationContext(), "请上传法人身份证背面照");
                    img04.startAnimation(shake);
                } else if (tvsettleAccountType.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择结算账户类型");
                    tvsettleAccountType.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvsettleAccountType);
                } else if (settleAccountNo.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入结算账户号");
                    etsettleAccountNo.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etsettleAccountNo);
                } else if (tvopenBank.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择开户行");
                    tvopenBank.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvopenBank);
                } else if (tvopenSubBank.getText().toString().equals("请选择")) {
                    Utils.Toast(getApplicationContext(), "请选择开户支行");
                    tvopenSubBank.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(tvopenSubBank);
                } else if (openBankReservePhone.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入银行预留手机号");
                    etopenBankReservePhone.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etopenBankReservePhone);
                } else if (openBankReservePhone.length() == 11 && Utils.isMobileNO(openBankReservePhone)) {

                    if (img06.getDrawable().getConstantState().equals(constantState)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺门头照");
                        img06.startAnimation(shake);
                    } else if (img07.getDrawable().getConstantState().equals(constantState)) {
                        Utils.Toast(getApplicationContext(), "请上传收银台照");
                        img07.startAnimation(shake);
                    } else if (img08.getDrawable().getConstantState().equals(constantState)) {
                        Utils.Toast(getApplicationContext(), "请上传店铺内景照片");
                        img08.startAnimation(shake);
                    } else if (contactPhone.length() == 0) {
                        Utils.Toast(getApplicationContext(), "请输入联系人手机号码");
                        etcontactPhone.startAnimation(shake);/*开始动画*/
                        Utils.showSoftInputFromWindow(etcontactPhone);
                    } else {
                        // The contact phone gets the same 11-character and isMobileNO check before
                        // the type-dependent sections are considered.
                        if (contactPhone.length() == 11 && Utils.isMobileNO(contactPhone)) {
                            // Not combined and enterprise (tvisCcId 0, merchantTypeId 2) requires
                            // both the organization-code section and the corporate-account section
                            // before submitting.
                            if (tvisCcId == 0 && merchantTypeId == 2) {
                                if (organizationCode.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入组织机构代码");
                                    etorganizationCode.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etorganizationCode);
                                } else if (tvorganizationCodeFrom.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择组织机构证起始时间");
                                    tvorganizationCodeFrom.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvorganizationCodeFrom);
                                } else if (tvorganizationCodeTo.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择组织机构证截止时间");
                                    tvorganizationCodeTo.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvorganizationCodeTo);
                                } else if (img02.getDrawable().getConstantState().equals(constantState)) {
                                    Utils.Toast(getApplicationContext(), "请上传组织机构代码证");
                                    img02.startAnimation(shake);
                                } else if (licenceAccount.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入对公账号名");
                                    etlicenceAccount.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etlicenceAccount);
                                } else if (licenceAccountNo.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入账户");
                                    etlicenceAccountNo.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etlicenceAccountNo);
                                } else if (tvlicenceOpenBank.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择开户行");
                                    tvlicenceOpenBank.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvlicenceOpenBank);
                                } else if (tvlicenceOpenSubBank.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择开户支行");
                                    tvlicenceOpenSubBank.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvlicenceOpenSubBank);
                                } else if (img05.getDrawable().getConstantState().equals(constantState)) {
                                    Utils.Toast(getApplicationContext(), "请上传对公账户照");
                                    img05.startAnimation(shake);
                                } else {
                                    doRegisterForBus();
                                }
                            } else if (tvisCcId == 0 && merchantTypeId != 2) {
                                if (organizationCode.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入组织机构代码");
                                    etorganizationCode.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etorganizationCode);
                                } else if (tvorganizationCodeFrom.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择组织机构证起始时间");
                                    tvorganizationCodeFrom.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvorganizationCodeFrom);
                                } else if (tvorganizationCodeTo.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择组织机构证截止时间");
                                    tvorganizationCodeTo.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvorganizationCodeTo);
                                } else if (img02.getDrawable().getConstantState().equals(constantState)) {
                                    Utils.Toast(getApplicationContext(), "请上传组织机构代码证");
                                    img02.startAnimation(shake);
                                } else {
                                    doRegisterForBus();
                                    Utils.Toast(this, "提交");
                                }
                            } else if (tvisCcId != 0 && merchantTypeId == 2) {
                                if (licenceAccount.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入对公账号名");
                                    etlicenceAccount.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etlicenceAccount);
                                } else if (licenceAccountNo.length() == 0) {
                                    Utils.Toast(getApplicationContext(), "请输入账户");
                                    etlicenceAccountNo.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(etlicenceAccountNo);
                                } else if (tvlicenceOpenBank.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择开户行");
                                    tvlicenceOpenBank.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvlicenceOpenBank);
                                } else if (tvlicenceOpenSubBank.getText().toString().equals("请选择")) {
                                    Utils.Toast(getApplicationContext(), "请选择开户支行");
                                    tvlicenceOpenSubBank.startAnimation(shake);/*开始动画*/
                                    Utils.showSoftInputFromWindow(tvlicenceOpenSubBank);
                                } else if (img05.getDrawable().getConstantState().equals(constantState)) {
                                    Utils.Toast(getApplicationContext(), "请上传对公账户照");
                                    img05.startAnimation(shake);
                                } else {
                                    doRegisterForBus();
                                }
                            } else {
                                // Combined licence for types 1 and 3 needs no extra section, so
                                // submission happens straight away.
                                doRegisterForBus();
                            }
                        } else {
                            Utils.Toast(getApplicationContext(), "请输入正确手机号");
                            etcontactPhone.startAnimation(shake);/*开始动画*/
                            Utils.showSoftInputFromWindow(etcontactPhone);
                        }
                    }
                } else {
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    etopenBankReservePhone.startAnimation(shake);/*开始动画*/
                    Utils.showSoftInputFromWindow(etopenBankReservePhone);
                }
                break;
            // type is assigned after doPhoneChoose returns. The sheet only shows at that point,
            // and the later image result can read the value because the user has not chosen
            // anything yet.
            case R.id_2.img01:
                doPhoneChoose();
                type = "营业执照";
                break;
            case R.id_2.img02:
                doPhoneChoose();
                type = "组织机构代码证";
                break;
            case R.id_2.img03:
                doPhoneChoose();
                type = "法人身份证正面";
                break;
            case R.id_2.img04:
                doPhoneChoose();
                type = "法人身份证背面";
                break;
            case R.id_2.img05:
                doPhoneChoose();
                type = "对公账户照";
                break;
            case R.id_2.img06:
                doPhoneChoose();
                type = "店铺门头";
                break;
            case R.id_2.img07:
                doPhoneChoose();
                type = "收银台";
                break;
            case R.id_2.img08:
                doPhoneChoose();
                type = "店内";
                break;
            case R.id_2.img20:
                doPhoneChoose();
                type = "银行卡正面";
                break;
            case R.id_2.img21:
                doPhoneChoose();
                type = "银行卡背面";
                break;
            // Picking a merchant type resets the settlement type for types 1 and 2 and makes it
            // clickable again. Type 3 fixes it to 法人账户 (id 2) and locks the control, then the
            // organization visibility and settlement name are recomputed.
            case R.id_2.tvmerchantType:
                strs.clear();
                strs.add("个体工商户");
                strs.add("企业");
                strs.add("个人（小微）");
                this.view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id_2.listview);
                title = (TextView) this.view.findViewById(R.id_2.tv_title);
                title.setText("商户性质");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        // The id is derived by comparing the label just written to the view, so
                        // these labels must stay identical to the strings added to strs above.
                        tvmerchantType.setText(strs.get(i));
                        if (tvmerchantType.getText().toString().equals("个体工商户")) {
                            merchantTypeId = 1;
                            ll_licence.setVisibility(View.GONE);
                            tvsettleAccountType.setText("请选择");
                            tvsettleAccountType.setClickable(true);
                            settleAccountTypeId = 0;
                        } else if (tvmerchantType.getText().toString().equals("企业")) {
                            merchantTypeId = 2;
                            ll_licence.setVisibility(View.VISIBLE);
                            tvsettleAccountType.setText("请选择");
                            tvsettleAccountType.setClickable(true);
                            settleAccountTypeId = 0;
                        } else if (tvmerchantType.getText().toString().equals("个人（小微）")) {
                            merchantTypeId = 3;
                            ll_licence.setVisibility(View.GONE);
                            tvsettleAccountType.setText("法人账户");
                            settleAccountTypeId = 2;
                            tvsettleAccountType.setClickable(false);
                        }
                        if (!tvmerchantType.getText().toString().equals("请选择") && !tvisCc.getText().toString().equals("请选择")) {
                            // Since merchantTypeId is 1, 2 or 3 here, this condition is simply
                            // tvisCcId == 0. For example, type 3 with 未三证合一 shows the
                            // organization-code section.
                            if (merchantTypeId == 1 && tvisCcId == 0 || merchantTypeId == 2 && tvisCcId == 0 || merchantTypeId == 3 && tvisCcId == 0) {
                                ll_organization.setVisibility(View.VISIBLE);
                            } else {
                                ll_organization.setVisibility(View.GONE);
                            }
                        }


                        // Same settlement-name rule as the text watchers. For types 1 and 2 the
                        // settlement type was just reset to 请选择, so this clears the name until a
                        // settlement type is picked again.
                        if (!tvmerchantType.getText().toString().equals("请选择") && !tvsettleAccountType.getText().toString().equals("请选择")) {
                            if (merchantTypeId == 1 && settleAccountTypeId == 1 || merchantTypeId == 2 && settleAccountTypeId == 1) {
                                tvsettleAccount.setText(merchantName);
                            } else if (merchantTypeId == 1 && settleAccountTypeId == 2 || merchantTypeId == 2 && settleAccountTypeId == 2) {
                                if (etlawyerName.getText().toString().length() != 0) {
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                } else {
                                    tvsettleAccount.setText(null);
                                }
                            } else if (merchantTypeId == 3) {
                                if (etlawyerName.getText().toString().length() != 0) {
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                } else {
                                    tvsettleAccount.setText(null);
                                }
                            }
                        } else {
                            tvsettleAccount.setText(null);
                        }
                        Log.e("9527", "merchantType: " + merchantTypeId);
                    }
                });
                dialogView.show();
                break;
            // Sets tvisCcId from the chosen label and, once a merchant type exists, shows
            // ll_organization only for 未三证合一.
            case R.id_2.tvisCc:
                strs.clear();
                strs.add("已三证合一");
                strs.add("未三证合一");
                this.view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id_2.listview);
                title = (TextView) this.view.findViewById(R.id_2.tv_title);
                title.setText("营业执照类型");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        tvisCc.setText(strs.get(i));
                        if (tvisCc.getText().toString().equals("已三证合一")) {
                            tvisCcId = 1;
                        } else if (tvisCc.getText().toString().equals("未三证合一")) {
                            tvisCcId = 0;
                        }

                        if (!tvmerchantType.getText().toString().equals("请选择") && !tvisCc.getText().toString().equals("请选择")) {
                            if (merchantTypeId == 1 && tvisCcId == 0 || merchantTypeId == 2 && tvisCcId == 0 || merchantTypeId == 3 && tvisCcId == 0) {
                                ll_organization.setVisibility(View.VISIBLE);
                            } else {
                                ll_organization.setVisibility(View.GONE);
                            }
                        }

                        Log.e("9527", "tvisCc: " + tvisCcId);
                    }
                });
                dialogView.show();
                break;
            // Sets settleAccountTypeId, toggles the bank-card photo row, and reapplies the
            // settlement-name rule. For example, merchant type 1 with 对公账户 shows merchantName.
            case R.id_2.tvsettleAccountType:
                strs.clear();
                strs.add("对公账户");
                strs.add("法人账户");
                this.view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(this, this.view, true, true);
                listView = (ListView) this.view.findViewById(R.id_2.listview);
                title = (TextView) this.view.findViewById(R.id_2.tv_title);
                title.setText("结算账户类型");
                adapter = new MyAdapter(RegisterAct002.this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialogView.dismiss();
                        tvsettleAccountType.setText(strs.get(i));
                        if (tvsettleAccountType.getText().toString().equals("对公账户")) {
                            ll_bankCardPhoto.setVisibility(View.GONE);
                            settleAccountTypeId = 1;
                        } else if (tvsettleAccountType.getText().toString().equals("法人账户")) {
                            ll_bankCardPhoto.setVisibility(View.VISIBLE);
                            settleAccountTypeId = 2;
                        }
                        Log.e("9527", "settleAccountType: " + settleAccountTypeId);

                        if (!tvmerchantType.getText().toString().equals("请选择") && !tvsettleAccountType.getText().toString().equals("请选择")) {
                            if (merchantTypeId == 1 && settleAccountTypeId == 1 || merchantTypeId == 2 && settleAccountTypeId == 1) {
                                tvsettleAccount.setText(merchantName);
                            } else if (merchantTypeId == 1 && settleAccountTypeId == 2 || merchantTypeId == 2 && settleAccountTypeId == 2) {
                                if (etlawyerName.getText().toString().length() != 0) {
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                } else {
                                    tvsettleAccount.setText(null);
                                }
                            } else if (merchantTypeId == 3) {
                                if (etlawyerName.getText().toString().length() != 0) {
                                    tvsettleAccount.setText(etlawyerName.getText().toString());
                                } else {
                                    tvsettleAccount.setText(null);
                                }
                            }
                        } else {
                            tvsettleAccount.setText(null);
                        }
                    }
                });
                dialogView.show();
                break;
        }
    }

    /**
     * 入驻商家
     */
    private void doRegisterForBus() {
        // The progress dialog stays visible until onResponse or onFail dismisses it.
        dialoging.show();
        mMap.clear();
        mMap.put("id", MEMBERID);
        mMap.put("merchantName", merchantName);
        mMap.put("mobile", mobile);
        mMap.put("registerAddress", registerAddress);
        mMap.put("shortName", shortName);
        mMap.put("code", code);
        mMap.put("provinceId", provinceId);
        mMap.put("cityId", cityId);
        mMap.put("districtId", districtId);
        mMap.put("regionId", regionId);
        // Only the hash is sent; the password is never put into the map unhashed.
        mMap.put("password", MD5Util.md5(password));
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
        // The organization dates come from the view text. For sections that were never opened,
        // that text can still be the placeholder the layout provides.
        mMap.put("organizationCodeFrom", tvorganizationCodeFrom.getText().toString());
        mMap.put("organizationCodeTo", tvorganizationCodeTo.getText().toString());
        mMap.put("organizationCodePhoto", organizationCodePhoto);
        mMap.put("lawyerName", lawyerName);
        mMap.put("lawyerCertNo", lawyerCertNo);
        // certificateTo and businessLicenseTo are either 长期 or a picked date string, depending on
        // the radio choice and the date picker.
        mMap.put("certificateTo", certificateTo);
        mMap.put("certificateFrom", certificateFome);
        mMap.put("lawyerCertPhotoFront", lawyerCertPhotoFront);
        mMap.put("lawyerCertPhotoBack", lawyerCertPhotoBack);
        mMap.put("licenceAccount", licenceAccount);
        mMap.put("licenceAccountNo", licenceAccountNo);
        mMap.put("licenceOpenBank", licenceOpenBank);
        mMap.put("licenceOpenSubBank", licenceOpenSubBank);
        mMap.put("openingLicenseAccountPhoto", openingLicenseAccountPhoto);
        mMap.put("settleAccountType", String.valueOf(settleAccountTypeId));
        // The derived settlement name is taken from the view that the watchers and pickers keep
        // updated.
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
        // The category labels are read from their views, so values restored from a draft are sent
        // even when the picker-name fields are empty.
        mMap.put("applyScope", tvmcc.getText().toString());
        mMap.put("wechatBusinessId", weixinmccId);
        mMap.put("wechatBusinessName", tvweixinmcc.getText().toString());
        mMap.put("alipayMcc", zhifubaomccId);
        mMap.put("alipayMccName", tvzhifubaomcc.getText().toString());
        mMap.put("email", email);
        // Several keys reuse values already sent: img repeats the store-front photo URL,
        // certificateName and contactPerson repeat lawyerName, serviceTel repeats contactPhone,
        // and openAddress repeats businessAddress.
        mMap.put("img", storeHeadPhoto);
        mMap.put("openType", "yaspay");
        mMap.put("lawyerCertType", "0");
        mMap.put("certificateName", lawyerName);
        mMap.put("contactPerson", lawyerName);
        mMap.put("serviceTel", contactPhone);
        // This second put of licenceAccount replaces the earlier one, so the request carries
        // merchantName under that key, not the typed corporate-account name.
        mMap.put("licenceAccount", merchantName);
        mMap.put("linkmanNumber", lawyerCertNo);
        mMap.put("companyCode", "948246");
        mMap.put("openAddress", businessAddress);
        mMap.put("businessLicenseFrom", businessLicenseFrom);
        mMap.put("bankCardPhotoFront", bankCardPhotoFront);
        mMap.put("bankCardPhotoBack", bankCardPhotoBack);

        // Posts the map as form data and handles the reply in the listener below; goTv is not
        // disabled here.
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.ShopEnter, mMap, new IResponseListener() {
            @Override
            public void onResponse(String response) {
                dialoging.dismiss();
                Log.e("9527", "入驻商家: " + response);
                codeAndmsg mCodeAndmsg = FastJsonUtils.CodeandMsg(response);
                // A code of 0 is treated as acceptance. Any other code shows the server's message
                // and leaves the form as it is for correction.
                if (mCodeAndmsg.getCode() == 0) {

                    JSONObject job = null;
                    try {
                        // data holds a nested JSON string. A JSONException is only printed, and
                        // job then stays null when it is read below.
                        job = new JSONObject(FastJsonUtils.jobBean(response).optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // time and num are passed on to RegisterActFinish for display. optString gives
                    // an empty string when a key is absent.
                    String time = job.optString("time");
                    String num = job.optString("num");
                    Intent intent = new Intent();
                    intent.setClass(RegisterAct002.this, RegisterActFinish.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("pwd", password);
                    intent.putExtra("time", time);
                    intent.putExtra("num", num);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    // finish removes this form from the back stack after RegisterActFinish starts.
                    finish();
                } else {
                    Utils.Toast(getApplication(), mCodeAndmsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException error) {
                // A transport failure makes goTv clickable again and shows the error text; the
                // field values stay, so the user can resubmit.
                dialoging.dismiss();
                Log.e("9527", "入驻商家: " + error.toString());
                //http请求失败
                goTv.setClickable(true);
                Utils.Toast(RegisterAct002.this, error.toString());
            }
        });

    }

    /**
     * Builds the shared date picker once. Its callback writes the chosen day into the view
     * selected by timeIndex and, for four of the targets, also into the matching String field.
     */
    private void initDatePicker() {
        // Selectable range is 1999-01-01 to 2999-12-30, with the false flag meaning day-only, no
        // time part.
        long beginTimestamp = DateFormatUtils.str2Long("1999-01-01", false);
        long endTimestamp = DateFormatUtils.str2Long("2999-12-30", false);

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                switch (timeIndex) {
                    case 2:
                        tvbusinessLicenseTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        businessLicenseTo = tvbusinessLicenseTo.getText().toString();
                        break;
                    case 20:
                        tvbusinessLicenseFrom.setText(DateFormatUtils.long2Str(timestamp, false));
                        businessLicenseFrom = tvbusinessLicenseFrom.getText().toString();
                        break;
                    // The organization-code dates update only their views; doRegisterForBus reads
                    // them from there.
                    case 3:
                        tvorganizationCodeFrom.setText(DateFormatUtils.long2Str(timestamp, false));
                        break;
                    case 4:
                        tvorganizationCodeTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        break;
                    case 5:
                        tvcertificateFome.setText(DateFormatUtils.long2Str(timestamp, false));
                        certificateFome = tvcertificateFome.getText().toString();
                        break;
                    case 6:
                        tvcertificateTo.setText(DateFormatUtils.long2Str(timestamp, false));
                        certificateTo = tvcertificateTo.getText().toString();
                        break;
                }
            }
        }, beginTimestamp, endTimestamp);
        // Day-only, non-looping, without animation, and dismissible by tapping outside.
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * Upload listener, created anew for each upload. Success stores the URL for the echoed type,
     * and failure restores the placeholder image so the submit checks treat the slot as empty.
     */
    class update implements UpPhoneNet.onGetUpListener {

        /**
         * Dismisses the dialog only. The image stays on screen, and the slot's URL field keeps
         * whatever it held before.
         */
        @Override
        public void onSystemFail(int errCode, String errMsg) {
            dialoging.dismiss();

        }

        /**
         * The photoType echoed back selects the field. An unknown type matches no branch and
         * stores nothing, but the URL is still logged.
         */
        @Override
        public void onUpSuccess(String photoUrl, String photoType) {
            dialoging.dismiss();
            if (photoType.equals("营业执照")) {
                businessLicensePhoto = photoUrl;
            } else if (photoType.equals("组织机构代码证")) {
                organizationCodePhoto = photoUrl;
            } else if (photoType.equals("法人身份证正面")) {
                lawyerCertPhotoFront = photoUrl;
            } else if (photoType.equals("法人身份证背面")) {
                lawyerCertPhotoBack = photoUrl;
            } else if (photoType.equals("对公账户照")) {
                openingLicenseAccountPhoto = photoUrl;
            } else if (photoType.equals("店铺门头")) {
                storeHeadPhoto = photoUrl;
            } else if (photoType.equals("收银台")) {
                storeCashierPhoto = photoUrl;
            } else if (photoType.equals("店内")) {
                storeHallPhoto = photoUrl;
            } else if (photoType.equals("银行卡正面")) {
                bankCardPhotoFront = photoUrl;
            } else if (photoType.equals("银行卡背面")) {
                bankCardPhotoBack = photoUrl;
            }
            Log.e("9527", "图片上传成功: " + photoUrl);
        }

        /**
         * Uses the shared type field, which names the slot tapped most recently, rather than a
         * type carried by the failed upload.
         */
        @Override
        public void onUpFail(int errCode, String errMsg) {
            dialoging.dismiss();

            if (type.equals("营业执照")) {
                img01.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("组织机构代码证")) {
                img02.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("法人身份证正面")) {
                img03.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("法人身份证背面")) {
                img04.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("对公账户照")) {
                img05.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("店铺门头")) {
                img06.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("收银台")) {
                img07.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("店内")) {
                img08.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("银行卡正面")) {
                img20.setImageResource(R.mipmap.photo_bg);
            } else if (type.equals("银行卡背面")) {
                img21.setImageResource(R.mipmap.photo_bg);
            }
            Utils.Toast(RegisterAct002.this, "图片上传失败");
        }
    }

    /**
     * Bound afresh from the inflated dialog_list view each time a list picker opens.
     */
    ListView listView;

}
