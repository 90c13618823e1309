/*
 * Screen with a back control that closes it and a go control that opens AddTeamAct with the app's
 * slide-in transition; initData binds both views to the activity's own click handler.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.activity.bus.AddTeamAct;

public class SetTeamAct extends BaseActivity {
    private RelativeLayout backRl;
    private TextView goTv;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_set_team;
    }

    @Override
    protected void initData() {
        backRl = findViewById(R.id.rl_back);
        goTv = findViewById(R.id.tv_go);
        backRl.setOnClickListener(this);
        goTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click but only used by the go branch; a back click just
        // finishes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_go:
                intent.setClass(SetTeamAct.this, AddTeamAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }
}
