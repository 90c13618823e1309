/*
 * Shows the result screen after registration details are submitted, filling its labels from the
 * "time" and "num" extras. The go button sends a local "finishregiter" broadcast so the earlier
 * registration screen listening for it also closes, then finishes itself; the finish button closes
 * only this screen.
 */
package com.ixvivex.payment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

/**
 * 注册信息提交审核成功
 */
public class RegisterActFinish extends BaseActivity {

    TextView goTv;
    private TextView timeTv,numTv,finishTv;
    LocalBroadcastManager mLocalBroadcastManager;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_save_finish;
    }
    @Override
    protected void initData() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        goTv=findViewById(R.id.tv_go);
        timeTv=findViewById(R.id.tv_time);
        numTv=findViewById(R.id.tv_num);
        finishTv=findViewById(R.id.tv_finish);
        timeTv.setText(getIntent().getStringExtra("time"));
        numTv.setText(getIntent().getStringExtra("num"));
        goTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go://关闭注册流程
                Intent intent = new Intent();
                intent.setAction("finishregiter");
                // The broadcast goes out before finish so the listening registration screen is
                // closed along with this one.
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
                break;
            case R.id.tv_finish://关闭
                finish();
                break;
        }
    }
}
