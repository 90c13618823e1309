/*
 * Shows and edits the logged-in member's profile. initData reads the stored login member for its
 * id, and doNet then fetches the avatar, nickname and account from the server and fills the views.
 * Tapping the avatar opens a single-image picker. The picked image is previewed, compressed to a
 * JPEG file and uploaded through UpPhoneNet, whose listener stores the returned URL in imgdata.
 * The tv_go button posts imgdata, the nickname and the account, broadcasts "updatemsg" on success
 * and closes. The tv_out button asks for confirmation, then clears the cache, deletes the member
 * row and broadcasts "loginout".
 */
package com.ixvivex.payment.activity.user;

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

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.ImagePicker;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo02;
import com.ixvivex.payment.data.codeAndmsg;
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

public class UserInfoActivity extends BaseActivity {
    private TextView outTv;
    private ImageView avatarIV;
    private EditText nicknameTV;
    private RelativeLayout backRL;
    private TextView tv_go;
    private TextView txt_phone;
    /**
     * Avatar URL sent with the profile update. It is first set from the fetched profile, so an
     * update without a new upload resends the current avatar. A successful upload replaces it with
     * the returned URL.
     */
    private String imgdata;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Stays 0 when no login member is stored, so every request then carries id 0.
     */
    int userId;
    /**
     * One parameter map shared by the fetch and the update; each request clears it first so keys
     * from the earlier request are not sent again.
     */
    private HashMap<String,String> mMap;
    private CustomDialog dialoging;
    UpPhoneNet cardAttestNet =new UpPhoneNet();
    MemberDAO memberdao;
    /**
     * May be null; the logout handler then skips deleting the member row.
     */
    Member member;
    CommonDialog dialog;
    private ACache aCache;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initData() {
        dialog =new CommonDialog(this);
        aCache = ACache.get(this);
        memberdao =new MemberDAO(UserInfoActivity.this);
        member = memberdao.getLoginMember();
        if (member!=null){
            userId = member.getMemberid();

        }
        // Used for the "updatemsg" and "loginout" broadcasts, which only reach receivers
        // registered in this app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Log.e("9527", "userId: "+ userId);
        mMap = new HashMap<>();

        backRL = findViewById(R.id.rl_back);
        avatarIV = findViewById(R.id.img_avatar);
        tv_go = findViewById(R.id.tv_go);
        txt_phone = findViewById(R.id.txt_phone);
        nicknameTV = findViewById(R.id.txt_nickname);
        outTv = findViewById(R.id.tv_out);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        // The loading dialog goes up before doNet and stays until one of its callbacks dismisses
        // it.
        dialoging.show();
        //查询用户信息
        doNet();

        outTv.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is what onActivityResult matches. With a maximum of one image,
                // only the first returned path is used.
                ImagePicker.getInstance().setMaxCount(1).start(UserInfoActivity.this, 1);
            }
        });
    }

    private void doNet() {
        mMap.clear();
        mMap.put("userId",String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String data) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+data);
                codeAndmsg cm = FastJsonUtils.CodeandMsg(data);
                // Code 0 means success; any other code shows the server's message instead of
                // filling the views.
                if (cm.getCode() == 0) {
                    // The response is parsed again for each field. imgdata keeps the fetched
                    // avatar URL for a later update or a failed-upload revert.
                    Glide.with(getApplicationContext()).load(FastJsonUtils.parseObject(data, MemberInfo02.class).getData().getAvatar()).into(avatarIV);
                    imgdata = FastJsonUtils.parseObject(data, MemberInfo02.class).getData().getAvatar();
                    nicknameTV.setText(FastJsonUtils.parseObject(data, MemberInfo02.class).getData().getNickname());
                    txt_phone.setText(FastJsonUtils.parseObject(data, MemberInfo02.class).getData().getAccount());
                } else {
                    Utils.Toast(UserInfoActivity.this, cm.getMsg());
                }

            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: "+e.toString());
            }
        });
    }

    private ArrayList<String> mImagePaths;
    private Bitmap bmp;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mImagePaths = data.getStringArrayListExtra("selectItems");
            StringBuffer buffer = new StringBuffer();
            buffer.append("当前选中图片路径：\n\n");
            for (int i = 0; i < mImagePaths.size(); i++) {
                buffer.append(mImagePaths.get(i) + "\n\n");
            }
            Log.e("9527", "当前选中图片路径: "+ mImagePaths.get(0));
            // decodeFile yields null for an unreadable file; BitmapisNoll then stops the preview
            // and the upload.
            bmp= BitmapFactory.decodeFile(mImagePaths.get(0));
            if (BitmapisNoll(bmp)){
                // The preview is set at once from a scaled bitmap, before the upload result is
                // known.
                avatarIV.setImageBitmap(Utils.comp(bmp));
                File actualImage = new File(mImagePaths.get(0));
                // A copy bounded to 1920x1440 at JPEG quality 100 is written to the public
                // Pictures directory. That copy, not the picked file, is uploaded.
                File compressedImage = new Compressor.Builder(this)
                        .setMaxWidth(1920)
                        .setMaxHeight(1440)
                        .setQuality(100)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(actualImage);
                cardAttestNet.EditMemberAvatar(userId,compressedImage);
                // The listener is attached right after the upload call is made.
                cardAttestNet.onSetUpListener(new update());
                // Stays shown until one of the update listener's callbacks dismisses it.
                dialoging.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
//判空
    boolean BitmapisNoll (Bitmap b){
        if (b!=null){
            return true;
        }else {
            Utils.Toast(this, "文件可能损坏，请选择重新上传");
            return false;
        }
    }


    /**
     * Every callback dismisses the loading dialog. On failure the view reloads imgdata, which
     * still holds the last good URL, so the preview reverts.
     */
    class update implements UpPhoneNet.onGetUpListener{
        @Override
        public void onSystemFail(int c, String msg) {
            dialoging.dismiss();
        }

        @Override
        public void onUpSuccess(String url, String identifier) {
            dialoging.dismiss();
            imgdata = url;
            Log.e("9527", "头像上传成功: "+imgdata );
        }

        @Override
        public void onUpFail(int progress, String identifier) {
            dialoging.dismiss();
            Glide.with(getApplicationContext()).load(imgdata).into(avatarIV);
            Utils.Toast(UserInfoActivity.this, "图片上传失败");
            Log.e("9527", "头像上传失败: " );
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);//加载动画资源文件
        switch (v.getId()) {
            case R.id.tv_go:
                // An empty nickname blocks the request and shakes the field; whitespace-only text
                // still passes.
                if (nicknameTV.getText().toString().length() == 0) {
                    Utils.Toast(getApplicationContext(), "昵称不能为空");
                    nicknameTV.startAnimation(shake);
                } else {
                    dialoging.show();
                    mMap.clear();
                    // The account is sent back from the read-only phone text as it was displayed.
                    mMap.put("id", String.valueOf(userId));
                    mMap.put("avatar", imgdata);
                    mMap.put("nickName", nicknameTV.getText().toString());
                    mMap.put("account", txt_phone.getText().toString());
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.UpDateUserMember, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String data) {
                            dialoging.dismiss();
                            Log.e("9527", "onResponse: "+data);
                            codeAndmsg cm = FastJsonUtils.CodeandMsg(data);
                            if (cm.getCode() == 0) {
                                // Receivers get the new nickname and avatar URL under "username"
                                // and "useraraver". The screen only closes on code 0, so a
                                // rejected update stays editable.
                                Intent intent = new Intent();
                                intent.setAction("updatemsg");
                                intent.putExtra("username",nicknameTV.getText().toString());
                                intent.putExtra("useraraver",imgdata);
                                mLocalBroadcastManager.sendBroadcast(intent);
                                Utils.Toast(UserInfoActivity.this, "信息修改成功");
                                finish();

                            } else {
                                Utils.Toast(UserInfoActivity.this, cm.getMsg());
                            }

                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "onResponse: "+e.toString());
                        }
                    });
                }
                break;
            case R.id.tv_out:

                // The positive button only dismisses; the negative button carries out the logout.
                dialog.setMessage("确定退出登录吗?").setTitle("注意")
                        .setPositive("点错了").setNegtive("忍心离开").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        // The cache is cleared first. The member row whose userid matches is
                        // deleted only when a login member was found. The broadcast goes out
                        // before finish.
                        aCache.clear();
                        String whereClause = "userid=?";
                        if (member != null) {
                            String[] whereArgs = {String.valueOf(member.getMemberid())};
                            memberdao.delete("MEMBER", whereClause, whereArgs);
                        }
                        Intent intent = new Intent();
                        intent.setAction("loginout");
                        mLocalBroadcastManager.sendBroadcast(intent);
                        finish();

                    }
                }).show();



                break;
            default:
                break;
        }
    }
}
