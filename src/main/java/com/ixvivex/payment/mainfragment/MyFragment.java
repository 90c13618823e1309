/*
 * Shows the personal-center tab: a header with the member's nickname and avatar, plus entries that
 * open account, bill, points, help and merchant screens. onCreateView reads the logged-in member
 * from MemberDAO, fills the header from that local record in initDate, and, if a member exists,
 * calls doNet to load fresh profile data from BaseAPI.UserMember. The isLogin and userId fields
 * are shared by these steps and by onClick, which sends users who are not logged in to
 * LoginActivity instead of account screens. A LocalReceiver registered in onCreateView and
 * unregistered in onDestroyView keeps the header and isLogin in step with profile-update, logout,
 * login and registration broadcasts.
 */
package com.ixvivex.payment.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.FastJsonUtils;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.activity.PointActivity;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.activity.bus.BusinessLoginActivity;
import com.ixvivex.payment.activity.user.AboutAct;
import com.ixvivex.payment.activity.user.BillActivity;
import com.ixvivex.payment.activity.user.PersonVipCardNoPassAct;
import com.ixvivex.payment.activity.user.UserInfoActivity;
import com.ixvivex.payment.activity.user.UserSetAct;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.login.RegisterAct001;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class MyFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout icon01;
    private TextView name;
    private ImageView icon;
    MemberInfo memberInfo;
    private ImageView iv_my_icon08;

    private ImageView tv_set;
    private LinearLayout icon04;
    View view;
    private LinearLayout llbill;
    Member member;
    MemberDAO memberdao;
    /**
     * 1 means logged in and 0 means not. It is written from the local record, the profile response
     * and the broadcasts, and read by every login-gated click.
     */
    int isLogin;
    /**
     * Member id of the local record, or 0 when there is none; it is sent as the userId query value
     * and as the User_id extra.
     */
    int userId;
    private LinearLayout icon06;
    private RelativeLayout icon07;
    private RelativeLayout icon09;
    private RelativeLayout icon10;

    private RelativeLayout rl_about;
    LocalBroadcastManager mLocalBroadcastManager;
    private RelativeLayout userinfoRL;
    LocalReceiver mLocalReceiver;
    /**
     * Query parameters reused by every doNet call, which clears them first.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    CommonDialog dialog;
    private ACache aCache;
    /**
     * Dismissed by both doNet callbacks.
     */
    private CustomDialog dialoging;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_fragment, container, false);
        aCache = ACache.get(getActivity());
        StatusBarUtil.setAndroidNativeLightStatusBar(getActivity(), true);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        member = new Member();
        memberdao = new MemberDAO(getActivity());
        // A null result means nobody is logged in locally; isLogin and userId then fall back to 0.
        member = memberdao.getLoginMember();
        dialog = new CommonDialog(getActivity());
        if (member != null) {
            isLogin = member.getIsLogin();
            userId = member.getMemberid();
        } else {
            isLogin = 0;
            userId = 0;
        }

        Log.e("9527", "isLogin: " + isLogin);
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");
        // initDate must run before doNet, because the response handler writes into the name and
        // icon views looked up there.
        initDate();
        if (member != null) {
            doNet();
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatemsg");
        filter.addAction("loginout");
        filter.addAction("loginin");
        filter.addAction("registersuccess");
        mLocalReceiver = new LocalReceiver();
        // One receiver is registered per view creation and removed in onDestroyView, so recreating
        // the view does not stack duplicate receivers.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
        return view;

    }

    /**
     * Re-reads the member from the DAO on every call, so it needs a stored logged-in member.
     * onCreateView checks for one, and the receiver calls it after login or registration events.
     */
    private void doNet() {
        member = memberdao.getLoginMember();
        userId = member.getMemberid();
        Log.e("9527", "个人中心更新id: " + userId);
        mMap.clear();
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String json) {
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + json);
                codeAndmsg ac = FastJsonUtils.CodeandMsg(json);
                // Code 0 is the success case; any other code shows the server's message and leaves
                // the header unchanged.
                if (ac.getCode() == 0) {
                    JSONObject Jo = FastJsonUtils.jobBean(json);
                    // The data field holds the member object, which jsonToMember reads field by
                    // field.
                    String data = Jo.optString("data");
                    memberInfo = jsonToMember(data);
                    if (memberInfo != null) {
                        // A parsed profile marks the user as logged in, whatever the local record
                        // said.
                        isLogin = 1;
                        name.setText(memberInfo.getNickname());
                        Log.e("9527", "用户头像: " + memberInfo.getAvatar());
                        // A null avatar gets the bundled default image; otherwise Glide loads the
                        // URL, with dontAnimate skipping the fade-in.
                        if (memberInfo.getAvatar() == null) {
                            icon.setImageResource(R.mipmap.my_fragment_icon);
                        } else {
                            Glide.with(MyFragment.this.getActivity()).load(memberInfo.getAvatar()).dontAnimate().into(icon);
                        }
                    } else {
                        name.setText("登录/注册");
                    }
                } else {
                    Utils.Toast(getActivity(), ac.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // On failure the header keeps the values taken from the local record.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    private void initDate() {
        icon = view.findViewById(R.id.iv_icon);
        name = view.findViewById(R.id.tv_name);
        rl_about = view.findViewById(R.id.rl_about);
        icon01 = view.findViewById(R.id.llmy_icon01);
        tv_set = view.findViewById(R.id.tv_set);
        icon04 = view.findViewById(R.id.llmy_icon04);

        icon06 = view.findViewById(R.id.llmy_icon06);
        icon07 = view.findViewById(R.id.llmy_icon07);
        iv_my_icon08 = view.findViewById(R.id.iv_my_icon08);
        icon09 = view.findViewById(R.id.llmy_icon09);
        icon10 = view.findViewById(R.id.llmy_icon10);
        llbill = view.findViewById(R.id.llbill);
        userinfoRL = view.findViewById(R.id.rl_userinfo);

        icon01.setOnClickListener(this);
        icon04.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        icon06.setOnClickListener(this);
        icon07.setOnClickListener(this);
        iv_my_icon08.setOnClickListener(this);
        icon09.setOnClickListener(this);
        icon10.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        llbill.setOnClickListener(this);
        userinfoRL.setOnClickListener(this);

        // Any stored member counts as logged in: isLogin is set to 1 after reading getIsLogin, so
        // a stored value of 0 does not survive.
        if (member != null) {
            isLogin = member.getIsLogin();
            userId = member.getMemberid();
            name.setText(member.getNickname());
            isLogin = 1;
        } else {
            isLogin = 0;
            name.setText("登录/注册");
        }
    }

    @Override
    public void onClick(View view) {
        // One fresh Intent per click; the login-gated branches hand it to gotoLogin when isLogin
        // is not 1. For example, tapping llbill with isLogin 0 opens LoginActivity instead of
        // BillActivity.
        Intent intent = new Intent();
        int i = view.getId();
        if (i == R.id.tv_name) {
            if (name.getText().toString().equals("点击登录")) {
                gotoLogin(intent);
            }
        } else if (i == R.id.iv_my_icon08) {
            intent.setClass(getActivity(), RegisterAct001.class);
            // The cache entry is written before startActivity so it is already stored when the
            // registration screen starts.
            aCache.put("MEMBEROBJECT", "新用户");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (i == R.id.tv_set) {
            if (isLogin == 1) {
                intent.setClass(getActivity(), UserSetAct.class);
                // The id is passed as a string extra, not an int.
                intent.putExtra("User_id", String.valueOf(userId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        } else if (i == R.id.llbill) {
            if (isLogin == 1) {
                intent.setClass(getActivity(), BillActivity.class);
                // The bill and consumption-record entries open the same BillActivity and differ
                // only in the type extra.
                intent.putExtra("type", "可用代金券");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        } else if (i == R.id.llmy_icon01) {
            if (isLogin == 1) {
                intent.setClass(getActivity(), BillActivity.class);
                intent.putExtra("type", "消费记录");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        } else if (i == R.id.llmy_icon04) {
            if (isLogin == 1) {
                intent.setClass(getActivity(), PersonVipCardNoPassAct.class);
                intent.putExtra("User_id", String.valueOf(userId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        } else if (i == R.id.llmy_icon06) {//我的积分
            if (isLogin == 1) {
                intent.setClass(getActivity(), PointActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        } else if (i == R.id.llmy_icon07) {
            // Dialing is confirmed in a two-button dialog first; setSingle(false) asks for both
            // the positive and the negative button.
            dialog.setMessage("400-555-0100").setTitle("拨打客服电话").setPositive("立即联系")
                    .setNegtive("点错了").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyFragment.this.startActivity(intent);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else if (i == R.id.llmy_icon09) {
            // WebViewAct gets its page address and title through the url and title extras; like
            // the merchant and about entries, this one is not login-gated.
            intent.setClass(getActivity(), WebViewAct.class);
            intent.putExtra("url", "https://image.payapp.example/h5/noviceMust-read/index.html");
            intent.putExtra("title", "新手必读");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (i == R.id.llmy_icon10) {//商家入口
            intent.setClass(getActivity(), BusinessLoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (i == R.id.rl_about) {
            intent.setClass(getActivity(), AboutAct.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (i == R.id.rl_userinfo) {
            if (isLogin == 1) {
                intent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else {
                gotoLogin(intent);
            }
        }
    }

    /**
     * Reuses the caller's Intent by setting its target class; the gated branches add no extras
     * before calling this.
     */
    private void gotoLogin(Intent intent) {
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("9527", "顶部导航更新");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; after this, broadcasts no longer reach the
        // views of the destroyed layout.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * Maps server keys to MemberInfo with optString, which gives an empty string for a missing key
     * and text for other types. For example, {"id":7,"nickName":"x"} gives uid "7", nickname "x"
     * and empty strings for the other fields. On malformed JSON the exception is swallowed and the
     * object is returned with no fields set.
     */
    public MemberInfo jsonToMember(String json) {
        MemberInfo member = new MemberInfo();
        try {
            JSONObject json1 = new JSONObject(json);
            member.setUid(json1.optString("id"));
            member.setMobile(json1.optString("account"));
            member.setNickname(json1.optString("nickName"));
            member.setAvatar(json1.optString("avatar"));
            member.setIspwd(json1.optString("ispwd"));
            member.setIspaypwd(json1.optString("ispaypwd"));

        } catch (JSONException e) {
        }

        return member;
    }

    /**
     * Action names are matched ignoring case, and each of the four actions registered in
     * onCreateView has its own branch.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("updatemsg")) {
                // An updatemsg broadcast carries the new nickname in username and the avatar URL
                // in useraraver.
                name.setText(intent.getStringExtra("username"));
                intent.getStringExtra("useraraver");
                // An empty avatar string keeps the image that is currently shown.
                if (!intent.getStringExtra("useraraver").equals("")) {
                    Glide.with(MyFragment.this.getActivity()).load(intent.getStringExtra("useraraver")).dontAnimate().into(icon);
                }

            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginout")) {
                // Logout resets the header to the logged-out text and default image and closes the
                // login-gated entries.
                name.setText("登录/注册");
                icon.setImageResource(R.mipmap.my_fragment_icon);
                isLogin = 0;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginin")) {
                // isLogin becomes 1 right after the request starts, so gated entries open before
                // the profile response arrives.
                doNet();
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("registersuccess")) {
                doNet();
                isLogin = 1;
            }
        }
    }

}
