/*
 * Edits or creates a shipping address. initData fills the form from Intent extras, including the
 * region ids and a default flag held as the string "0" or "1". Tapping the region row opens
 * ChooseAddressOnLineActivity, and its result replaces the four region ids and the label text. The
 * submit button checks name, phone, region and street in that order, then shows a progress dialog
 * and sends every value, with addressid, through MyAddressNet. AddressListener closes the dialog
 * on the outcomes it handles; on detail success it returns result code 2 and finishes.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.Address;
import com.ixvivex.payment.net.MyAddressNet;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

public class AddAddressAct extends BaseActivity {
    private TextView title,goTv;
    private RelativeLayout chooseaddRl;
    private TextView chooseaddTv;
    private RelativeLayout backRl;
    private FrameLayout approveFl;
    private ImageView approveIv;
    /**
     * addressid starts as "0", but initData overwrites it with the "addressid" extra, which is
     * then sent unchanged with the submit request.
     */
    String userid,addressid="0";
    private EditText nameEt, phoneEt, strssEt;
    private String name, phone, strss;
    /**
     * isapprove holds the default flag as "0" or "1". The four ids come from the launching Intent
     * and are replaced when a region is picked in onActivityResult.
     */
    String isapprove,provinceId,cityId,districtId,regionId;
    private CustomDialog dialoging;
    /**
     * Request code for the region chooser; onActivityResult applies only results that carry it.
     */
    private static final int REQUESTCODE=1;
    MyAddressNet myAddressNet;
    @Override
    protected void initData() {
        dialoging=new CustomDialog(this,R.style.CustomDialog,"数据提交中...");
        userid=getIntent().getStringExtra("userid");
        addressid=getIntent().getStringExtra("addressid");
        chooseaddRl=(RelativeLayout)findViewById(R.id.rl_chooseadd);
        chooseaddTv=(TextView)findViewById(R.id.tv_chooseadd);
        backRl=(RelativeLayout)findViewById(R.id.rl_back);
        title=(TextView)findViewById(R.id.title);
        approveFl=(FrameLayout)findViewById(R.id.fl_approve);
        approveIv=(ImageView) findViewById(R.id.iv_approve);
        nameEt=(EditText)findViewById(R.id.et_name);
        phoneEt=(EditText)findViewById(R.id.et_phone);
        strssEt=(EditText) findViewById(R.id.et_strssadd);
        goTv=(TextView) findViewById(R.id.tv_go);
        chooseaddRl.setOnClickListener(this);
        backRl.setOnClickListener(this);
        approveFl.setOnClickListener(this);
        goTv.setOnClickListener(this);
        // A flag other than "0" or "1" leaves the checkbox image as laid out, and the toggle in
        // onClick then does nothing.
        isapprove=getIntent().getStringExtra("isDefault");
        provinceId=getIntent().getStringExtra("provinceId");
        cityId=getIntent().getStringExtra("cityId");
        regionId=getIntent().getStringExtra("regionId");
        districtId=getIntent().getStringExtra("districtId");

        nameEt.setText(getIntent().getStringExtra("name"));
        phoneEt.setText(getIntent().getStringExtra("phone"));
        chooseaddTv.setText(getIntent().getStringExtra("provinces"));
        strssEt.setText(getIntent().getStringExtra("stree"));
        title.setText(getIntent().getStringExtra("title"));
        // "0" pairs with the checkbox_one icon and "1" with checkbox_two. The toggle in onClick
        // uses the same pairing, so the image and the flag stay in step.
        if (isapprove.equals("0")) {
         approveIv.setImageResource(R.mipmap.checkbox_one_icon_yx);
        } else if (isapprove.equals("1")) {
            approveIv.setImageResource(R.mipmap.checkbox_two_icon_yx);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        // Loaded on every click and played only on the field that fails validation.
        Animation shake = AnimationUtils.loadAnimation (getApplicationContext(),R.anim.shake);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_chooseadd:
                intent.setClass(this, ChooseAddressOnLineActivity.class);
                // The chooser's answer comes back in onActivityResult, matched by REQUESTCODE and
                // result code 3.
                startActivityForResult(intent,REQUESTCODE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.fl_approve:
                // Flips the flag between "0" and "1" and swaps the icon to match; the flag is sent
                // as it stands on submit.
                if (isapprove.equals("0")) {
                    isapprove = "1";
                    approveIv.setImageResource(R.mipmap.checkbox_two_icon_yx);
                } else if (isapprove.equals("1")) {
                    isapprove = "0";
                    approveIv.setImageResource(R.mipmap.checkbox_one_icon_yx);
                }



                break;
            case R.id.tv_go:
                name = nameEt.getText().toString();
                phone = phoneEt.getText().toString();
                strss = strssEt.getText().toString();
                // Checks run in order and stop at the first failure, which gets a toast and a
                // shake on that field. For example, an empty name is the only error reported even
                // when the phone is also empty.
                if (name.length()==0){
                    Utils.Toast(getApplicationContext(),"请输入收货人姓名");
                    nameEt.startAnimation(shake);
                }else if(phone.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入手机号码");
                    phoneEt.startAnimation(shake);
                }else if(phone.length()!=11||!Utils.isMobileNO(phone)){
                    Utils.Toast(getApplicationContext(), "请输入正确手机号");
                    phoneEt.startAnimation(shake);
                }else if(chooseaddTv.getText().toString().equals("省、市、区(县)")){
                    Utils.Toast(getApplicationContext(),"请选择省市区");
                    chooseaddTv.startAnimation(shake);
                }else if(strss.length()==0){
                    Utils.Toast(getApplicationContext(), "请输入详细地址");
                    strssEt.startAnimation(shake);
                }
                else{
                    // The progress dialog stays up until one of the AddressListener callbacks that
                    // dismiss it runs.
                    dialoging.show();
                    myAddressNet=new MyAddressNet();
                    // The label text is sent as the region name alongside the four ids, and
                    // addressid from the Intent goes with the form values.
                    myAddressNet.AddAddress(userid,name,phone,chooseaddTv.getText().toString(),strss,isapprove,
                            provinceId,cityId,districtId,regionId,addressid);
                    myAddressNet.onSetAddressListener(new AddressListener());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 for REQUESTCODE is applied. Other results, such as backing out of the
        // chooser with RESULT_CANCELED, leave the ids and the label unchanged.
        if (resultCode == 3&&requestCode==REQUESTCODE) {
            if (requestCode == REQUESTCODE) {
                provinceId=data.getStringExtra("provinceId");
                cityId=data.getStringExtra("cityId");
                districtId=data.getStringExtra("districtId");
                regionId=data.getStringExtra("regionId");
                chooseaddTv.setText(data.getStringExtra("name"));
                // After a pick the label switches to the fixed colour #353535.
                chooseaddTv.setTextColor(Color.parseColor("#353535"));
            }

        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_add_address;
    }
    /**
     * Receives MyAddressNet's callbacks. The list, detail and system callbacks dismiss dialoging,
     * while the default-address and set/delete callbacks do nothing here.
     */
    class AddressListener implements MyAddressNet.onGetAddressListener{
        @Override
        public void onGetAddressListSuccess(ArrayList<Address> list) {
           dialoging.dismiss();
        }

        @Override
        public void onGetAddressListFail(int errorCode, String error) {
           dialoging.dismiss();
        }

        @Override
        public void onGetAddressDetailSuccess(Address data) {
            // On success the caller gets result code 2 with an empty Intent, and then this screen
            // closes.
            dialoging.dismiss();
            Toast.makeText(AddAddressAct.this,"地址添加成功",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent();
            setResult(2,intent);
            finish();

        }

        @Override
        public void onGetAddressDetailFail(int errorCode, String error) {
            dialoging.dismiss();
            // Shows the server's error text and keeps the form open so the user can submit again.
            Toast.makeText(AddAddressAct.this,error,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetDefaultAddressSuccess(Address data) {

        }

        @Override
        public void onGetDefaultAddressFail(int errorCode, String error) {

        }

        @Override
        public void onSetDefaultAndDeleteAddressSuccess(String message) {

        }

        @Override
        public void onSetDefaultAndDeleteAddressFail(int errorCode, String error) {

        }

        @Override
        public void onSystemFail(int errorCode, String error) {
            // A system failure only closes the dialog and shows no message.
            dialoging.dismiss();
        }
    }
}
