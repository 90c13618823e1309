/*
 * Screen that fetches the current member's profile from BaseAPI.UserMember as soon as it opens and
 * keeps the parsed result in the field m. initData shows the loading dialog and then calls
 * doGetMemberInfo, whose callbacks dismiss it. A later result code 2 for request code 5 shows the
 * dialog again and repeats the fetch, so m reflects the latest server data.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.StatusBarUtil;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.MemberInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class SignInAct extends BaseActivity {
    private RelativeLayout backRl;
    private CustomDialog dialoging;
    /**
     * Cleared before each fetch, so the GET goes out with no parameters.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    MemberInfo m;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void initData() {
        StatusBarUtil.setTranslucentStatus(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据加载中...");
        // Shown here rather than inside doGetMemberInfo, so every caller of that method must show
        // the dialog first; both callbacks dismiss it.
        dialoging.show();
        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
        doGetMemberInfo();
    }

    private void doGetMemberInfo() {
        mMap.clear();
        NetManger.getRequest(OKHttpRequest.class)
                .doGet(BaseAPI.UserMember, mMap, new IResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        dialoging.dismiss();
                        Log.e("9527", "onResponse: "+response);
                        codeAndmsg codeAndmsgs = FastJsonUtils.CodeandMsg(response);
                        // m is replaced only on code 0. On an error code or a network failure it
                        // keeps its previous value, which is null before the first success.
                        if (codeAndmsgs.getCode() == 0) {
                            // The "data" member is read as a string and parsed by jsonToMember
                            // into a MemberInfo.
                            JSONObject jb = FastJsonUtils.jobBean(response);
                            m = jsonToMember(jb.optString("data"));
                        }else {
                            Utils.Toast(SignInAct.this,codeAndmsgs.getMsg());
                        }
                    }

                    @Override
                    public void onFail(HttpException e) {
                        dialoging.dismiss();
                        Log.e("9527", "onResponse: "+e.toString());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_back:
                finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 is what PwdSetAct returns after a successful save. The dialog is shown
        // again because doGetMemberInfo leaves that step to its caller.
        if (resultCode == 02 && requestCode == 5) {
            dialoging.show();
            doGetMemberInfo();
        }

    }
    /**
     * optString turns missing keys into empty strings. If itemData is not a JSON object, the
     * exception is swallowed and a MemberInfo with no fields set is returned, so this method never
     * returns null.
     */
    public MemberInfo jsonToMember(String itemData) {
        MemberInfo vipInfo = new MemberInfo();
        try {
            JSONObject aa = new JSONObject(itemData);
            vipInfo.setUid(aa.optString("id"));
            vipInfo.setMobile(aa.optString("account"));
            vipInfo.setNickname(aa.optString("nickName"));
            vipInfo.setAvatar(aa.optString("avatar"));
            vipInfo.setIspwd(aa.optString("ispwd"));
            vipInfo.setIspaypwd(aa.optString("ispaypwd"));
          } catch (JSONException e) {
        }
        return vipInfo;
    }

}
