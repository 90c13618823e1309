/*
 * Detail screen whose only behaviour is a back control: initData binds it to the activity's click
 * handler, which closes the screen.
 */
package com.ixvivex.payment.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

public class TeamDetailAct extends BaseActivity {
    private RelativeLayout backRl;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_detail_team;
    }

    @Override
    protected void initData() {
        backRl = findViewById(R.id.rl_back);
        backRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
