/*
 * Hosts a form screen for creating a membership card and submitting it to the server. On start it
 * fetches the selectable point amounts into a three-column grid and registers a local
 * "chooseviptype" receiver that supplies the chosen card template's id and image. Click handling
 * in onClick opens bottom list dialogs for the member-day type, member day and expiry mode, and a
 * date picker for the expiry date. It then validates the fields in a fixed order and asks whether
 * to publish or save. doNet maps the displayed texts to server codes and posts them, returning
 * result code 3 on success.
 */
package com.ixvivex.payment.activity.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.CardTypeAct;
import com.ixvivex.payment.adapter.JinfenAdapter;
import com.ixvivex.payment.adapter.MyAdapter;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.datepicker.CustomDatePicker;
import com.ixvivex.payment.datepicker.DateFormatUtils;
import com.ixvivex.payment.weight.ButtomDialogView;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**
 * Several dialogs reuse the same fields (view, dialogView, listView, title, adapter, strs), so
 * only the most recently opened list dialog is reachable through them.
 */
public class AddCardAct extends BaseActivity {
    private RelativeLayout backRl,expireTypeRl,expireTimeRl,CDateRl,CDateTypeRl;
    private EditText cardnameEt;
    private TextView priceEt,neijifenEt,waijifenEt;
    private EditText ruleEt,munEt;
    private TextView dateTv,typeTv,datedetailTv,typedetailTv,goTv;
    TextView tv_click;
    private RecyclerView recyclerView;
    CommonDialog dialog ;
    private CustomDatePicker mDatePicker;
    ButtomDialogView dialogView;
    private ImageView imgIv;
    ACache aCache ;
    MyAdapter adapter ;
    private JinfenAdapter jifenadapter;
    View view;
    ListView listView;
    TextView title;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    private CustomDialog dialoging;
    String userid;
    /**
     * Request parameter map shared by the points query and the save request; each request clears
     * it before filling it, so no keys carry over between them.
     */
    private HashMap<String,String> mMap = new HashMap<>();
    /**
     * Set to 1 only when a template broadcast carries an image URL; the submit check refuses to
     * continue while it is 0.
     */
    int hasimg = 0;
    /**
     * Replaced wholesale by each successful points response; the grid item click indexes into it,
     * so it must stay in step with the adapter built from it.
     */
    ArrayList<CardDetails> cardDetailList = new ArrayList<>();
    /**
     * Backing list for whichever bottom list dialog is open; each opener clears it first, and item
     * clicks read the tapped text back from it by position.
     */
    ArrayList<String> strs = new ArrayList<>();

    /**
     * Request code passed to startActivityForResult when the template picker is opened.
     */
    private static final int REQUESTCODE = 1 ;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        aCache = ACache.get(this);
        userid = aCache.getAsString("User_id");
        dialoging = new CustomDialog(this,R.style.CustomDialog,"数据提交中...");
        dialog = new CommonDialog(this);
        // The picker callback writes into typedetailTv, which is looked up below; this is harmless
        // because the callback only runs after the picker is shown from a click.
        initDatePicker();
        backRl = findViewById(R.id.rl_back);
        cardnameEt= findViewById(R.id.et_cardname);
        recyclerView=findViewById(R.id.recycleview);
        priceEt=findViewById(R.id.et_price);
        tv_click=findViewById(R.id.tv_click);
        neijifenEt=findViewById(R.id.et_neijifen);
        waijifenEt=findViewById(R.id.et_waijifen);
        CDateTypeRl=findViewById(R.id.rl_CDateType);
        imgIv=findViewById(R.id.iv_img);
        CDateRl=findViewById(R.id.rl_CDate);
        datedetailTv=findViewById(R.id.tv_datedetail);
        expireTypeRl=findViewById(R.id.rl_expireType);
        expireTimeRl=findViewById(R.id.rl_expireTime);
        typedetailTv=findViewById(R.id.tv_typedetail);
        ruleEt=findViewById(R.id.et_rule);
        munEt=findViewById(R.id.et_mun);
        goTv = findViewById(R.id.tv_go);
        dateTv = findViewById(R.id.tv_date);
        typeTv = findViewById(R.id.tv_type);
        // Started only after all views are looked up, because the response callback writes into
        // recyclerView and the two points TextViews.
        doNeijifenNet();
        backRl.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        typedetailTv.setOnClickListener(this);
        datedetailTv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        imgIv.setOnClickListener(this);
        CDateRl.setOnClickListener(this);
        CDateTypeRl.setOnClickListener(this);
        expireTypeRl.setOnClickListener(this);
        goTv.setOnClickListener(this);
        expireTimeRl.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(manager);
        // This second call replaces the vertical LinearLayoutManager set just above, so the points
        // list is laid out as a 3-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        cardnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns once the name reaches 14 or more characters (length > 13) but does not
                // trim the text, so a longer name can still be submitted.
                if (s.length() > 13) {
                    Utils.Toast(AddCardAct.this, "会员卡名称不超过14字符");
                }
            }
        });

        // The receiver stays registered until onDestroy unregisters it, so template choices are
        // applied whenever this activity exists.
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction("chooseviptype");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);//注册本地动作过滤器
    }

    /**
     * Submission values; onClick's submit branch fills cardname through datedetail from the views,
     * and doNet derives cardType, vipDateType, expireType and expireTime before posting them all.
     */
    private String cardname = "",price = "",neijifen = "",waijifen = "",mun = "",cardType = ""
            ,vipDateType = "",expireType = "",rule = "",styleId="",datedetail = "",
            expireTime = "";

    //查询内部积分比例
    private void doNeijifenNet() {
        dialoging.show();
        // A GET with an empty parameter map; the loading dialog is dismissed in both the success
        // and failure callbacks.
        mMap.clear();
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.VipCardIntegral,mMap,new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "行业选择: "+result);
                codeAndmsg md= FastJsonUtils.CodeandMsg(result);
                // Only a code of 0 builds the grid; any other code just shows the server message
                // and leaves the grid as it was.
                if (md.getCode()==0){
                    JSONObject object= FastJsonUtils.jobBean(result);
                    // The "data" field is expected to be a JSON array of objects with a "number"
                    // field; see jsonToMember.
                    cardDetailList = jsonToMember(object.optString("data"));
                    jifenadapter=new JinfenAdapter(AddCardAct.this,cardDetailList);
                    recyclerView.setAdapter(jifenadapter);
                    jifenadapter.notifyDataSetChanged();
                    jifenadapter.setOnItemClickListener(new JinfenAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The tapped item is marked checked in the adapter, and the two
                            // displayed point values are recomputed from it.
                            jifenadapter.setItemChecked(position);
                            neijifenEt.setText(cardDetailList.get(position).getCardNum());
                            // The second value is half the first using integer division, so a
                            // number of "25" shows 12; the number must parse as an int.
                            waijifenEt.setText(String.valueOf(Integer.parseInt(cardDetailList.get(position).getCardNum())/2));
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else {
                    Utils.Toast(AddCardAct.this,md.getMsg());
                }
            }

            @Override
            public void onFail(HttpException ex) {
                // On a network failure only the log is written; the grid stays empty and no
                // message is shown.
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+ex.toString());
            }
        });
    }

    /**
     * Applies a template choice sent as a local broadcast: the styleId extra is stored for the
     * save request and the imgUrl extra, when present, is loaded into the card preview.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                //接受广播
                String action=intent.getAction();
                // Only the "chooseviptype" action is registered in initData, and the comparison
                // ignores case.
                if(action.equalsIgnoreCase("chooseviptype")) {
                    styleId = intent.getStringExtra("styleId");
                    // styleId is taken even without an image, but hasimg and the preview change
                    // only when imgUrl is non-null; the hint text tv_click is hidden once an image
                    // is shown.
                    if (intent.getStringExtra("imgUrl")!=null){
                        hasimg = 1;
                        Glide.with(AddCardAct.this).load(intent.getStringExtra("imgUrl")).into(imgIv);
                        tv_click.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Loaded on each click so any branch can shake the field that failed its check.
        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_img:
                intent.setClass(AddCardAct.this, CardTypeAct.class);
                // Opens the template picker; the chosen template is applied when the
                // "chooseviptype" broadcast arrives in LocalReceiver.
                startActivityForResult(intent, REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_datedetail:
                strs.clear();
                // The member-day list depends on the day type, so an empty day-type field blocks
                // the dialog and shakes dateTv.
                if (dateTv.getText().toString().length()==0){
                    Utils.Toast(this,"请先设置会员日类型");
                    dateTv.startAnimation(shakeAnimation);
                }else {
                    // A week type gives seven weekday entries; any text other than the two types
                    // leaves strs empty and opens an empty list.
                    if (dateTv.getText().toString().equals("周")){
                        strs.add("星期一");
                        strs.add("星期二");
                        strs.add("星期三");
                        strs.add("星期四");
                        strs.add("星期五");
                        strs.add("星期六");
                        strs.add("星期日");
                    }else if (dateTv.getText().toString().equals("月")){
                        // A month type lists days 1 to 28 (i runs from 1 while i < 29), giving 28
                        // entries.
                        for (int i=1;i<29;i++){
                            strs.add(i+"日");
                        }
                    }
                    view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                    dialogView = new ButtomDialogView(this, view, true, true);
                    listView = (ListView) view.findViewById(R.id.listview);
                    title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText("会员日类型");
                    adapter = new MyAdapter(this, strs);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialogView.dismiss();
                            // The chosen entry's text is shown as-is and later sent unchanged as
                            // vipDate.
                            datedetailTv.setText(strs.get(position));
                        }
                    });
                    dialogView.show();
                }
                break;
            case R.id.tv_type:
                strs.clear();
                // These three texts are the only values doNet maps to expireType codes 0, 1 and 2.
                strs.add("领完服务");
                strs.add("失效时间");
                strs.add("永不");
                view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(this, view, true, true);
                listView = (ListView) view.findViewById(R.id.listview);
                title = (TextView) view.findViewById(R.id.tv_title);
                title.setText("过期方式");
                adapter = new MyAdapter(this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogView.dismiss();
                        typeTv.setText(strs.get(position));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The expiry date row is shown only for the "失效时间" mode; choosing
                                // either other mode hides it again.
                                if (typeTv.getText().toString().equals("失效时间")){
                                    expireTimeRl.setVisibility(View.VISIBLE);
                                }else {
                                    expireTimeRl.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                dialogView.show();
                break;
            case R.id.tv_typedetail:
                // The picker opens at the current time; initDatePicker restricts choices to dates
                // from now up to 2999-12-30.
                long beginTimestamp = System.currentTimeMillis();
                mDatePicker.show(beginTimestamp);
                break;
            case R.id.tv_date:
                strs.clear();
                strs.add("周");
                strs.add("月");
                view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
                dialogView = new ButtomDialogView(this, view, true, true);
                listView = (ListView) view.findViewById(R.id.listview);
                title = (TextView) view.findViewById(R.id.tv_title);
                title.setText("会员日类型");
                adapter = new MyAdapter(this, strs);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialogView.dismiss();
                        dateTv.setText(strs.get(position));
                        // Changing the day type clears the chosen member day, since a weekday is
                        // not valid for a monthly type and the reverse.
                        datedetailTv.setText(null);
                    }
                });
                dialogView.show();
                break;
            case R.id.tv_go:
                // These values must be read here before doNet runs, because doNet reads the fields
                // rather than the views for them.
                cardname = cardnameEt.getText().toString();
                price = priceEt.getText().toString();
                neijifen = neijifenEt.getText().toString();
                waijifen = waijifenEt.getText().toString();
                mun = munEt.getText().toString();
                rule = ruleEt.getText().toString();
                datedetail = datedetailTv.getText().toString();
                // Checks run in this order and stop at the first failure, which shows a message
                // and shakes the offending view; only when all pass does the confirm dialog open.
                if (hasimg==0){
                    Utils.Toast(getApplicationContext(),"请选择会员卡模板");
                    imgIv.startAnimation(shakeAnimation);
                }else if (cardname.length()==0||cardname.contains(" ")) {
                    Utils.Toast(getApplicationContext(),"请输入会员卡名称");
                    cardnameEt.startAnimation(shakeAnimation);
                }else if (neijifen.equals("请设置")) {
                    Utils.Toast(getApplicationContext(),"请选择内含积分");
                    neijifenEt.startAnimation(shakeAnimation);
                }else if (mun.length()==0||mun.contains(" ")) {
                    Utils.Toast(getApplicationContext(),"请设置发行数量");
                    munEt.startAnimation(shakeAnimation);
                }else if (typeTv.getText().toString().equals("请设置")) {
                    Utils.Toast(getApplicationContext(),"请选择过期方式");
                    typeTv.startAnimation(shakeAnimation);
                }else if (typeTv.getText().toString().equals("失效时间")) {
                    if (typedetailTv.getText().toString().equals("请设置")) {
                        Utils.Toast(getApplicationContext(),"请选择到期时间");
                        typedetailTv.startAnimation(shakeAnimation);
                    }else  if (ruleEt.getText().length()==0||ruleEt.getText().toString().contains(" ")) {
                        Utils.Toast(getApplicationContext(),"请输入领取规则");
                        ruleEt.startAnimation(shakeAnimation);
                    }else {
                        dialog.setMessage("是否立即发行?")
                                .setTitle("注意")
                                .setPositive("发行")
                                .setNegtive("保存")
                                .setSingle(false)
                                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        // The positive choice sends status "2" and the negative
                                        // choice sends status "1"; both go through the same save
                                        // request.
                                        doNet("2");
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                        dialog.dismiss();
                                        doNet("1");
                                    }
                                }).show();
                    }
                }else {
                    // For the other expiry modes the rule only has to be non-empty; spaces are
                    // accepted here.
                    if (ruleEt.getText().length()==0){
                        Utils.Toast(getApplicationContext(),"请输入领取规则");
                        ruleEt.startAnimation(shakeAnimation);
                    }else {
                        dialog.setMessage("是否立即发行?")
                                .setTitle("注意")
                                .setPositive("发行")
                                .setNegtive("保存")
                                .setSingle(false)
                                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        doNet("2");
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                        dialog.dismiss();
                                        doNet("1");
                                    }
                                }).show();
                    }

                }
                break;
            default:break;
        }
    }

    /**
     * Called only from the confirm dialog, after onClick has copied the form values into the
     * fields. It converts display texts into the codes the server expects, fills mMap and posts
     * it, closing the screen on success.
     */
    private void doNet(String status) {
        dialoging.show();
        // Only the exact text "0" counts as a free card (cardType "0"); any other text, including
        // "0.00" or an empty price, gives cardType "1".
        if (price.equals("0")){
            cardType = "0";
        }else {
            cardType = "1";
        }
        // Week maps to "0", month to "1" and "请设置" to empty; any other text leaves vipDateType at
        // its previous value, which starts empty.
        if (dateTv.getText().toString().equals("周")){
            vipDateType = "0";
        }else if (dateTv.getText().toString().equals("月")){
            vipDateType = "1";
        }else if (dateTv.getText().toString().equals("请设置")){
            vipDateType = "";
        }
        // Unset member day and expiry date are sent as empty strings rather than the "请设置" text.
        if (datedetailTv.getText().toString().equals("请设置")){
            datedetail = "";
        }
        if (typedetailTv.getText().toString().equals("请设置")){
            expireTime = "";
        }else {
            expireTime = typedetailTv.getText().toString();
        }
        // Expiry modes map in list order: "领完服务" to "0", "失效时间" to "1", "永不" to "2"; other text
        // keeps the previous value.
        if (typeTv.getText().toString().equals("领完服务")){
            expireType = "0";
        }else if (typeTv.getText().toString().equals("失效时间")){
            expireType = "1";
        }else if (typeTv.getText().toString().equals("永不")){
            expireType = "2";
        }
        mMap.clear();
        mMap.put("name",cardname);
        mMap.put("cardType",cardType);
        mMap.put("price",price);
        mMap.put("consumeIntegral",neijifen);
        mMap.put("generalIntegral",waijifen);
        mMap.put("vipDateType",vipDateType);
        mMap.put("vipDate",datedetail);
        mMap.put("allCount",mun);
        mMap.put("expireType",expireType);
        mMap.put("endTime",expireTime);
        // status comes from the confirm dialog choice; type is always "0" and shopId is the user
        // id read from the cache in initData.
        mMap.put("status",status);
        mMap.put("rule",rule);
        mMap.put("shopId",userid);
        mMap.put("styleId",styleId);
        mMap.put("type","0");
        NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.VipCardSave,mMap,new IResponseListener() {
            @Override
            public void onResponse(String result) {
                dialoging.dismiss();
                Log.e("9527", "添加会员卡: "+result);
                dialoging.dismiss();
                codeAndmsg md= FastJsonUtils.CodeandMsg(result);
                // On code 0 the activity returns result code 3 with an empty intent and closes;
                // any other code shows the server message and keeps the form open.
                if (md.getCode()==0){
                    Intent intent = new Intent();
                    setResult(3,intent);
                    Utils.Toast(AddCardAct.this,"添加会员卡成功");
                    finish();
                }else {
                    Utils.Toast(AddCardAct.this,md.getMsg());
                }
            }
            @Override
            public void onFail(HttpException ex) {
                // A network failure keeps the form filled so the user can submit again.
                dialoging.dismiss();
                Log.e("9527", "添加会员卡: "+ex.toString());
                Utils.Toast(AddCardAct.this,"添加会员卡失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; it must run before super.onDestroy so the
        // receiver no longer touches this activity's views.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }

    //转化为集合
    public ArrayList<CardDetails> jsonToMember(String strresult) {
        // Builds one CardDetails per array element, storing only its "number" field as the card
        // number; optString yields an empty string when that field is missing.
        ArrayList<CardDetails> membernames = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(strresult);
            for (int i = 0; i<jsonArray.length();i++){
                CardDetails member = new CardDetails();
                member.setCardNum(jsonArray.getJSONObject(i).optString("number"));
                membernames.add(member);
            }
        } catch (JSONException e) {
            // malformed data: return what was parsed so far
        }
        return membernames;
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        long beginTimestamp = System.currentTimeMillis();
        // The upper bound is a fixed date, parsed without a time part because the second argument
        // is false.
        long endTimestamp = DateFormatUtils.str2Long("2999-12-30", false);
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The chosen timestamp is formatted date-only and shown; doNet later sends this
                // text as endTime.
                typedetailTv.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(true);
        // Precise time is off and the wheels neither loop nor animate, so only a date within the
        // range can be picked.
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }
}
