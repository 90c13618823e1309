/*
 * Lets the user edit a team's name and rule. The screen is filled from intent extras, both fields
 * must be non-empty, and name, id and rule are posted to BaseAPI.LeagueUpdate. When the response
 * code is 0, one intent with "updatename" and "updaterule" extras is returned with result code 3
 * and also sent as a local broadcast with action "updateteamname", and then the screen closes.
 * leagueType and the start date are only displayed, not sent.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.datepicker.CustomDatePicker;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.HashMap;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class UpDateMyTeamAct extends BaseActivity {
    private RelativeLayout backRl;
    private TextView tv_teamtype,tv_startDate,tv_go;
    private EditText et_name,et_rule;
    /**
     * The league fields come from intent extras read once in initData; name is read from et_name
     * at submit time.
     */
    String name,leagueType,leagueName,leagueRule,leagueId,leagueTime;
    private CustomDialog dialoging;
    private CustomDatePicker mDatePicker;
    private ACache aCache;
    /**
     * Sends the update inside the app so that registered receivers can refresh without waiting for
     * an activity result.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    private HashMap<String, String> mMap = new HashMap<>();
    @Override
    protected int initLayoutId() {
        return R.layout.activity_update_team;
    }

    @Override
    protected void initData() {
        aCache=ACache.get(this);
        mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        dialoging = new CustomDialog(this, R.style.CustomDialog, "数据提交中...");
        leagueType=getIntent().getStringExtra("leagueType");
        leagueName=getIntent().getStringExtra("leagueName");
        leagueRule=getIntent().getStringExtra("leagueRule");
        leagueId=getIntent().getStringExtra("leagueId");
        leagueTime=getIntent().getStringExtra("leagueTime");
        backRl=findViewById(R.id.rl_back);
        tv_teamtype=findViewById(R.id.tv_teamtype);
        et_name=findViewById(R.id.et_name);
        et_rule=findViewById(R.id.et_rule);
        tv_startDate=findViewById(R.id.tv_startDate);
        tv_go=findViewById(R.id.tv_go);
        backRl.setOnClickListener(this);
        tv_go.setOnClickListener(this);

        et_name.setText(leagueName);
        // Shows the first 10 characters of leagueTime; the extra must be present and at least 10
        // characters long, or substring throws.
        tv_startDate.setText(leagueTime.substring(0,10));
        tv_teamtype.setText(leagueType);
        et_rule.setText(leagueRule);
    }

    @Override
    public void onClick(View v) {
        // The shake animation is applied to whichever field fails validation.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case  R.id.tv_go:
                name = et_name.getText().toString();
                // The name is checked before the rule, so when both are empty only the name field
                // is flagged.
                if (name.length() == 0) {
                    Utils.Toast(getApplicationContext(), "请输入联盟名称");
                    et_name.startAnimation(shake);
                } else if (et_rule.getText().toString().length()==0){
                    Utils.Toast(getApplicationContext(), "请输入消费规则");
                    et_rule.startAnimation(shake);
                }else {
                    dialoging.show();
                    mMap.clear();
                    mMap.put("name", name);
                    // The id comes unchanged from the "leagueId" extra, which identifies the
                    // record being edited.
                    mMap.put("id", leagueId);
                    mMap.put("rule",et_rule.getText().toString());
                    NetManger.getRequest(OKHttpRequest.class).doPost(BaseAPI.LeagueUpdate, mMap, new IResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            dialoging.dismiss();
                            Log.e("9527", "修改联盟: " + response);
                            dialoging.dismiss();
                            final codeAndmsg andmsg = FastJsonUtils.CodeandMsg(response);
                            final int code = andmsg.getCode();
                            if (code == 0) {
                                // The extras hold the field text as it was at submit time, for the
                                // caller and any broadcast receivers.
                                Intent intent=new Intent();
                                intent.putExtra("updatename",et_name.getText().toString());
                                intent.putExtra("updaterule",et_rule.getText().toString());
                                setResult(3, intent);
                                intent.setAction("updateteamname");
                                mLocalBroadcastManager.sendBroadcast(intent);
                                Utils.Toast(UpDateMyTeamAct.this, "修改联盟成功");
                                finish();
                            } else {
                                Utils.Toast(UpDateMyTeamAct.this,andmsg.getMsg());
                            }
                        }

                        @Override
                        public void onFail(HttpException e) {
                            // On failure the dialog closes and the error is logged, but no toast
                            // is shown and the screen stays open so the user can submit again.
                            dialoging.dismiss();
                            Log.e("9527", "修改联盟: " + e.toString());
                        }
                    });
                }
                break;
        }
    }
}
