/*
 * Menu of income summaries: each of three rows opens ComeDetailAct with a different "title" extra,
 * and the back row closes the screen.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.activity.ComeDetailAct;

/**
 * 所有入账
 */
public class AllComeAct extends BaseActivity {
    private RelativeLayout backRl,comeRl01,comeRl02,comeRl03;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_all_come;
    }

    @Override
    protected void initData() {
        backRl= (RelativeLayout) findViewById(R.id.rl_back);
        comeRl01= (RelativeLayout) findViewById(R.id.rl_come01);
        comeRl02= (RelativeLayout) findViewById(R.id.rl_come02);
        comeRl03= (RelativeLayout) findViewById(R.id.rl_come03);
        backRl.setOnClickListener(this);
        comeRl01.setOnClickListener(this);
        comeRl02.setOnClickListener(this);
        comeRl03.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three rows; only the title extra changes, so ComeDetailAct has to
        // tell the daily summary, monthly summary and daily transaction views apart by that
        // string.
        Intent intent=new Intent();
        switch (v.getId()){
            // Back closes this screen without starting anything.
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_come01:
                intent.setClass(this, ComeDetailAct.class);
                intent.putExtra("title","每日汇总");
                startActivity(intent);
                // Every row uses the same enter and exit transition as the other screens in this
                // package.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_come02:
                intent.setClass(this, ComeDetailAct.class);
                intent.putExtra("title","每月汇总");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.rl_come03:
                intent.setClass(this, ComeDetailAct.class);
                intent.putExtra("title","每日流水");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }
    }
}
