/*
 * Implements the user's personal-centre screen as a support-library Fragment. It inflates the
 * layout, reads the locally stored logged-in member, and shows a nickname or the logged-out label.
 * When a member exists, it also fetches fresh profile data over HTTP to fill in the name and
 * avatar. A single onClick routes every tappable row: most screens open only when isLogin is 1,
 * and otherwise the user is sent to LoginActivity. The int isLogin is shared state written by
 * onCreateView, initDate, the network callback and the local broadcast receiver, and read by the
 * click handler; the receiver registered in onCreateView is unregistered in onDestroyView.
 */
package com.ixvivex.payment;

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
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.BankCardActivity;
import com.ixvivex.payment.activity.BillActivity;
import com.ixvivex.payment.activity.ConvertActivity;
import com.ixvivex.payment.activity.LoginActivity;
import com.ixvivex.payment.activity.MyAddressActivity;
import com.ixvivex.payment.activity.PointActivity;
import com.ixvivex.payment.activity.WebViewAct;
import com.ixvivex.payment.activity.bus.BusinessLoginActivity;
import com.ixvivex.payment.activity.user.PersonVipCardAct;
import com.ixvivex.payment.activity.user.UserInfoActivity;
import com.ixvivex.payment.activity.user.UserSetAct;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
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
    View view;
    private ACache aCache;
    private ImageView icon;
    private TextView name;
    private LinearLayout icon01, icon02, icon03, icon04, icon05, icon06, icon07, icon08, icon09, icon10;
    private LinearLayout lladdress, llbankcard, llbill;
    private RelativeLayout userinfoRL;
    private TextView tv_fuwu, tv_yisi;
    private LinearLayout ll_set;

    MemberDAO memberdao;
    Member member;
    /**
     * 1 when the screen treats the user as logged in, 0 otherwise; onClick gates most destinations
     * on this value rather than re-reading the stored member.
     */
    int isLogin;
    /**
     * Member id of the stored login, sent as the userId query parameter and passed to some screens
     * as the User_id extra.
     */
    int userId;
    private CustomDialog dialoging;
    MemberInfo memberInfo;
    LocalBroadcastManager mLocalBroadcastManager;
    LocalReceiver mLocalReceiver;
    CommonDialog dialog;

    /**
     * Reused for each request; doNet clears it first so parameters from an earlier call are not
     * sent again.
     */
    private HashMap<String,String> mMap = new HashMap<>();//请求参数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.my_fragment, container, false);

        aCache = ACache.get(getActivity());
        StatusBarUtil.setAndroidNativeLightStatusBar(getActivity(), true);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        member = new Member();
        memberdao = new MemberDAO(getActivity());
        // The result decides the initial state: when null, isLogin and userId stay 0 and no
        // network request is made.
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
        // The loading dialog is created here; both doNet callbacks dismiss it, on success and on
        // failure.
        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");
        // initDate must run before doNet, because the response callback writes into name and icon,
        // which initDate looks up from the view.
        initDate();

        // The remote profile is fetched only when a local login exists, since doNet takes the
        // member id from the stored record.
        if (member != null) {
            doNet();
        }

        //注册本地广播，获取数据是否改变
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatemsg");
        intentFilter.addAction("loginout");
        intentFilter.addAction("loginin");
        intentFilter.addAction("registersuccess");
        mLocalReceiver = new LocalReceiver();
        // Registered once per view creation; onDestroyView unregisters this same instance, so a
        // recreated view gets a fresh receiver rather than a second registration.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);

        return view;
    }

    /**
     * Re-reads the stored member on each call, so a login that happened after onCreateView,
     * signalled by the loginin or registersuccess broadcasts, uses the new id. For example, with
     * member id 42 it issues a GET to BaseAPI.UserMember with userId=42, and on code 0 parses the
     * data object into memberInfo to show the nickname and avatar.
     */
    private void doNet() {
        member = memberdao.getLoginMember();
        userId = member.getMemberid();
        Log.e("9527","个人中心更新id: "+userId);
        mMap.clear();
        mMap.put("userId", String.valueOf(userId));
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
            @Override
            public void onResponse(String s) {
                // Dismissed before the activity check so the dialog is closed even when the
                // fragment has already detached.
                dialoging.dismiss();
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null and touching views or Glide would fail, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                Log.e("9527", "onResponse: " + s);
                codeAndmsg codeandMsg = FastJsonUtils.CodeandMsg(s);
                // Code 0 is treated as success; any other code shows the server message as a toast
                // and leaves the current name and icon unchanged.
                if (codeandMsg.getCode() == 0) {
                    JSONObject jsonObject = FastJsonUtils.jobBean(s);
                    String data = jsonObject.optString("data");
                    memberInfo = jsonToMember(data);
                    if (memberInfo != null) {
                        // A successful profile fetch marks the screen as logged in, whatever the
                        // stored flag said.
                        isLogin=1;
                        name.setText(memberInfo.getNickname());
                        Log.e("9527","用户头像: "+memberInfo.getAvatar());
                        // A null avatar uses the bundled default image; otherwise the URL is
                        // loaded into icon with Glide, which ties the request to the activity's
                        // lifecycle.
                        if (memberInfo.getAvatar() == null) {
                            icon.setImageResource(R.mipmap.my_fragment_icon);
                        } else {
                            Glide.with(getActivity()).load(memberInfo.getAvatar()).into(icon);
                        }

                    } else {
                        name.setText("登录/注册");
                    }

                } else {
                    Utils.Toast(getActivity(), codeandMsg.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                // Failure only closes the dialog and logs; the locally stored nickname shown by
                // initDate stays on screen.
                dialoging.dismiss();
                Log.e("9527", "onResponse: " + e.toString());
            }
        });
    }

    /**
     * Binds the views from the inflated layout and sets this fragment as the click listener for
     * each clickable row. It then shows the locally stored nickname, or the logged-out label,
     * before any network result arrives.
     */
    private void initDate() {
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        name = (TextView) view.findViewById(R.id.tv_name);
        icon01 = (LinearLayout) view.findViewById(R.id.llmy_icon01);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);
        ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
        tv_yisi = (TextView) view.findViewById(R.id.tv_yisi);
        icon02 = (LinearLayout) view.findViewById(R.id.llmy_icon02);
        icon03 = (LinearLayout) view.findViewById(R.id.llmy_icon03);
        icon04 = (LinearLayout) view.findViewById(R.id.llmy_icon04);
        icon05 = (LinearLayout) view.findViewById(R.id.llmy_icon05);
        icon06 = (LinearLayout) view.findViewById(R.id.llmy_icon06);
        icon07 = (LinearLayout) view.findViewById(R.id.llmy_icon07);
        icon08 = (LinearLayout) view.findViewById(R.id.llmy_icon08);
        icon09 = (LinearLayout) view.findViewById(R.id.llmy_icon09);
        icon10 = (LinearLayout) view.findViewById(R.id.llmy_icon10);
        lladdress = (LinearLayout) view.findViewById(R.id.lladdress);
        llbankcard = (LinearLayout) view.findViewById(R.id.llbankcard);
        llbill = (LinearLayout) view.findViewById(R.id.llbill);
        userinfoRL = (RelativeLayout) view.findViewById(R.id.rl_userinfo);

        icon01.setOnClickListener(this);
        icon02.setOnClickListener(this);
        icon03.setOnClickListener(this);
        icon04.setOnClickListener(this);
        icon05.setOnClickListener(this);
        icon06.setOnClickListener(this);
        icon07.setOnClickListener(this);
        icon08.setOnClickListener(this);
        icon09.setOnClickListener(this);
        icon10.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        lladdress.setOnClickListener(this);
        tv_fuwu.setOnClickListener(this);
        tv_yisi.setOnClickListener(this);
        llbankcard.setOnClickListener(this);
        llbill.setOnClickListener(this);
        userinfoRL.setOnClickListener(this);


        // Any stored member counts as logged in here: isLogin is forced to 1 after reading the
        // stored flag, so a record whose flag is 0 still enables the gated rows.
        if (member != null) {
            isLogin = member.getIsLogin();
            userId = member.getMemberid();
            name.setText(member.getNickname());
            isLogin=1;

        } else {
            isLogin = 0;
            name.setText("登录/注册");
        }


    }


    /**
     * One Intent is created per tap and either aimed at the destination or handed to gotoLogin, so
     * gated rows reuse it for the login screen. Every navigation plays the same activity_in and
     * activity_out transition.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.llmy_icon01:
                // Opens the same screen as llbill; the two rows differ only in the type extra
                // passed.
                if (isLogin == 1) {
                    intent.setClass(getActivity(), BillActivity.class);
                    intent.putExtra("type", "消费记录");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);

                break;

            case R.id.llmy_icon03:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), ConvertActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);

                break;
            case R.id.llmy_icon04:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), PersonVipCardAct.class);
                    // The user id is passed as a String, not an int, under the User_id key.
                    intent.putExtra("User_id", String.valueOf(userId));
                    startActivity(intent);

                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);
                break;
            case R.id.llmy_icon05:
                // Acts only while the name still shows the logged-out label; when a nickname is
                // shown, this tap does nothing.
                if (name.getText().toString().equals("登录/注册"))
                    gotoLogin(intent);
                break;
            case R.id.llmy_icon06:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), PointActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);

                break;
            case R.id.llmy_icon07:
                // Asks for confirmation before dialling. The positive button opens the dialer with
                // a tel: URI through ACTION_DIAL, which needs no call permission because the user
                // still presses call in the dialer.
                dialog.setMessage("400-0000-000")
                        .setTitle("拨打客服电话")
                        .setPositive("立即联系")
                        .setNegtive("点错了")
                        .setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-0000-000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.llmy_icon08:
                intent.setClass(getActivity(), RegisterAct001.class);
                // Stores a marker under MEMBEROBJECT in the ACache before starting registration;
                // there is no login check, so this row works when logged out.
                aCache.put("MEMBEROBJECT", "新用户");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.llmy_icon09:
                intent.setClass(getActivity(), WebViewAct.class);
                intent.putExtra("url", "https://image.paymentapp.example/h5/guidebook/index.html");
                intent.putExtra("title", "新手必读");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.llmy_icon10:
                // Business login opens regardless of isLogin.
                intent.setClass(getActivity(), BusinessLoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.ll_set:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), UserSetAct.class);
                    intent.putExtra("User_id", String.valueOf(userId));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);

                break;

            case R.id.rl_userinfo:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);
                break;
            case R.id.tv_name:
                if (name.getText().toString().equals("点击登录"))
                    gotoLogin(intent);
                break;
            case R.id.tv_fuwu:
                // Agreement pages are shown in WebViewAct, which receives the page address and
                // screen title as the url and title extras; no login is needed.
                intent.setClass(getActivity(), WebViewAct.class);
                intent.putExtra("url", "https://image.paymentapp.example/h5/UserServiceAgreement.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.tv_yisi:
                intent.setClass(getActivity(), WebViewAct.class);
                intent.putExtra("url", "https://image.paymentapp.example/h5/BusinessPrivacyDescription.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.lladdress:

                if (isLogin == 1) {
                    intent.setClass(getActivity(), MyAddressActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);
                break;
            case R.id.llbankcard:
                // The bank card screen opens without a login check, unlike the address and voucher
                // rows.
                intent.setClass(getActivity(), BankCardActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.llbill:
                if (isLogin == 1) {
                    intent.setClass(getActivity(), BillActivity.class);
                    intent.putExtra("type", "可用代金券");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                    gotoLogin(intent);
                break;
        }
    }

    /**
     * Redirects the caller's Intent to LoginActivity. Callers pass the Intent before adding any
     * extras, so LoginActivity starts with none.
     */
    private void gotoLogin(Intent intent) {
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

    }

    @Override
    public void onResume() {
        // Only logs; the profile is refreshed through broadcasts and doNet, not on resume.
        super.onResume();
        Log.e("9527", "顶部导航更新");
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops the receiver from updating name and icon after the view
        // they belong to is torn down.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroyView();
    }

    /**
     * Maps the data object's id, account, nickName, avatar, ispwd and ispaypwd keys onto a
     * MemberInfo. optString yields an empty string for a missing key. A malformed string is
     * caught, and the method returns the MemberInfo with whatever fields were set before the
     * error, so the result is never null.
     */
    public MemberInfo jsonToMember(String data) {
        MemberInfo memberInfo = new MemberInfo();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            memberInfo.setUid(jsonObject.optString("id"));
            memberInfo.setMobile(jsonObject.optString("account"));
            memberInfo.setNickname(jsonObject.optString("nickName"));
            memberInfo.setAvatar(jsonObject.optString("avatar"));
            memberInfo.setIspwd(jsonObject.optString("ispwd"));
            memberInfo.setIspaypwd(jsonObject.optString("ispaypwd"));
        } catch (JSONException e) {
        }
        return memberInfo;
    }

    /**
     * Keeps the header in sync with login events sent by other screens. updatemsg replaces the
     * name and avatar from the username and useraraver extras, and loginout resets to the
     * logged-out label and default icon. loginin and registersuccess call doNet to fetch the new
     * profile. Actions are compared ignoring case.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("updatemsg")) {
                name.setText(intent.getStringExtra("username"));
                String s = intent.getStringExtra("useraraver");
                // An empty useraraver extra keeps the current icon; only a non-empty value is
                // loaded with Glide.
                if (!intent.getStringExtra("useraraver").equals(""))
                    Glide.with(getActivity()).load(intent.getStringExtra("useraraver")).into(icon);
            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginout")) {
                name.setText("登录/注册");
                icon.setImageResource(R.mipmap.my_fragment_icon);
                isLogin = 0;

            } else if (intent != null && intent.getAction().equalsIgnoreCase("loginin")) {
                doNet();
                // isLogin is set at once, before the asynchronous doNet response arrives, so gated
                // rows open immediately after login.
                isLogin = 1;
            } else if (intent != null && intent.getAction().equalsIgnoreCase("registersuccess")) {
                doNet();
                isLogin = 1;
            }
        }
    }
}
