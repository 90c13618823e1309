/*
 * Shows the add-team layout, with only the back control wired up, which closes the screen.
 */
package com.ixvivex.payment.activity.bus;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

/**
 * 添加团队 入口
 */
public class AddTeamAct extends BaseActivity {
    private RelativeLayout backRl;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_add_team;
    }

    @Override
    protected void initData() {
        backRl= (RelativeLayout) findViewById(R.id.rl_back);
        // The activity is the listener, so the tap reaches onClick below.
        backRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
