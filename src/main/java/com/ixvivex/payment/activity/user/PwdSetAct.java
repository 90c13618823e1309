/*
 * Screen for setting or changing the logged-in member's login password, switched by the "ispwd"
 * intent extra: "0" hides the old-password row for a first-time set, and "1" shows it for a
 * change. initData reads the member id from MemberDAO, binds the views and hides or shows that
 * row. onClick reads all three fields on every click, and for submit it runs the checks for the
 * current mode, then posts userId, oldPw and newPw to BaseAPI.MemberSetPassword. On code 0 the
 * screen returns result code 2 to its caller and closes; any other code, or a network failure,
 * shows a toast and leaves the screen open.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.MD5Util;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.activity.RuleSetAct;
import com.ixvivex.payment.activity.bus.SetTeamAct;
import com.ixvivex.payment.activity.bus.ShopSetAct;
import com.ixvivex.payment.data.Member;
import com.ixvivex.payment.data.MemberDAO;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

/**设置或修改登录密码
 */

public class PwdSetAct extends BaseActivity{
    private TextView title;
    private RelativeLayout backRl;
    private LinearLayout ll_oldpwd;
    private CustomDialog dialoging;
    private EditText et_oldpwd,et_newpwd01,et_newpwd02;
    private TextView txt_submit;
    /**
     * ispwd holds the mode taken from the intent; the other three are refilled from the input
     * fields at the start of each onClick.
     */
    String ispwd,oldpwd,newpwd01,newpwd02;
    /**
     * Request body shared by both submit branches and cleared before each post, so it holds
     * exactly userId, oldPw and newPw.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    Member member;
    MemberDAO memberDAO;
    String userid;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void initData() {
        // Shown just before a password request is posted and dismissed in both the success and
        // failure callbacks.
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        memberDAO = new MemberDAO(this);
        // A logged-in member must exist, because its id is read on the next line and later sent as
        // userId.
        member = memberDAO.getLoginMember();
        userid = String.valueOf(member.getMemberid());
        Log.e("9527", "用户id: "+ userid);
        // The caller must supply this extra, because it is dereferenced with equals here and again
        // in onClick.
        ispwd = getIntent().getStringExtra("ispwd");
        backRl = (RelativeLayout)findViewById(R.id.rl_back);
        et_oldpwd = (EditText)findViewById(R.id.et_oldpwd);
        et_newpwd01 = (EditText)findViewById(R.id.et_newpwd01);
        et_newpwd02 = (EditText)findViewById(R.id.et_newpwd02);
        ll_oldpwd = (LinearLayout)findViewById(R.id.ll_oldpwd);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        title = (TextView) findViewById(R.id.title);
        backRl.setOnClickListener(this);
        txt_submit.setOnClickListener(this);

        // A value other than "0" or "1" leaves the layout's default title and row visibility, and
        // submit then sends nothing.
        if (ispwd.equals("0")){
            title.setText("设置登录密码");
            ll_oldpwd.setVisibility(View.GONE);
        }else if (ispwd.equals("1")){
            title.setText("修改登录密码");
            ll_oldpwd.setVisibility(View.VISIBLE);
        }
        Utils.setEditTextInhibitInputSpace(et_oldpwd);
        Utils.setEditTextInhibitInputSpace(et_newpwd01);
        Utils.setEditTextInhibitInputSpace(et_newpwd02);

    }

    @Override
    public void onClick(View v) {
        // Used only by the navigation cases; the submit callbacks build their own Intent for
        // setResult.
        Intent intent = new Intent();
        // Shake played on whichever field fails validation, so the user sees which input to fix.
        Animation shakeAnimShortAdd = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // Read before the switch on every click, including back, so the checks below always see
        // the current field contents.
        oldpwd = et_oldpwd.getText().toString();
        newpwd01 = et_newpwd01.getText().toString();
        newpwd02 = et_newpwd02.getText().toString();
        switch (v.getId()){
            case R.id.rl_back:
                finish();
            break;
            case R.id.rl_ruleset:
                intent.setClass(this, RuleSetAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_setteam:
                intent.setClass(this, SetTeamAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_shopset:
                intent.setClass(this, ShopSetAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Each failing check shows a toast, shakes the offending field and returns before any
            // request, so only the first failure is reported.
            case R.id.txt_submit:
                if (ispwd.equals("1")){
                    // Change mode checks in this order: old password present, new password at
                    // least 6 characters, confirmation present, confirmation equal. For example,
                    // "abcdef" then "abcdeg" passes the first three checks and stops at the
                    // equality check, shaking the confirmation field.
                    if (oldpwd.length()==0) {
                        Utils.Toast(getApplicationContext(), "请输入原密码");
                        et_oldpwd.startAnimation(shakeAnimShortAdd);
                        return;
                    }else if (newpwd01.length()==0 || newpwd01.length()<6){
                        Utils.Toast(getApplicationContext(), "请输入6-12位密码");
                        et_newpwd01.startAnimation(shakeAnimShortAdd);
                        return;
                    }else if (newpwd02.length()==0){
                        Utils.Toast(getApplicationContext(), "请再次输入密码");
                        et_newpwd02.startAnimation(shakeAnimShortAdd);
                        return;
                    }else if (!newpwd01.equals(newpwd02)){
                        Utils.Toast(getApplicationContext(), "两次输入密码不正确，请重新输入");
                        et_newpwd02.startAnimation(shakeAnimShortAdd);
                        return;
                    }
                    // The dialog covers the screen until one of the two callbacks dismisses it.
                    dialoging.show();
                    mMap.clear();
                    mMap.put("userId",userid);
                    // In change mode both the old and the new password are sent as MD5 digests
                    // from MD5Util, not as typed text.
                    mMap.put("oldPw", MD5Util.md5(oldpwd));
                    mMap.put("newPw", MD5Util.md5(newpwd01));
                    // The post is asynchronous, so onClick returns at once and the result arrives
                    // in one of the callbacks below.
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.MemberSetPassword, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "登录密码修改: " + response);
                            codeAndmsg codeAndmsgs = FastJsonUtils.CodeandMsg(response);
                            // Only code 0 counts as success. The result code 2 (the literal 02) is
                            // the one SignInAct checks for in onActivityResult.
                            if (codeAndmsgs.getCode() == 0) {
                                Intent intent = new Intent();
                                setResult(02, intent);
                                finish();
                                Utils.Toast(PwdSetAct.this, "密码设置成功");
                            } else {
                                // The server's message is shown and the fields keep their text, so
                                // the user can correct and resubmit.
                                Utils.Toast(PwdSetAct.this, codeAndmsgs.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "登录密码修改: " + e.toString());
                            // The exception text is shown directly, because this path has no
                            // server message.
                            Toast.makeText(PwdSetAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if (ispwd.equals("0")){
                    // Set mode skips the old-password check because that row is hidden, but
                    // applies the same length, presence and equality rules to the new password.
                    if (newpwd01.length()==0 || newpwd01.length()<6){
                        Utils.Toast(getApplicationContext(), "请输入6-12位密码");
                        et_newpwd01.startAnimation(shakeAnimShortAdd);
                        return;
                    }else if (newpwd02.length()==0){
                        Utils.Toast(getApplicationContext(), "请再次输入密码");
                        et_newpwd02.startAnimation(shakeAnimShortAdd);
                        return;
                    }else if (!newpwd01.equals(newpwd02)){
                        Utils.Toast(getApplicationContext(), "两次输入密码不正确，请重新输入");
                        et_newpwd02.startAnimation(shakeAnimShortAdd);
                        return;
                    }
                    dialoging.show();
                    mMap.clear();
                    mMap.put("userId",userid);
                    // Here oldPw carries the hidden field's text without hashing; with the row
                    // gone the user cannot type into it.
                    mMap.put("oldPw", oldpwd);
                    mMap.put("newPw", MD5Util.md5(newpwd01));
                    // Same endpoint and the same response handling as the change branch; only the
                    // oldPw value differs.
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.MemberSetPassword, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "登录密码修改: " + response);
                            codeAndmsg codeAndmsgs = FastJsonUtils.CodeandMsg(response);
                            if (codeAndmsgs.getCode() == 0) {
                                Intent intent = new Intent();
                                setResult(02, intent);
                                finish();
                                Utils.Toast(PwdSetAct.this, "密码设置成功");
                            } else {
                                Utils.Toast(PwdSetAct.this, codeAndmsgs.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            dialoging.dismiss();
                            Log.e("9527", "登录密码修改: " + e.toString());
                            Toast.makeText(PwdSetAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            break;
        }
    }
}
